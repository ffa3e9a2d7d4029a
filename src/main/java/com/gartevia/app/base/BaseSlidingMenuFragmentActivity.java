package com.gartevia.app.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.framework.sdk.view.sliding.SlidingMenu;

/**
 * A screen with a sliding menu. In onCreate the subclass sets its content view and the behind
 * (menu) view with setBehindContentView, then configures getSlidingMenu(). In onPostCreate the
 * content is moved into the sliding menu, which then fills the content area (below the action
 * bar). findViewById also finds views of the behind view.
 */
public abstract class BaseSlidingMenuFragmentActivity extends BaseFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private View mViewBehind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		FrameLayout above = new FrameLayout(this);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			content.removeViewAt(0);
			above.addView(child, params);
		}
		mSlidingMenu.setContent(above);
		content.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null && mViewBehind != null) {
			view = mViewBehind.findViewById(id);
		}
		return view;
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		mViewBehind = view;
		mSlidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * Accepted for the callers' sake: the sliding menu always fills the content area only, so the
	 * action bar stays in place whatever is passed.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
