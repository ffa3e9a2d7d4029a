/*
 * Wires UserOrderSubmitActivity to its layout. It reads the amount extra, looks up every view once
 * content is set, attaches the click handlers, and then calls initData followed by initView. The
 * traced methods log entry and elapsed time when INFO logging is enabled for the
 * UserOrderSubmitActivity tag. doSubmitOrderUI is moved onto the main thread through a handler.
 * The nested IntentBuilder_ starts the screen from a Context or a support Fragment and carries the
 * amount extra.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.event.OrderSelectCouponEvent;
import com.gartevia.views.ListViewForScrollView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserOrderSubmitActivity_ extends UserOrderSubmitActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra key shared by IntentBuilder_.amount and injectExtras_, so a value set by the builder
     * is the one read back.
     */
    public static final String AMOUNT_EXTRA = "amount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper, used to run doSubmitOrderUI on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in before init_ so that init_ registers this
        // activity as the listener on it. The previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content goes through the override below, which notifies onViewChanged. Views are
        // bound and initData/initView run only from this point.
        setContentView(R.layout.order_submit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the content is set, so the view fields are
     * re-bound whenever content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Entry points for building an intent to this screen from a Context or a support Fragment.
     */
    public static UserOrderSubmitActivity_.IntentBuilder_ intent(Context context) {
        return new UserOrderSubmitActivity_.IntentBuilder_(context);
    }

    public static UserOrderSubmitActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new UserOrderSubmitActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, the first back key press calls onBackPressed. The key is still
        // passed to the superclass in every case.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound by id. An id absent from the current layout leaves its field null.
        phone = ((TextView) hasViews.findViewById(R.id.phone_content));
        address = ((TextView) hasViews.findViewById(R.id.address_content));
        delivery_layout = ((RelativeLayout) hasViews.findViewById(R.id.delivery_layout));
        goodsList = ((ListViewForScrollView) hasViews.findViewById(R.id.goods_information_list));
        nextCoupon = ((ImageView) hasViews.findViewById(R.id.next_coupon));
        cost = ((TextView) hasViews.findViewById(R.id.cost_content));
        delItem = ((ImageView) hasViews.findViewById(R.id.del_item));
        delivery_content = ((TextView) hasViews.findViewById(R.id.delivery_content));
        couponLayout = ((RelativeLayout) hasViews.findViewById(R.id.coupon_layout));
        customerName = ((TextView) hasViews.findViewById(R.id.customer_name_content));
        reduce = ((TextView) hasViews.findViewById(R.id.reduce));
        customer_information_layout = ((LinearLayout) hasViews.findViewById(R.id.customer_information_layout));
        total = ((TextView) hasViews.findViewById(R.id.total_content));
        couponContent = ((TextView) hasViews.findViewById(R.id.coupon_content));
        couponInformationContent = ((TextView) hasViews.findViewById(R.id.coupon_information_content));
        coupon = ((TextView) hasViews.findViewById(R.id.coupon));
        freight = ((TextView) hasViews.findViewById(R.id.freight_content));
        // Click handlers are attached only to views found in the layout. Each one calls the
        // matching method of the base activity.
        if (delivery_layout != null) {
            delivery_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserOrderSubmitActivity_.this.clickDelivery();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.leftBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserOrderSubmitActivity_.this.onClickLeftBtn();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rightBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserOrderSubmitActivity_.this.clickSubmit();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.customerLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserOrderSubmitActivity_.this.clickCustomerLayout();
                    }
                });
            }
        }
        // Runs after every view field is bound, with initData before initView.
        initData();
        initView();
    }

    /**
     * amount changes only when the extras contain the key. Otherwise it keeps its "0" default, and
     * a key mapped to null sets it to null, which initData skips.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(AMOUNT_EXTRA)) {
                amount = extras_.getString(AMOUNT_EXTRA);
            }
        }
    }

    /**
     * A replacement intent updates amount, but the cost and total already shown are not
     * recalculated here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Subscribe
    @Override
    public void initEvent(final Object event) {
        // Logging is decided per call. The finally block logs the exit time even when the
        // superclass call throws.
        boolean isDebug_ = Log.isLoggable("UserOrderSubmitActivity", Log.INFO);
        if (isDebug_) {
            Log.i("UserOrderSubmitActivity", (String.format("Entering [void initEvent(event = %s)]", event)));
            long startTime_ = System.currentTimeMillis();
            try {
                super.initEvent(event);
            } finally {
                long endTime_ = System.currentTimeMillis();
                Log.i("UserOrderSubmitActivity", (String.format("Exiting [void initEvent(Object)], duration in ms: %d", (endTime_- startTime_))));
            }
        } else {
            super.initEvent(event);
        }
    }

    @Override
    public void initData() {
        // Same timing wrapper as initEvent, around the base initData.
        boolean isDebug_ = Log.isLoggable("UserOrderSubmitActivity", Log.INFO);
        if (isDebug_) {
            Log.i("UserOrderSubmitActivity", (String.format("Entering [void initData()]")));
            long startTime_ = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long endTime_ = System.currentTimeMillis();
                Log.i("UserOrderSubmitActivity", (String.format("Exiting [void initData()], duration in ms: %d", (endTime_- startTime_))));
            }
        } else {
            super.initData();
        }
    }

    @Override
    public void updateView(final OrderSelectCouponEvent event) {
        // Same timing wrapper, around the coupon update.
        boolean isDebug_ = Log.isLoggable("UserOrderSubmitActivity", Log.INFO);
        if (isDebug_) {
            Log.i("UserOrderSubmitActivity", (String.format("Entering [void updateView(event = %s)]", event)));
            long startTime_ = System.currentTimeMillis();
            try {
                super.updateView(event);
            } finally {
                long endTime_ = System.currentTimeMillis();
                Log.i("UserOrderSubmitActivity", (String.format("Exiting [void updateView(OrderSelectCouponEvent)], duration in ms: %d", (endTime_- startTime_))));
            }
        } else {
            super.updateView(event);
        }
    }

    @Override
    public void doSubmitOrderTask(final RequestParams params) {
        // Same timing wrapper, around the request setup in the base class.
        boolean isDebug_ = Log.isLoggable("UserOrderSubmitActivity", Log.INFO);
        if (isDebug_) {
            Log.i("UserOrderSubmitActivity", (String.format("Entering [void doSubmitOrderTask(params = %s)]", params)));
            long startTime_ = System.currentTimeMillis();
            try {
                super.doSubmitOrderTask(params);
            } finally {
                long endTime_ = System.currentTimeMillis();
                Log.i("UserOrderSubmitActivity", (String.format("Exiting [void doSubmitOrderTask(RequestParams)], duration in ms: %d", (endTime_- startTime_))));
            }
        } else {
            super.doSubmitOrderTask(params);
        }
    }

    @Override
    public void doSubmitOrderUI(final BaseResponse result) {
        // Posts to the main-looper handler, so the base method runs later on the UI thread.
        // Calling it through UserOrderSubmitActivity_.super avoids re-entering this override.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserOrderSubmitActivity_.super.doSubmitOrderUI(result);
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<UserOrderSubmitActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor. When present, startForResult starts through the
         * fragment so that the fragment receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserOrderSubmitActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UserOrderSubmitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Stores the amount under AMOUNT_EXTRA. injectExtras_ reads it from that same key.
         */
        public UserOrderSubmitActivity_.IntentBuilder_ amount(String amount) {
            return super.extra(AMOUNT_EXTRA, amount);
        }

    }

}
