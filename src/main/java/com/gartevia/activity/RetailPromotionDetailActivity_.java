/*
 * Extends the detail activity with the wiring its annotations ask for: intent extras are read into
 * promotionName and promotionId, views are looked up and the buy button is bound, and then
 * initView and initData run. onCreate installs this activity's own view-change notifier while the
 * base onCreate runs, so the setContentView that follows calls onViewChanged. Methods marked for
 * tracing are wrapped with entry, exit and duration logs, and the UI-thread method is posted to
 * the main looper. IntentBuilder_ starts this activity with the two extras from a Context or a
 * support Fragment.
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
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.gartevia.R;
import com.gartevia.entity.response.PromotionDetailResponse;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetailPromotionDetailActivity_ extends RetailPromotionDetailActivity
    implements HasViews, OnViewChangedListener
{

	/**
	 * These keys equal the names RetailPromotionActivity.go puts into its bundle, which is how
	 * that screen's values reach the fields.
	 */
	public final static String PROMOTION_NAME_EXTRA = "promotionName";
	public final static String PROMOTION_ID_EXTRA = "promotionId";
	private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
	 * posts it.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this activity's own notifier; the
        // earlier notifier is put back once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the base onCreate, so both fields are set by the time the
        // layout triggers initView.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and then runs initView
        // and initData.
        setContentView(R.layout.retail_good_promotion_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so setting content again reruns onViewChanged,
        // including initView and initData and so another detail request.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the first press of the back key calls onBackPressed directly; repeats are
        // skipped, and the key still goes on to the base handler.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Views are looked up before initView and initData run, because both use them. A missing id
     * leaves its field null, and a missing buyBtn gets no click handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        originalPrice = ((TextView) hasViews.findViewById(R.id.original_price_content));
        endTime = ((TextView) hasViews.findViewById(R.id.end_time_content));
        startTime = ((TextView) hasViews.findViewById(R.id.start_time_content));
        picture = ((ImageView) hasViews.findViewById(R.id.picture));
        soldNum = ((TextView) hasViews.findViewById(R.id.stock_num_content));
        describe = ((TextView) hasViews.findViewById(R.id.describe_content));
        price = ((TextView) hasViews.findViewById(R.id.price_content));
        View view = hasViews.findViewById(R.id.buyBtn);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RetailPromotionDetailActivity_.this.clickBuyBtn();
                }

            }
            );
        }
        // initView runs before initData, and both run after every view field has been assigned.
        initView();
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key absent, the matching field keeps its earlier value, which
        // is null on a fresh instance.
        if (extras_ != null) {
            if (extras_.containsKey(PROMOTION_NAME_EXTRA)) {
                promotionName = extras_.getString(PROMOTION_NAME_EXTRA);
            }
            if (extras_.containsKey(PROMOTION_ID_EXTRA)) {
                promotionId = extras_.getString(PROMOTION_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new intent; this call does not refresh the title or the
        // loaded promotion.
        injectExtras_();
    }

    @Override
    public void doGetPromotionDetailTask(RequestParams params) {
        // The tag is 23 characters, within the length Log.isLoggable accepts; timing is taken only
        // while INFO logging is enabled for it, and otherwise the start time stays 0.
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            Log.i("RetailPromotionDetailAc", String.format("Entering [void doGetPromotionDetailTask(params = %s)]", params));
        }
        long startTime_ = 0;
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            startTime_ = System.currentTimeMillis();
        }
        try {
            super.doGetPromotionDetailTask(params);
        } finally {
            if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
                long endTime_ = System.currentTimeMillis();
                Log.i("RetailPromotionDetailAc", String.format("Exiting [void doGetPromotionDetailTask(RequestParams)], duration in ms: %d", (endTime_ - startTime_)));
            }
        }
    }

    @Override
    public void createDialog() {
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            Log.i("RetailPromotionDetailAc", "Entering [void createDialog()]");
        }
        long startTime_ = 0;
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            startTime_ = System.currentTimeMillis();
        }
        try {
            super.createDialog();
        } finally {
            if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
                long endTime_ = System.currentTimeMillis();
                Log.i("RetailPromotionDetailAc", String.format("Exiting [void createDialog()], duration in ms: %d", (endTime_ - startTime_)));
            }
        }
    }

    @Override
    public void clickBuyBtn() {
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            Log.i("RetailPromotionDetailAc", "Entering [void clickBuyBtn()]");
        }
        long startTime_ = 0;
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            startTime_ = System.currentTimeMillis();
        }
        try {
            super.clickBuyBtn();
        } finally {
            if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
                long endTime_ = System.currentTimeMillis();
                Log.i("RetailPromotionDetailAc", String.format("Exiting [void clickBuyBtn()], duration in ms: %d", (endTime_ - startTime_)));
            }
        }
    }

    @Override
    public void initData() {
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            Log.i("RetailPromotionDetailAc", "Entering [void initData()]");
        }
        long startTime_ = 0;
        if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
            startTime_ = System.currentTimeMillis();
        }
        try {
            super.initData();
        } finally {
            if (Log.isLoggable("RetailPromotionDetailAc", Log.INFO)) {
                long endTime_ = System.currentTimeMillis();
                Log.i("RetailPromotionDetailAc", String.format("Exiting [void initData()], duration in ms: %d", (endTime_ - startTime_)));
            }
        }
    }

    @Override
    public void doGetPromotionDetailUI(final PromotionDetailResponse promotionDetailResponse) {
        // Always posted, even when called on the main thread, so the update runs after the current
        // message ends rather than at once.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailPromotionDetailActivity_.super.doGetPromotionDetailUI(promotionDetailResponse);
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RetailPromotionDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), RetailPromotionDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment the request goes through it, so the result returns to that
            // fragment's onActivityResult instead of the activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Both setters return the builder so calls can be chained before starting.
         */
        public IntentBuilder_ promotionName(String promotionName) {
            return super.extra(PROMOTION_NAME_EXTRA, promotionName);
        }

        public IntentBuilder_ promotionId(String promotionId) {
            return super.extra(PROMOTION_ID_EXTRA, promotionId);
        }

    }

}
