/*
 * Adds view binding, intent extras, menu handling, timing logs and main-thread posting around the
 * screen logic inherited from RetailActivity. In onCreate it copies the extras into fields and
 * installs its own notifier. When super.onCreate then sets the content view, onViewChanged looks
 * up the widgets and binds the favourite button to initClick. Two UI callbacks are re-posted to
 * the main looper. Three work methods are wrapped in entry and exit timing logs when INFO logging
 * is on for the "RetailActivity" tag. IntentBuilder_ builds the launch intent and carries the same
 * two extra keys that injectExtras_ reads back.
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
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.UserFavAddResponse;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetailActivity_
    extends RetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String STORE_EXTRA = "store";
    public final static String IS_EXPERIENCE_EXTRA = "isExperience";
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is restored after super.onCreate, so this activity's notifier is
        // current only while its own creation runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the listener is already registered with
        // onViewChangedNotifier_ and store and isExperience are already set when the base onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on every registered listener, which is this activity, so widget
        // fields are filled right after each content view is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is the back key turned into onBackPressed. A held key repeats
        // with counts 1, 2 and so on, and those repeats are ignored. super.onKeyDown runs in every
        // case.
        if (SdkVersionHelper.getSdkInt()< 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        this.onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the current layout lacks that id, and the field is then left
        // null.
        linearLayout_chart = ((LinearLayout) hasViews.findViewById(R.id.linearLayout_chart));
        store_fav = ((ImageView) hasViews.findViewById(R.id.store_fav));
        store_address = ((TextView) hasViews.findViewById(R.id.store_address));
        flagship = ((ImageView) hasViews.findViewById(R.id.flagship));
        store_distance = ((TextView) hasViews.findViewById(R.id.store_distance));
        store_name = ((TextView) hasViews.findViewById(R.id.store_name));
        isuserquan = ((ImageView) hasViews.findViewById(R.id.isuserquan));
        store_img = ((ImageView) hasViews.findViewById(R.id.store_img));
        linearLayout_good = ((LinearLayout) hasViews.findViewById(R.id.linearLayout_good));
        linearLayout_promotion = ((LinearLayout) hasViews.findViewById(R.id.linearLayout_promotion));
        View view;
        view = hasViews.findViewById(R.id.store_fav);
        // The click listener is attached only when the layout contains store_fav.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RetailActivity_.this.initClick(view);
                }

            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_more, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelectedAndroidannotationsPopup;
        // The base class is asked first. item_more reaches initMenuItem only when the base did not
        // handle the item, and it is then reported as handled.
        onOptionsItemSelectedAndroidannotationsPopup = super.onOptionsItemSelected(item);
        if (!onOptionsItemSelectedAndroidannotationsPopup) {
            if (item.getItemId() == R.id.item_more) {
                initMenuItem(item);
                return true;
            }
        }
        return onOptionsItemSelectedAndroidannotationsPopup;
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key absent, the matching field keeps its current value.
        if (extras_ != null) {
            if (extras_.containsKey(STORE_EXTRA)) {
                store = ((RetailModel) extras_.getSerializable(STORE_EXTRA));
            }
            if (extras_.containsKey(IS_EXPERIENCE_EXTRA)) {
                isExperience = ((Boolean) extras_.getSerializable(IS_EXPERIENCE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that store and isExperience follow the replacement intent.
        injectExtras_();
    }

    @Override
    public void initSlidingMenu() {
        // The finally block logs the exit and duration even if the call throws, and the exception
        // still propagates. With logging off, the call runs with no timing at all.
        if (Log.isLoggable("RetailActivity", Log.INFO)) {
            Log.i("RetailActivity", "Entering [void initSlidingMenu()]");
            long startTime = System.currentTimeMillis();
            try {
                super.initSlidingMenu();
            } finally {
                long duration = (System.currentTimeMillis()- startTime);
                Log.i("RetailActivity", String.format("Exiting [void initSlidingMenu()], duration in ms: %d", duration));
            }
        } else {
            super.initSlidingMenu();
        }
    }

    @Override
    public void initData() {
        if (Log.isLoggable("RetailActivity", Log.INFO)) {
            Log.i("RetailActivity", "Entering [void initData()]");
            long startTime = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long duration = (System.currentTimeMillis()- startTime);
                Log.i("RetailActivity", String.format("Exiting [void initData()], duration in ms: %d", duration));
            }
        } else {
            super.initData();
        }
    }

    @Override
    public void doFavouriteTask(final Integer type) {
        if (Log.isLoggable("RetailActivity", Log.INFO)) {
            Log.i("RetailActivity", String.format("Entering [void doFavouriteTask(type = %s)]", type));
            long startTime = System.currentTimeMillis();
            try {
                super.doFavouriteTask(type);
            } finally {
              long duration = (System.currentTimeMillis()- startTime);
              Log.i("RetailActivity", String.format("Exiting [void doFavouriteTask(Integer)], duration in ms: %d", duration));
            }
        } else {
            super.doFavouriteTask(type);
        }
    }

    @Override
    public void doAddFavouriteUI(final UserFavAddResponse addFavouriteResponse) {
        // Posting always queues the work, even from the UI thread. The caller returns at once and
        // the base doAddFavouriteUI runs later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailActivity_.super.doAddFavouriteUI(addFavouriteResponse);
            }

        });
    }

    @Override
    public void doFavouriteUI(final BaseResponse response, final int type, final String responseString) {
        // Same deferral as doAddFavouriteUI. The three arguments are captured as final values for
        // the later run.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailActivity_.super.doFavouriteUI(response, type, responseString);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity, and the fragment is kept so that
            // startForResult can route through it.
            super(fragment.getActivity(), RetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment delivers the result to the fragment's
                // onActivityResult rather than to the host activity's.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        public RetailActivity_.IntentBuilder_ store(RetailModel store) {
            // Stored under the same key that injectExtras_ reads, so the launched activity
            // receives it in its store field.
            return super.extra(STORE_EXTRA, store);
        }

        public RetailActivity_.IntentBuilder_ isExperience(Boolean isExperience) {
            return super.extra(IS_EXPERIENCE_EXTRA, isExperience);
        }

    }

}
