/*
 * Shows the first-run welcome pager. It has three Launcher_Fragment pages, each with a background
 * image, and the first and third pages also have a button, with a circle indicator tracking the
 * current page. Tapping a button sets is_start to false, clears the app's internal cache, opens
 * the home screen and leaves. The launcher reads is_start to choose between this screen and home,
 * so the pager appears only until a button is tapped.
 */
package com.gartevia.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.framework.sdk.app.adapter.AxBaseFragmentPagerAdapter;
import com.framework.sdk.app.clear.AxCleanData;
import com.viewpagerindicator.CirclePageIndicator;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.app.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.sys_welcome)
@WindowFeature(Window.FEATURE_NO_TITLE)
@Fullscreen
@HierarchyViewerSupport
public class SysStartActivity extends BaseFragmentActivity {

	@ViewById
	CirclePageIndicator mIndicator;

	@ViewById
	ViewPager mPager;

	@AfterViews
	@Override
	public void initView() {

		List<Fragment> fragments = new ArrayList<Fragment>();
		// Passing 0 as the button id on the second page hides its button, so that page can only be
		// swiped past.
		fragments.add(SysStartActivity_.Launcher_Fragment_.builder().mImageId(R.drawable.welcome_1)
				.mButtonId(R.drawable.welcome_1_btn).build());

		fragments.add(SysStartActivity_.Launcher_Fragment_.builder().mImageId(R.drawable.welcome_2)
				.mButtonId(0).build());

		fragments.add(SysStartActivity_.Launcher_Fragment_.builder().mImageId(R.drawable.welcome_3)
				.mButtonId(R.drawable.welcome_3_btn).build());

		LauncherFragmentAdapter mAdapter = new LauncherFragmentAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(mAdapter);
		// View padding is in pixels: 10 on the left and top, none on the right or bottom.
		mIndicator.setPadding(10, 10, 0, 0);
		mIndicator.setViewPager(mPager);
	}

	/**
	 * Gives the pager adapter a concrete type; the page list goes straight to
	 * AxBaseFragmentPagerAdapter.
	 */
	public static class LauncherFragmentAdapter extends AxBaseFragmentPagerAdapter {
		public LauncherFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm, fragments);
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@EFragment(R.layout.sys_welcome_layout)
	public static class Launcher_Fragment extends BaseFragment {

		/**
		 * Both arguments are unboxed in initView, so every page must be built with both set.
		 */
		@FragmentArg
		Integer mImageId;

		@FragmentArg
		Integer mButtonId;

		@ViewById
		ImageView mImageView;

		@ViewById
		Button mButtonView;

		@AfterViews
		void initView() {
			mImageView.setBackgroundResource(mImageId);
			// A button id of 0 hides the button; any other value is used as its background
			// drawable.
			if (mButtonId == 0) {
				mButtonView.setVisibility(View.GONE);
			} else {
				mButtonView.setBackgroundResource(mButtonId);
			}
		}

		@Click({ R.id.mButtonView })
		@Trace
		void initClick(View view) {
			// Only the button is handled; any other view id does nothing.
			switch (view.getId()) {
			case R.id.mButtonView:
				// Clearing is_start makes the launcher's doCheckNew choose the home screen on
				// later starts.
				mApp.getAxConfig().setBoolean("is_start", false);
				AxCleanData.cleanInternalCache(mApp.getApplicationContext());
				gotoActivity(SysHomeActivity_.class);
				onBackPressed();
				break;

			default:
				break;
			}
		}
	}
}
