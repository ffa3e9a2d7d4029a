/*
 * Extends RetailDetailActivity with view binding, intent-extra injection, options-menu dispatch,
 * main-thread posting of UI callbacks and optional timing logs. onCreate reads the sid extra
 * before the parent's onCreate runs. Setting the retail_detail layout then fires the notifier,
 * whose onViewChanged binds the view fields and calls initView and then initData. Methods named
 * do...UI hand their work to a handler on the main looper, so background tasks may call them. The
 * do...Task methods and initData are wrapped in entry and exit logging when the
 * RetailDetailActivity tag is loggable at INFO, and IntentBuilder_ builds the launching intent,
 * carrying sid under SID_EXTRA.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.RequestParams;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.response.CommentsListResponse;
import com.gartevia.entity.response.RetailDetailResponse;
import com.gartevia.entity.response.UserFavAddResponse;
import com.gartevia.event.GetCommentsListEvent;
import com.gartevia.views.CommentListView;
import com.gartevia.views.StoreStarImageView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetailDetailActivity_
        extends RetailDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key under which sid travels in the launching intent; injectExtras_ reads it and
     * IntentBuilder_.sid writes it.
     */
    public final static String SID_EXTRA = "sid";
    /**
     * Per-activity notifier fired by the setContentView overloads; it reaches onViewChanged
     * because init_ registers this activity as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables execute on the UI thread whatever thread the
     * caller is on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ goes to
        // onViewChangedNotifier_; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so sid is already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the view fields stay null until here, after
        // super.onCreate has returned.
        setContentView(R.layout.retail_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set so onViewChanged finds the new views;
        // replacing the content runs view binding, initView and initData again.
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

    public static RetailDetailActivity_.IntentBuilder_ intent(Context context) {
        return new RetailDetailActivity_.IntentBuilder_(context);
    }

    public static RetailDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RetailDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * On platform versions below 5, the first press of the back key (repeat count 0) is turned
     * into onBackPressed; the event still goes to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each view field by id from the current content; an id missing from the layout
        // leaves its field null.
        classifyContent = (TextView) hasViews.findViewById(R.id.classify_content);
        storeImg = (ImageView) hasViews.findViewById(R.id.store_img);
        addressLayout = (RelativeLayout) hasViews.findViewById(R.id.address_layout);
        isSign = (TextView) hasViews.findViewById(R.id.is_sign);
        starWarp = (StoreStarImageView) hasViews.findViewById(R.id.star_warp);
        chatView = (ImageView) hasViews.findViewById(R.id.chat);
        phoneLayout = (RelativeLayout) hasViews.findViewById(R.id.phone_layout);
        storeInfo = (TextView) hasViews.findViewById(R.id.store_info);
        commentView = (ImageView) hasViews.findViewById(R.id.comment);
        storePhone = (TextView) hasViews.findViewById(R.id.store_phone);
        storeAddress = (TextView) hasViews.findViewById(R.id.store_address);
        mCommentsList = (CommentListView) hasViews.findViewById(R.id.comments_list);
        favoriteView = (ImageView) hasViews.findViewById(R.id.favorite);
        // The fragment comes from the support fragment manager, not from the view tree.
        base_cover = (BaseCoverFragment) findSupportFragmentById(R.id.base_cover);
        // initView runs before initData, so data loading can use views that are already set up.
        initView();
        initData();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance at the item. An item it leaves unhandled is matched
        // against item_map, which goes to initMenuItem and is reported as handled; any other id
        // returns false.
        boolean result_ = super.onOptionsItemSelected(item);
        if (result_) {
            return true;
        } else {
            switch (item.getItemId()) {
                case R.id.item_map:
                    initMenuItem(item);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * With no extras or no sid key, sid keeps its previous value; a sid key present with a null
     * value sets sid to null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SID_EXTRA)) {
                sid = ((String) extras_.getString(SID_EXTRA));
            }
        }
    }

    /**
     * Re-reads sid whenever the intent is replaced on the running activity.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void initEvent(GetCommentsListEvent event) {
        super.initEvent(event);
    }

    /**
     * The parent's handler runs later on the main thread, so the UI has not yet changed when this
     * call returns.
     */
    @Override
    public void doAddFavouriteUI(final UserFavAddResponse addFavouriteResponse) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RetailDetailActivity_.super.doAddFavouriteUI(addFavouriteResponse);
            }
        });
    }

    /**
     * When the tag is loggable at INFO, this logs entry with the params and then, in finally, the
     * elapsed milliseconds, so the duration is logged even if the parent throws. For example, a
     * start of 1000 and an end of 1250 logs 250. Otherwise the parent is called without logging.
     */
    @Override
    public void doGetRetailDetailTask(RequestParams params) {
        if (Log.isLoggable("RetailDetailActivity", Log.INFO)) {
            Log.i("RetailDetailActivity", String.format("Entering [void doGetRetailDetailTask(params = %s)]", params));
            long startTimeInMillis_ = System.currentTimeMillis();
            try {
                super.doGetRetailDetailTask(params);
            } finally {
                long endTimeInMillis_ = System.currentTimeMillis();
                long runTimeInMillis_ = (endTimeInMillis_ - startTimeInMillis_);
                Log.i("RetailDetailActivity", String.format("Exiting [void doGetRetailDetailTask(RequestParams)], duration in ms: %d", runTimeInMillis_));
            }
        } else {
            super.doGetRetailDetailTask(params);
        }
    }

    /**
     * Posted to the main thread like doAddFavouriteUI; the response is captured as a final for the
     * runnable.
     */
    @Override
    public void doGetRetailDetailUI(final RetailDetailResponse response) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RetailDetailActivity_.super.doGetRetailDetailUI(response);
            }
        });
    }

    /**
     * Same timing wrapper as doGetRetailDetailTask; it runs from onViewChanged right after
     * initView.
     */
    @Override
    public void initData() {
        if (Log.isLoggable("RetailDetailActivity", Log.INFO)) {
            Log.i("RetailDetailActivity", "Entering [void initData()]");
            long startTimeInMillis_ = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long endTimeInMillis_ = System.currentTimeMillis();
                long runTimeInMillis_ = (endTimeInMillis_ - startTimeInMillis_);
                Log.i("RetailDetailActivity", String.format("Exiting [void initData()], duration in ms: %d", runTimeInMillis_));
            }
        } else {
            super.initData();
        }
    }

    /**
     * Same timing wrapper as doGetRetailDetailTask, logging the type argument on entry.
     */
    @Override
    public void doFavouriteTask(Integer type) {
        if (Log.isLoggable("RetailDetailActivity", Log.INFO)) {
            Log.i("RetailDetailActivity", String.format("Entering [void doFavouriteTask(type = %s)]", type));
            long startTimeInMillis_ = System.currentTimeMillis();
            try {
                super.doFavouriteTask(type);
            } finally {
                long endTimeInMillis_ = System.currentTimeMillis();
                long runTimeInMillis_ = (endTimeInMillis_ - startTimeInMillis_);
                Log.i("RetailDetailActivity", String.format("Exiting [void doFavouriteTask(Integer)], duration in ms: %d", runTimeInMillis_));
            }
        } else {
            super.doFavouriteTask(type);
        }
    }

    /**
     * All three arguments are captured as finals and passed unchanged to the parent on the main
     * thread.
     */
    @Override
    public void doFavouriteUI(final BaseResponse response, final int type, final String responseString) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RetailDetailActivity_.super.doFavouriteUI(response, type, responseString);
            }
        });
    }

    /**
     * Same timing wrapper as doGetRetailDetailTask, logging the params on entry.
     */
    @Override
    public void doGetCommentsListTask(RequestParams params) {
        if (Log.isLoggable("RetailDetailActivity", Log.INFO)) {
            Log.i("RetailDetailActivity", String.format("Entering [void doGetCommentsListTask(params = %s)]", params));
            long startTimeInMillis_ = System.currentTimeMillis();
            try {
                super.doGetCommentsListTask(params);
            } finally {
                long endTimeInMillis_ = System.currentTimeMillis();
                long runTimeInMillis_ = (endTimeInMillis_ - startTimeInMillis_);
                Log.i("RetailDetailActivity", String.format("Exiting [void doGetCommentsListTask(RequestParams)], duration in ms: %d", runTimeInMillis_));
            }
        } else {
            super.doGetCommentsListTask(params);
        }
    }

    /**
     * Posted to the main thread; the comment list is not updated until the runnable runs.
     */
    @Override
    public void doGetCommentsListUI(final CommentsListResponse mCommentListResponse) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RetailDetailActivity_.super.doGetCommentsListUI(mCommentListResponse);
            }
        });
    }

    /**
     * Builder for the intent that opens this activity; setters return the builder so calls can be
     * chained.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RetailDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor; it decides whether startForResult goes through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RetailDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Takes its context from the fragment's host activity.
            super(fragment.getActivity(), RetailDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting through the fragment delivers the result to the fragment's onActivityResult
            // instead of the activity's.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Stores sid under SID_EXTRA, the same key that injectExtras_ reads.
         */
        public RetailDetailActivity_.IntentBuilder_ sid(String sid) {
            return super.extra(SID_EXTRA, sid);
        }

    }

}
