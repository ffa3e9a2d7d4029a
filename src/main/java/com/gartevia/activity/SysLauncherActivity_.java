/*
 * Subclass of SysLauncherActivity that applies its annotations at run time. In onCreate it sets
 * the full-screen and no-title window options, then the sys_start layout. Setting the layout
 * triggers onViewChanged, which binds the two views and calls initView followed by initData. It
 * wraps initEvent, initData, doGetSysConfigTask and doGetLocalCityFromBaidu with entry and exit
 * timing logs. It also turns publishProgressUI into a post to the main thread delayed by 2
 * seconds.
 */
package com.gartevia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SysLauncherActivity_ extends SysLauncherActivity implements HasViews, OnViewChangedListener {

	/**
	 * Holds the listener registered in init_. Each setContentView override notifies it, which
	 * leads to onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Bound to the main looper, so delayed progress updates run on the UI thread whichever thread
	 * calls publishProgressUI.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This activity's notifier is installed only around init_ and super.onCreate, so the
		// listener registers with it. The previous global notifier is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here binds the views and runs initView and initData, so both happen
		// inside onCreate.
		setContentView(R.layout.sys_start);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature is requested before setContentView, which Android requires; requesting
		// it after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView variant notifies again, so replacing the content rebinds the views
		// and reruns initView and initData.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Start an intent for this activity from a Context or from a support Fragment.
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK level 5 the framework does not route the back key to onBackPressed. The first
		// press, with repeat count 0, is therefore forwarded by hand.
		if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The views are bound before initView because initView animates frameLayout and later
		// steps write to message. Calling it first would hit null fields.
		message = ((TextView) hasViews.findViewById(R.id.message));
		frameLayout = ((FrameLayout) hasViews.findViewById(R.id.frameLayout));
		initView();
		initData();
	}

	@Subscribe
	@Override
	public void initEvent(Object event) {
		// Timing is logged only when INFO is loggable for this tag. The finally block logs the
		// duration even if the parent throws, and the exception still propagates.
		if (Log.isLoggable("SysLauncherActivity", Log.INFO)) {
			Log.i("SysLauncherActivity", String.format("Entering [void initEvent(event = %s)]", event));
			long start = System.currentTimeMillis();
			try {
				super.initEvent(event);
			} finally {
				long duration = System.currentTimeMillis() - start;
				Log.i("SysLauncherActivity",
						String.format("Exiting [void initEvent(Object)], duration in ms: %d", duration));
			}
		} else {
			super.initEvent(event);
		}
	}

	@Override
	public void doGetLocalCityFromBaidu(double lat, double lon) {
		if (Log.isLoggable("SysLauncherActivity", Log.INFO)) {
			Log.i("SysLauncherActivity",
					String.format("Entering [void doGetLocalCityFromBaidu(latitude = %s, longitude = %s)]", lat, lon));
			long start = System.currentTimeMillis();
			try {
				super.doGetLocalCityFromBaidu(lat, lon);
			} finally {
				long duration = System.currentTimeMillis() - start;
				Log.i("SysLauncherActivity",
						String.format("Exiting [void doGetLocalCityFromBaidu(double, double)], duration in ms: %d",
								duration));
			}
		} else {
			super.doGetLocalCityFromBaidu(lat, lon);
		}
	}

	@Override
	public void initData() {
		if (Log.isLoggable("SysLauncherActivity", Log.INFO)) {
			Log.i("SysLauncherActivity", "Entering [void initData()]");
			long start = System.currentTimeMillis();
			try {
				super.initData();
			} finally {
				long duration = System.currentTimeMillis() - start;
				Log.i("SysLauncherActivity",
						String.format("Exiting [void initData()], duration in ms: %d", duration));
			}
		} else {
			super.initData();
		}
	}

	@Override
	public void doGetSysConfigTask() {
		// The parent only starts an asynchronous request, so the logged duration covers setup, not
		// the network round trip.
		if (Log.isLoggable("SysLauncherActivity", Log.INFO)) {
			Log.i("SysLauncherActivity", "Entering [void doGetSysConfigTask()]");
			long start = System.currentTimeMillis();
			try {
				super.doGetSysConfigTask();
			} finally {
				long duration = System.currentTimeMillis() - start;
				Log.i("SysLauncherActivity",
						String.format("Exiting [void doGetSysConfigTask()], duration in ms: %d", duration));
			}
		} else {
			super.doGetSysConfigTask();
		}
	}

	@Override
	public void publishProgressUI(final String content) {
		// The parent's body runs 2000 ms later on the main thread. Posts from any thread are
		// queued in call order.
		handler_.postDelayed(new Runnable() {

			public void run() {
				SysLauncherActivity_.super.publishProgressUI(content);
			}

		}, 2000L);
	}

	/**
	 * Builds the intent for SysLauncherActivity_. When built from a support fragment,
	 * startForResult goes through that fragment so the result is delivered to it. Otherwise the
	 * base builder starts the activity.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, SysLauncherActivity_.class);
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			// The context is the fragment's activity, so the fragment should be attached when the
			// builder is created.
			super(fragment.getActivity(), SysLauncherActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				super.startForResult(requestCode);
			}
		}
	}
}
