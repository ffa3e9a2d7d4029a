/*
 * Subclass of UserOrderDetailActivity that handles view binding, extra injection, main-thread
 * dispatch and call tracing. onCreate reads the orderItem extra before the base onCreate and then
 * sets the layout. That layout change fires onViewChanged, which looks up every view and
 * base_cover and only then calls initView and initData. doGetOrderDetailTaskUI is reposted to the
 * main looper, and the traced methods log entry, exit and duration when INFO logging is on for
 * their tag. IntentBuilder_ builds the intent that carries the order into this screen.
 */
package com.gartevia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.entity.response.OrderDetailResponse;
import com.gartevia.entity.response.OrderListResponse;
import com.gartevia.views.ListViewForScrollView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserOrderDetailActivity_ extends UserOrderDetailActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * Matches the literal key the order list uses for its bundle, "orderItem".
	 */
	public static final String ORDER_ITEM_EXTRA = "orderItem";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While this notifier is current, init_ registers the activity with it; the previous
		// notifier is restored right after super.onCreate.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(
				onViewChangedNotifier_);
		// Extras are injected before super.onCreate, so orderItem is already set when any
		// base-class setup runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		// Setting the layout last triggers onViewChanged, so views are bound and initData runs
		// only after orderItem has been injected.
		setContentView(R.layout.user_order_detail);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every overload notifies, so however the content is set, the views are re-bound and
		// initView and initData run.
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

	public static UserOrderDetailActivity_.IntentBuilder_ intent(Context context) {
		return new UserOrderDetailActivity_.IntentBuilder_(context);
	}

	public static UserOrderDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
		return new UserOrderDetailActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On platform versions below 5 the back key is routed to onBackPressed by hand, since
		// those versions have no such callback.
		if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		orderId = (TextView) hasViews.findViewById(R.id.order_id_content);
		address = (TextView) hasViews.findViewById(R.id.address_content);
		reduce = (TextView) hasViews.findViewById(R.id.reduce);
		customerName = (TextView) hasViews.findViewById(R.id.customer_name_content);
		coupon = (TextView) hasViews.findViewById(R.id.coupon);
		phone = (TextView) hasViews.findViewById(R.id.phone_content);
		delivery_content = (TextView) hasViews.findViewById(R.id.delivery_content);
		freight = (TextView) hasViews.findViewById(R.id.freight_content);
		goodsList = (ListViewForScrollView) hasViews.findViewById(R.id.goods_information_list);
		cost = (TextView) hasViews.findViewById(R.id.cost_content);
		orderTime = (TextView) hasViews.findViewById(R.id.order_time_content);
		total = (TextView) hasViews.findViewById(R.id.total_content);
		couponContent = (TextView) hasViews.findViewById(R.id.coupon_content);
		orderState = (TextView) hasViews.findViewById(R.id.order_state_content);
		orderShop = (TextView) hasViews.findViewById(R.id.order_shop_content);
		// base_cover is looked up before initData runs, because the request's onStart sets its
		// status straight away.
		base_cover = ((BaseCoverFragment) findSupportFragmentById(R.id.base_cover));
		// initView must come first, because the detail response adds goods to the adapter that
		// initView creates.
		initView();
		initData();
	}

	private Fragment findSupportFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(ORDER_ITEM_EXTRA)) {
				// When the extra is absent, orderItem is left as it was, which for a fresh launch
				// is null.
				orderItem = ((OrderListResponse.Order) extras_.getSerializable(ORDER_ITEM_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extra so that orderItem follows any intent replaced through setIntent.
		injectExtras_();
	}

	@Override
	public void doGetOrderDetailTask(RequestParams params) {
		// Timing is taken only when INFO logging is enabled for this tag; otherwise the call
		// passes straight through.
		if (Log.isLoggable("UserOrderDetailActivity", Log.INFO)) {
			Log.i("UserOrderDetailActivity", String.format("Entering [void doGetOrderDetailTask(params = %s)]", new Object[] { params }));
			long start_ = System.currentTimeMillis();
			try {
				super.doGetOrderDetailTask(params);
			} finally {
				long end_ = System.currentTimeMillis();
				long duration_ = end_ - start_;
				Log.i("UserOrderDetailActivity", String.format("Exiting [void doGetOrderDetailTask(RequestParams)], duration in ms: %d", new Object[] { Long.valueOf(duration_) }));

			}

		} else {
			super.doGetOrderDetailTask(params);
		}
	}

	@Override
	public void doCloseOrderDetailTask(RequestParams params) {
		if (Log.isLoggable("UserOrderDetailActivity", Log.INFO)) {
			Log.i("UserOrderDetailActivity", String.format("Entering [void doCloseOrderDetailTask(params = %s)]", new Object[] { params }));
			long start_ = System.currentTimeMillis();
			try {
				super.doCloseOrderDetailTask(params);
			} finally {
				long end_ = System.currentTimeMillis();
				long duration_ = end_ - start_;
				Log.i("UserOrderDetailActivity", String.format("Exiting [void doCloseOrderDetailTask(RequestParams)], duration in ms: %d", new Object[] { Long.valueOf(duration_) }));

			}

		} else {
			super.doCloseOrderDetailTask(params);
		}
	}

	@Override
	public void initData() {
		if (Log.isLoggable("UserOrderDetailActivity", Log.INFO)) {
			Log.i("UserOrderDetailActivity", "Entering [void initData()]");
			long start_ = System.currentTimeMillis();
			try {
				super.initData();
			} finally {
				long end_ = System.currentTimeMillis();
				long duration_ = end_ - start_;
				Log.i("UserOrderDetailActivity", String.format("Exiting [void initData()], duration in ms: %d", new Object[] { Long.valueOf(duration_) }));

			}

		} else {
			super.initData();
		}
	}

	@Override
	public void doGetOrderDetailTaskUI(final OrderDetailResponse response) {
		// The body runs later on the main thread, so an exception thrown in it does not reach the
		// try/catch in the caller's onSuccess.
		handler_.post(new java.lang.Runnable() {

			@Override
			public void run() {
				UserOrderDetailActivity_.super.doGetOrderDetailTaskUI(response);
			}
		});
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<UserOrderDetailActivity_.IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, UserOrderDetailActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity serves as the context, and the fragment is kept so
			// startForResult can go through it.
			super(fragment.getActivity(), UserOrderDetailActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				// Starting through the fragment sends the result back to that fragment's
				// onActivityResult.
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				super.startForResult(requestCode);
			}
		}

		public UserOrderDetailActivity_.IntentBuilder_ orderItem(OrderListResponse.Order orderItem) {
			// Stores the order under ORDER_ITEM_EXTRA, the key that injectExtras_ reads back.
			return super.extra(ORDER_ITEM_EXTRA, orderItem);
		}

	}

}
