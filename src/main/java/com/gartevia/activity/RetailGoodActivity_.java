/*
 * Extends the retail goods screen and its two nested fragments with view binding, intent-extra
 * injection, click wiring, main-thread dispatch and optional timing logs around the superclass
 * methods. During onCreate the activity loads its cart animations and reads the store and tid
 * extras. Each later setContentView call makes the notifier invoke onViewChanged, which finds the
 * views and the cover fragment and installs click listeners. Most overridden methods call the
 * superclass version, either directly or inside entry and exit log lines with elapsed milliseconds
 * when the tag is loggable at INFO. The UI-update methods instead post the superclass call to a
 * main-looper Handler, and the nested builders produce intents and fragment instances of these
 * subclasses.
 */
package com.gartevia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.base.AxBaseCover;
import com.loopj.android.http.RequestParams;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import com.framework.sdk.view.sliding_mdd.MultiDirectionSlidingDrawer;
import com.framework.sdk.view.swipe.SwipeMenuListView;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.GoodListResponse;
import com.gartevia.entity.response.OrderCheckResponse;
import com.gartevia.event.CartUpdateEvent;
import com.gartevia.views.AutoScrollTextView;
import com.gartevia.views.ScrollListView;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetailGoodActivity_ extends RetailGoodActivity implements HasViews, OnViewChangedListener {

    /**
     * Intent extra key for the store model, written by IntentBuilder_.store and read back by
     * injectExtras_; both sides must use this constant or the field is never set from the intent.
     */
    public final static String STORE_EXTRA = "store";
    /**
     * Intent extra key for the tid value, written by IntentBuilder_.tid and read back as an
     * Integer by injectExtras_.
     */
    public final static String TID_EXTRA = "tid";
    /**
     * Per-instance notifier: it receives this activity as its listener during onCreate and later
     * calls onViewChanged each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than the creating thread's looper, so posted work runs on
     * the main thread even when the post comes from a background callback.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Installs this instance's notifier as the current one while init_ and the superclass onCreate
     * run, so the registration inside init_ lands here, then restores the previous notifier so
     * later registrations elsewhere are not redirected. init_ runs first so the animations and
     * extras are ready before the superclass body, which may set the content view and trigger
     * binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The timing branch is taken only when the tag is loggable at INFO; otherwise the same
        // four steps run with no logging.
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void onCreate(savedInstanceState = %s)]", new Object[] {
                savedInstanceState
            }));
            long start_ = System.currentTimeMillis();
            try {
                {
                    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
                    init_(savedInstanceState);
                    super.onCreate(savedInstanceState);
                    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
                }
            } finally {
                // Computed in finally so the exit line is logged even when onCreate throws, and
                // the exception still propagates; for example, a start of 1000 and an end of 1042
                // log "duration in ms: 42".
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void onCreate(Bundle)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
    }

    /**
     * Called only from onCreate, after the current notifier has been swapped to this instance's,
     * so the registration binds this activity to its own notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The three animations are loaded once per activity instance, before any layout exists, so
        // they are ready when the cart views are first bound.
        cart_back_anim = AnimationUtils.loadAnimation(this, R.anim.cart_back_anim);
        cart_add_anim = AnimationUtils.loadAnimation(this, R.anim.cart_add_anim);
        cart_front_anim = AnimationUtils.loadAnimation(this, R.anim.cart_front_anim);
        // Extras are injected before super.onCreate, so store and tid already hold the intent's
        // values when the superclass onCreate runs.
        injectExtras_();
    }

    /**
     * Each setContentView overload forwards the call and then notifies, so onViewChanged re-binds
     * every view field after each layout change; before the first call those fields remain null.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same binding step for a view supplied with explicit layout params.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same binding step for a view set without layout params.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts a fluent builder aimed at this subclass; set store and tid on it before starting the
     * activity.
     */
    public static RetailGoodActivity_.IntentBuilder_ intent(Context context) {
        return new RetailGoodActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant: the builder takes its context from fragment.getActivity(), so the fragment
     * must be attached when this is called.
     */
    public static RetailGoodActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new RetailGoodActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5, a first back press with a repeat count of 0 calls
        // onBackPressed explicitly, and the key is still passed to super afterwards. On later
        // levels the back key is left to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each view field by id from the current layout; an id missing from the layout gives
        // a null field, and a view of another type under the id throws ClassCastException at the
        // cast.
        btn_price_cigarette = ((Button) hasViews.findViewById(R.id.btn_price_cigarette));
        cart_num = ((TextView) hasViews.findViewById(R.id.cart_num));
        btn_price_order = ((Button) hasViews.findViewById(R.id.btn_price_order));
        mDrawerCart = ((MultiDirectionSlidingDrawer) hasViews.findViewById(R.id.mDrawerCart));
        cart_amount = ((TextView) hasViews.findViewById(R.id.cart_amount));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.findViewById(R.id.mPtrFrame));
        cart_btn = ((Button) hasViews.findViewById(R.id.cart_btn));
        cart_submit_btn = ((Button) hasViews.findViewById(R.id.cart_submit_btn));
        mDrawerCategory = ((MultiDirectionSlidingDrawer) hasViews.findViewById(R.id.mDrawerCategory));
        listView = ((ScrollListView) hasViews.findViewById(R.id.listView));
        mAnimImageView = ((ImageView) hasViews.findViewById(R.id.cart_anim_icon));
        delivery_autoTextview = ((AutoScrollTextView) hasViews.findViewById(R.id.delivery_autoTextview));
        swipeMenuListView = ((SwipeMenuListView) hasViews.findViewById(R.id.swipeMenuListView));
        categoryListView = ((ListView) hasViews.findViewById(R.id.categoryListView));
        cart_operating = ((LinearLayout) hasViews.findViewById(R.id.cart_operating));
        // The cover fragment is looked up through the support fragment manager rather than the
        // view tree, so the field is null if no fragment with this id is attached at binding time.
        goodCover = ((RetailGoodActivity.GoodCoverFragment) findSupportFragmentById(R.id.goodCover));
        {
            // Four views route to initClick and pass the clicked view itself, so initClick must
            // tell them apart by the view it receives; each listener is installed only when its
            // view exists in the layout.
            View view = hasViews.findViewById(R.id.delivery_autoTextview);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RetailGoodActivity_.this.initClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.cart_operating);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RetailGoodActivity_.this.initClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_price_cigarette);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RetailGoodActivity_.this.initClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_price_order);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RetailGoodActivity_.this.initClick(view);
                    }

                }
                );
            }
        }
        {
            // The submit button is the only view here wired to clickSubmit instead of initClick.
            View view = hasViews.findViewById(R.id.cart_submit_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RetailGoodActivity_.this.clickSubmit();
                    }

                }
                );
            }
        }
    }

    /**
     * Returns null when the support fragment manager holds no fragment with the id.
     */
    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter menu is inflated before the superclass adds its items, and the superclass
        // result decides whether the menu is shown.
        getSupportMenuInflater().inflate(R.menu.menu_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance; the filter item is handled here only when super
        // returns false.
        boolean _superCalled = super.onOptionsItemSelected(item);
        if (_superCalled) {
            return true;
        }
        boolean _handled;
        switch (item.getItemId()) {
            // The filter item is passed to initMenuItem and reported as handled; any other id
            // returns false so the framework keeps dispatching.
            case (R.id.item_filter) :
                {
                    _handled = true;
                    initMenuItem(item);
                    break;
                }

            default:
                _handled = false;
                break;
        }
        return _handled;
    }

    private void injectExtras_() {
        // A null extras bundle or a missing key leaves the field at its existing value rather than
        // clearing it; a value of another type under a key throws ClassCastException at the cast.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STORE_EXTRA)) {
                store = (RetailModel)(extras_.getSerializable(STORE_EXTRA));
            }
            if (extras_.containsKey(TID_EXTRA)) {
                tid = (Integer)(extras_.getSerializable(TID_EXTRA));
            }
        }
    }

    /**
     * Re-injects after super.setIntent so store and tid follow the replacement intent; an extra
     * absent from the new intent keeps its previous value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Handles CartUpdateEvent deliveries from an Otto bus once this object is registered with it;
     * the entry line shows the event through its toString.
     */
    @Override
    @Subscribe
    public void onUpdateCartNumEvent(CartUpdateEvent event) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void onUpdateCartNumEvent(event = %s)]", new Object[] {
                event
            }));
            long start_ = System.currentTimeMillis();
            try {
                super.onUpdateCartNumEvent(event);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void onUpdateCartNumEvent(CartUpdateEvent)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.onUpdateCartNumEvent(event);
        }
    }

    @Override
    public void doRest() {
        // Same timing pattern as onCreate: entry line, superclass call, then the exit line with
        // duration logged in finally.
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void doRest()]");
            long start_ = System.currentTimeMillis();
            try {
                super.doRest();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void doRest()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.doRest();
        }
    }

    @Override
    public void initViewCart() {
        // Wraps initViewCart in the timing log only when INFO logging is enabled for the tag.
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void initViewCart()]");
            long start_ = System.currentTimeMillis();
            try {
                super.initViewCart();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void initViewCart()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.initViewCart();
        }
    }

    /**
     * The int type is boxed for the %s format, so a type of 3 logs "type = 3"; super receives the
     * original value unchanged.
     */
    @Override
    public void doTask(int type) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void doTask(type = %s)]", new Object[] {
                type
            }));
            long start_ = System.currentTimeMillis();
            try {
                super.doTask(type);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void doTask(int)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.doTask(type);
        }
    }

    /**
     * Timing wrapper for initView, with no arguments to log.
     */
    @Override
    public void initView() {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void initView()]");
            long start_ = System.currentTimeMillis();
            try {
                super.initView();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void initView()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.initView();
        }
    }

    /**
     * Logs params through its toString on entry, then times the superclass goods-list request
     * call.
     */
    @Override
    public void doGoodsListTask(RequestParams params) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void doGoodsListTask(params = %s)]", new Object[] {
                params
            }));
            long start_ = System.currentTimeMillis();
            try {
                super.doGoodsListTask(params);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void doGoodsListTask(RequestParams)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.doGoodsListTask(params);
        }
    }

    /**
     * Timing wrapper for initSlidingMenu.
     */
    @Override
    public void initSlidingMenu() {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void initSlidingMenu()]");
            long start_ = System.currentTimeMillis();
            try {
                super.initSlidingMenu();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void initSlidingMenu()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.initSlidingMenu();
        }
    }

    /**
     * Paged counterpart of doGoodsListTask, wrapped and logged the same way.
     */
    @Override
    public void doGoodsListPageTask(RequestParams params) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void doGoodsListPageTask(params = %s)]", new Object[] {
                params
            }));
            long start_ = System.currentTimeMillis();
            try {
                super.doGoodsListPageTask(params);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void doGoodsListPageTask(RequestParams)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.doGoodsListPageTask(params);
        }
    }

    /**
     * Posts rather than calls: this returns at once, and super.initUI runs on the main thread
     * after messages already queued, even when called from the main thread itself.
     */
    @Override
    public void initUI() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The timing log sits inside the runnable, so it measures only the superclass
                // work, not the time spent waiting in the queue.
                if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
                    Log.i("RetailGoodActivity", "Entering [void initUI()]");
                    long start_ = System.currentTimeMillis();
                    try {
                        // The outer-class super form reaches RetailGoodActivity.initUI; a plain
                        // super here would refer to the anonymous Runnable's superclass.
                        RetailGoodActivity_.super.initUI();
                    } finally {
                        long duration_ = (System.currentTimeMillis()-start_);
                        Log.i("RetailGoodActivity", (String.format("Exiting [void initUI()], duration in ms: %d", new Object[] {
                            Long.valueOf(duration_)
                        })));
                    }
                } else {
                    RetailGoodActivity_.super.initUI();
                }
            }

        }
        );
    }

    /**
     * The lint annotation only silences a string-format check and has no effect at run time.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void doUpdateCartNum() {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void doUpdateCartNum()]");
            long start_ = System.currentTimeMillis();
            try {
                super.doUpdateCartNum();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void doUpdateCartNum()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.doUpdateCartNum();
        }
    }

    /**
     * Reached from the cart submit button listener bound in onViewChanged, and timed like the
     * other wrappers.
     */
    @Override
    public void clickSubmit() {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void clickSubmit()]");
            long start_ = System.currentTimeMillis();
            try {
                super.clickSubmit();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void clickSubmit()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.clickSubmit();
        }
    }

    /**
     * Timing wrapper for initData.
     */
    @Override
    public void initData() {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void initData()]");
            long start_ = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void initData()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.initData();
        }
    }

    /**
     * Entry point for the four click listeners; the log shows the view's toString, not its id.
     */
    @Override
    public void initClick(View view) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void initClick(view = %s)]", new Object[] {
                view
            }));
            long start_ = System.currentTimeMillis();
            try {
                super.initClick(view);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void initClick(View)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.initClick(view);
        }
    }

    /**
     * Timing wrapper for initViewCategory.
     */
    @Override
    public void initViewCategory() {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", "Entering [void initViewCategory()]");
            long start_ = System.currentTimeMillis();
            try {
                super.initViewCategory();
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void initViewCategory()], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.initViewCategory();
        }
    }

    /**
     * Logs the order-check request params on entry and times the superclass call.
     */
    @Override
    public void checkOrderTask(RequestParams params) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", String.format("Entering [void checkOrderTask(params = %s)]", new Object[] {
                params
            }));
            long start_ = System.currentTimeMillis();
            try {
                super.checkOrderTask(params);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void checkOrderTask(RequestParams)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.checkOrderTask(params);
        }
    }

    /**
     * Both arguments are formatted with %s, so the whole product list is written into one log line
     * when logging is on.
     */
    @Override
    public void checkOrderDialog(String message, List<OrderCheckResponse.GoodProduct> goodProducts) {
        if (Log.isLoggable("RetailGoodActivity", Log.INFO)) {
            Log.i("RetailGoodActivity", (String.format("Entering [void checkOrderDialog(message = %s, goodProducts = %s)]", new Object[] {
                message, goodProducts
            })));
            long start_ = System.currentTimeMillis();
            try {
                super.checkOrderDialog(message, goodProducts);
            } finally {
                long duration_ = (System.currentTimeMillis()-start_);
                Log.i("RetailGoodActivity", (String.format("Exiting [void checkOrderDialog(String, List<GoodProduct>)], duration in ms: %d", new Object[] {
                    Long.valueOf(duration_)
                })));
            }
        } else {
            super.checkOrderDialog(message, goodProducts);
        }
    }

    /**
     * Posted to the main thread with no timing log; the final parameter lets the runnable capture
     * the response for the deferred call.
     */
    @Override
    public void doGoodsListUI(final GoodListResponse goodListResponse) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailGoodActivity_.super.doGoodsListUI(goodListResponse);
            }

        }
        );
    }

    /**
     * Uses the same handler as doGoodsListUI, so page and full-list updates reach the superclass
     * in the order they were posted.
     */
    @Override
    public void doGoodsListPageUI(final GoodListResponse goodListResponse) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailGoodActivity_.super.doGoodsListPageUI(goodListResponse);
            }

        }
        );
    }

    /**
     * Defers the order-check result to the main thread; the caller returns before the superclass
     * handles it.
     */
    @Override
    public void checkOrderUI(final OrderCheckResponse orderCheckResponse) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailGoodActivity_.super.checkOrderUI(orderCheckResponse);
            }

        }
        );
    }

    /**
     * Builds intents that target this subclass, and when created from a support fragment routes
     * results back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RetailGoodActivity_.IntentBuilder_>
    {

        /**
         * Null when the builder was created from a Context; startForResult uses this to choose the
         * route.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RetailGoodActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // getActivity() is null for a detached fragment, in which case the builder gets no
            // context.
            super(fragment.getActivity(), RetailGoodActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting through the fragment makes the result arrive in that fragment's
            // onActivityResult; otherwise the parent builder starts from its context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        public RetailGoodActivity_.IntentBuilder_ store(RetailModel store) {
            // Stores the model under STORE_EXTRA, the key injectExtras_ reads, and returns this
            // builder for chaining.
            return super.extra(STORE_EXTRA, store);
        }

        public RetailGoodActivity_.IntentBuilder_ tid(Integer tid) {
            // Stores tid under TID_EXTRA, which injectExtras_ casts back to Integer.
            return super.extra(TID_EXTRA, tid);
        }

    }

    /**
     * Adds view binding, main-thread dispatch and timing logs to the cover fragment that shows the
     * no-network and no-result panels.
     */
    public final static class GoodCoverFragment_
        extends RetailGoodActivity.GoodCoverFragment
        implements HasViews, OnViewChangedListener
    {

        /**
         * Root view held between onCreateView and onDestroyView; findViewById depends on it.
         */
        private View contentView_;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private Handler handler_ = new Handler(Looper.getMainLooper());

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Same notifier swap as the activity's onCreate, so init_ registers with this
            // fragment's own notifier; no timing branch here.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }

        @Override
        public View findViewById(int id) {
            // Returns null before onCreateView or after onDestroyView instead of throwing, so
            // binding then yields null fields.
            return ((contentView_ == null)?null:contentView_.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The superclass view is kept when it is non-null; only a null result falls back to
            // inflating the cover layout.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                contentView_ = inflater.inflate(R.layout.retail_good_view_cover, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            // Cleared before super runs, so lookups during and after teardown return null and the
            // old hierarchy is not held.
            contentView_ = null;
            super.onDestroyView();
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // super.onViewCreated runs before the notify, so no_net and no_result are not yet
            // bound by this pass inside the superclass method.
            super.onViewCreated(view, savedInstanceState);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        /**
         * The Fluent Builder for the FragmentArg annotation
         * @see org.androidannotations.api.builder.FragmentBuilder
         * 
         */
        public static FragmentBuilder_ builder() {
            // Each call returns a new builder whose build produces this subclass with the
            // collected arguments.
            return new FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the two status panels; either is null if the inflated layout lacks its id.
            no_net = ((FrameLayout) hasViews.findViewById(R.id.no_net));
            no_result = ((FrameLayout) hasViews.findViewById(R.id.no_result));
        }

        @Override
        public void changeStatus(AxBaseCover cover) {
            // Logged under its own tag, so cover logging can be enabled separately from the
            // activity's.
            if (Log.isLoggable("GoodCoverFragment", Log.INFO)) {
                Log.i("GoodCoverFragment", String.format("Entering [void changeStatus(cover = %s)]", new Object[] {
                    cover
                }));
                long start_ = System.currentTimeMillis();
                try {
                    super.changeStatus(cover);
                } finally {
                    long duration_ = (System.currentTimeMillis()-start_);
                    Log.i("GoodCoverFragment", (String.format("Exiting [void changeStatus(AxBaseCover)], duration in ms: %d", new Object[] {
                        Long.valueOf(duration_)
                    })));
                }
            } else {
                super.changeStatus(cover);
            }
        }

        @Override
        public void finish() {
            // Deferred to the main thread, so the caller returns before the superclass finish
            // runs.
            handler_.post(() -> {
                GoodCoverFragment_.super.finish();
            });
        }

        @Override
        public void noNet() {
            // Posted on the same handler as finish and noResult, so these status changes run in
            // the order they were requested.
            handler_.post(() -> {
                GoodCoverFragment_.super.noNet();
            });
        }

        @Override
        public void noResult() {
            // Deferred like noNet; the superclass panel change happens on the main thread.
            handler_.post(() -> {
                GoodCoverFragment_.super.noResult();
            });
        }

        /**
         * Produces the cover fragment as this subclass instance so binding and dispatch are in
         * place.
         */
        public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RetailGoodActivity.GoodCoverFragment>
        {


            @Override
            public RetailGoodActivity.GoodCoverFragment build() {
                GoodCoverFragment_ fragment_ = new GoodCoverFragment_();
                // Arguments are set before the fragment is returned, so they are available by the
                // time its onCreate runs.
                fragment_.setArguments(args);
                return fragment_;
            }
        }
    }

    /**
     * Adds view binding, click wiring and timing logs to the menu fragment that holds the search
     * field and menu list.
     */
    public final static class GoodMenuFragment_
        extends RetailGoodActivity.GoodMenuFragment
        implements HasViews, OnViewChangedListener
    {

        /**
         * Root view kept between onCreateView and onDestroyView for findViewById.
         */
        private View contentView_;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Swaps in this fragment's notifier while init_ and the superclass onCreate run, then
            // restores the previous one.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }

        @Override
        public View findViewById(int id) {
            // Null before the view exists or after it is destroyed, so bound fields come out null
            // instead of throwing.
            return ((contentView_ == null)?null:contentView_.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Falls back to inflating the menu layout only when the superclass returns no view.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                contentView_ = inflater.inflate(R.layout.retail_good_menu, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            // Released before the superclass teardown so later lookups return null.
            contentView_ = null;
            super.onDestroyView();
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Fields are bound and listeners attached only after the superclass onViewCreated has
            // returned.
            super.onViewCreated(view, savedInstanceState);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        /**
         * The Fluent Builder for the FragmentArg annotation
         * @see org.androidannotations.api.builder.FragmentBuilder
         * 
         */
        public static FragmentBuilder_ builder() {
            return new FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the menu list and search field by id; a missing id leaves the field null.
            menuListView = ((ListView) hasViews.findViewById(R.id.menuListView));
            search = ((EditText) hasViews.findViewById(R.id.search));
            View restView = hasViews.findViewById(R.id.rest);
            if (restView != null) {
                // The rest view calls rest() and the submit view calls submit(); each listener is
                // set only when its view is present.
                restView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GoodMenuFragment_.this.rest();
                    }

                }
                );
            }
            View searchView = hasViews.findViewById(R.id.submit);
            if (searchView != null) {
                searchView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GoodMenuFragment_.this.submit();
                    }

                }
                );
            }
            // initView runs last, after the fields and listeners are set, and again on each view
            // creation.
            initView();
        }

        @Override
        public void rest() {
            // Reached from the rest view's click listener and logged under the menu fragment's
            // tag.
            if (Log.isLoggable("GoodMenuFragment", Log.INFO)) {
                Log.i("GoodMenuFragment", "Entering [void rest()]");
                long start_ = System.currentTimeMillis();
                try {
                    super.rest();
                } finally {
                    long duration_ = (System.currentTimeMillis()-start_);
                    Log.i("GoodMenuFragment", (String.format("Exiting [void rest()], duration in ms: %d", new Object[] {
                        Long.valueOf(duration_)
                    })));
                }
            } else {
                super.rest();
            }
        }

        @Override
        public void initData(int position) {
            if (Log.isLoggable("GoodMenuFragment", Log.INFO)) {
                // The position int is boxed for the %s format; for example, 2 logs "position = 2".
                Log.i("GoodMenuFragment", String.format("Entering [void initData(position = %s)]", new Object[] {
                    position
                }));
                long start_ = System.currentTimeMillis();
                try {
                    super.initData(position);
                } finally {
                    long duration_ = (System.currentTimeMillis()-start_);
                    Log.i("GoodMenuFragment", (String.format("Exiting [void initData(int)], duration in ms: %d", new Object[] {
                        Long.valueOf(duration_)
                    })));
                }
            } else {
                super.initData(position);
            }
        }

        @Override
        public void initView() {
            // Timing wrapper for initView, which onViewChanged calls after binding.
            if (Log.isLoggable("GoodMenuFragment", Log.INFO)) {
                Log.i("GoodMenuFragment", "Entering [void initView()]");
                long start_ = System.currentTimeMillis();
                try {
                    super.initView();
                } finally {
                    long duration_ = (System.currentTimeMillis()-start_);
                    Log.i("GoodMenuFragment", (String.format("Exiting [void initView()], duration in ms: %d", new Object[] {
                        Long.valueOf(duration_)
                    })));
                }
            } else {
                super.initView();
            }
        }

        @Override
        public void submit() {
            // Reached from the submit view's click listener.
            if (Log.isLoggable("GoodMenuFragment", Log.INFO)) {
                Log.i("GoodMenuFragment", "Entering [void submit()]");
                long start_ = System.currentTimeMillis();
                try {
                    super.submit();
                } finally {
                    long duration_ = (System.currentTimeMillis()-start_);
                    Log.i("GoodMenuFragment", (String.format("Exiting [void submit()], duration in ms: %d", new Object[] {
                        Long.valueOf(duration_)
                    })));
                }
            } else {
                super.submit();
            }
        }

        /**
         * Produces the menu fragment as this subclass instance.
         */
        public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RetailGoodActivity.GoodMenuFragment>
        {


            @Override
            public RetailGoodActivity.GoodMenuFragment build() {
                GoodMenuFragment_ fragment_ = new GoodMenuFragment_();
                // The arguments collected by the parent builder are attached before the fragment
                // is returned.
                fragment_.setArguments(args);
                return fragment_;
            }
        }
    }
}
