package com.gartevia.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.framework.sdk.app.eventbus.AxEventBus;
import com.framework.sdk.app.fragment.AxBaseFragmentFrame;
import com.gartevia.app.GarteViaApp;
import com.gartevia.res.sdk.R;
import com.squareup.otto.BasicBus;

/**
 * Base of the app's fragments. mActivity and mApp are set when the fragment is attached. The view
 * comes from the subclass (the generated subclass inflates its layout), so onCreateView is left
 * as it is.
 */
public class BaseFragment extends AxBaseFragmentFrame {

	protected FragmentActivity mActivity;
	protected GarteViaApp mApp;
	protected BasicBus mEventBus = AxEventBus.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
		mApp = (GarteViaApp) activity.getApplication();
	}

	protected void gotoActivity(Class<?> cls) {
		gotoActivity(cls, null);
	}

	/**
	 * Starts the activity like the screens do: an instance already running is brought to the
	 * front, with the same transition.
	 */
	protected void gotoActivity(Class<?> cls, Bundle extra) {
		Intent intent = new Intent(mActivity, cls);
		if (extra != null) {
			intent.putExtras(extra);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.abx_a_push_left_in, R.anim.abx_a_push_left_out);
	}

	/**
	 * Back, as if the back key were pressed in the host activity.
	 */
	protected void onBackPressed() {
		mActivity.onBackPressed();
	}

	/**
	 * The text of the field without leading and trailing white space.
	 */
	protected String getViewString(EditText editText) {
		return editText.getText().toString().trim();
	}
}
