package com.gartevia.app.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.eventbus.AxEventBus;
import com.framework.sdk.app.fragment.AxBaseFragmentFrameActivity;
import com.gartevia.app.GarteViaApp;
import com.mobsandgeeks.saripaar.Validator;
import com.squareup.otto.BasicBus;

/**
 * Base of the app's screens. The screen is on the shared event bus from onCreate to onDestroy, so
 * it receives events while paused or stopped and may post to itself during creation. The layout
 * is set by the subclass (or its generated subclass), never here.
 */
public abstract class BaseFragmentActivity extends AxBaseFragmentFrameActivity {

	protected GarteViaApp mApp;
	protected BasicBus mEventBus = AxEventBus.getInstance();
	protected Validator mValidator;

	/** One progress dialog per screen, reused by every showDialog call. */
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (GarteViaApp) getApplication();
		mValidator = new Validator(this);
		mEventBus.register(this);
	}

	@Override
	protected void onDestroy() {
		mEventBus.unregister(this);
		dismiss();
		super.onDestroy();
	}

	/**
	 * Home/up goes back like the back key. Every other item is left to the subclass (false).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return false;
	}

	/**
	 * Shows the screen's progress dialog (if it is not showing already) and returns it.
	 */
	protected Dialog showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("加载中…");
			mDialog.setCanceledOnTouchOutside(false);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		return mDialog;
	}

	/**
	 * Hides the progress dialog if it is showing.
	 */
	protected void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * The text of the field without leading and trailing white space.
	 */
	protected String getViewString(EditText editText) {
		return editText.getText().toString().trim();
	}
}
