/*
 * Searches stores by name within the currently selected city. The search word arrives as the
 * searchWord extra, and initData sends a single request to the same city URL with name and num
 * parameters. Matching stores are added to the list, and the action bar subtitle shows how many
 * were found. Tapping a store opens RetailActivity with that store.
 */
package com.gartevia.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.gartevia.adapter.ListViewAdapterCityHome;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.RetailListResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.city_search_list)
@HierarchyViewerSupport
public class CitySearchActivity extends BaseFragmentActivity {

    @FragmentById
    BaseCoverFragment base_cover;
    @ViewById
    ListView listView;
    /**
     * Filled from the intent extra with the same key, which CityActivity sets from its search box.
     */
    @Extra
    String searchWord;

    private ListViewAdapterCityHome adapter;

    @Override
    @AfterViews
    public void initView() {
        mActionBar.setTitle("店铺搜索");
        // Starts at 0 results until the response arrives.
        mActionBar.setSubtitle(String.format(getString(R.string.find_the_results), 0));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);

        adapter = new ListViewAdapterCityHome(this, R.layout.city_search_list_item);
        listView.setAdapter(adapter);
    }

    @Override
    @AfterViews
    @Trace
    public void initData() {
        RequestParams params = new RequestParams();
        params.put("name", searchWord);
        // There is no page parameter or paging listener, so only this one result set is fetched.
        params.put("num", 1);
        doGetRetailListTask(params);
    }

    @ItemClick(R.id.listView)
    public void initItemClick(RetailModel retailStore) {
        if (retailStore != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", retailStore);
            gotoActivity(RetailActivity_.class, bundle);
        }
    }

    @Trace
    void doGetRetailListTask(RequestParams params) {
        // Reads the same sel_citypinyin key CityActivity writes, so the search covers the city
        // chosen there.
        String href = String.format(AppUrl.CITY_HOME, mApp.getAxConfig().getString("sel_citypinyin", ""));
        AxHttpClient.get(href, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                base_cover.changeStatus(AxBaseCover.loading());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    RetailListResponse response = AxBaseResult.JSONRest.parseAs(RetailListResponse.class, responseString);
                    doGetRetailListUI(response);
                } catch (Exception ex) {
                    // A parse error appears as a network failure, with a toast showing the HTTP
                    // status.
                    ex.printStackTrace();
                    onFailure(statusCode, headers, responseString, ex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                base_cover.changeStatus(AxBaseCover.noNet());
                showToast(String.format("网络请求失败(%d)", statusCode));
            }
        });
    }

    @UiThread
    void doGetRetailListUI(RetailListResponse response) {
        if (response.result != null && response.Success()) {
            if (response.result.stores_list.size() > 0) {
                adapter.add(response.result.stores_list);

                // The count comes from the adapter after adding. Example: 5 stores returned make
                // the subtitle report 5.
                mActionBar.setSubtitle(String.format(getString(R.string.find_the_results), adapter.getCount()));

                base_cover.changeStatus(AxBaseCover.finish());
            } else {
                base_cover.changeStatus(AxBaseCover.noResult());
            }
        } else {
            base_cover.changeStatus(AxBaseCover.message(response.message));
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }
}
