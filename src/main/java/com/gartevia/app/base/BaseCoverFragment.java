/*
 * Shows one of four overlay panels (loading, no network, no result, message) over a fragment's
 * content according to a cover object's status, or hides them all. changeStatus picks one of five
 * methods, and each one sets exactly one panel VISIBLE and the rest GONE, or all GONE for finish.
 * A LOADING status falls back to the no-network panel when the network check fails. The panels are
 * injected view fields, so they must be bound before changeStatus runs.
 */
package com.gartevia.app.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framework.sdk.app.net.AxNetWorkUtil;
import com.framework.sdk.base.AxBaseCover;
import com.gartevia.res.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.qg_layout_cover)
public class BaseCoverFragment extends BaseFragment {
    @ViewById
    FrameLayout loading;
    @ViewById
    FrameLayout no_net;
    @ViewById
    FrameLayout no_result;
    @ViewById
    FrameLayout pointing;
    @ViewById
    TextView pointing_message;

    /**
     * A LOADING request is checked against the network first, so no connection shows no_net
     * instead of the spinner. A status matching none of the branches leaves the panels as they
     * are.
     */
    public void changeStatus(AxBaseCover cover) {

        if (cover.status == AxBaseCover.STATUS.LOADING) {
            if (AxNetWorkUtil.isNetworkAvailable(mActivity)) {
                loading();
            } else {
                nonet();
            }
        } else if (cover.status == AxBaseCover.STATUS.NONET) {
            nonet();
        } else if (cover.status == AxBaseCover.STATUS.NORESULT) {
            noresult();
        } else if (cover.status == AxBaseCover.STATUS.MESSAGE) {
            message(cover);
        } else if (cover.status == AxBaseCover.STATUS.FINISH) {
            finish();
        }
    }

    @UiThread
    void loading() {
        loading.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        no_result.setVisibility(View.GONE);
        pointing.setVisibility(View.GONE);
    }

    @UiThread
    void nonet() {
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.VISIBLE);
        no_result.setVisibility(View.GONE);
        pointing.setVisibility(View.GONE);
    }

    @UiThread
    void noresult() {
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.GONE);
        no_result.setVisibility(View.VISIBLE);
        pointing.setVisibility(View.GONE);
    }

    @UiThread
    void message(AxBaseCover cover) {
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.GONE);
        no_result.setVisibility(View.GONE);
        pointing.setVisibility(View.VISIBLE);
        // The message panel is the only state that takes text, copied from cover.message on every
        // call.
        pointing_message.setText(cover.message);
    }

    @UiThread
    void finish() {
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.GONE);
        no_result.setVisibility(View.GONE);
        pointing.setVisibility(View.GONE);
    }

}
