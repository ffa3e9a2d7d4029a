package com.framework.sdk.app.fragment;

import android.support.v4.app.Fragment;

/**
 * Base for fragments that AxBaseFragmentFrameActivity shows in its container. The activity
 * creates them through the public no-arg constructor and tells them when they come in, when they
 * are left for another fragment and when the user comes back to them. Every hook does nothing
 * here.
 */
public abstract class AxBaseFragmentFrame extends Fragment {

	/**
	 * Called before the fragment is added or shown, with the data passed to the activity.
	 */
	public void onComeIn(Object data) {
	}

	/**
	 * Called when another fragment is brought in over this one.
	 */
	public void onLeave() {
	}

	/**
	 * Called when this fragment becomes the current one again through back navigation.
	 */
	public void onBack(Object data) {
	}
}
