/*
 * A subclass of UserAddressActivity that carries out the annotations on it. It reads the type
 * extra, sets the layout, binds listView and base_cover, and attaches the item click and
 * long-click listeners. It also inflates the two menus and dispatches their items, wraps traced
 * methods with entry and exit logging and timing, and posts the @UiThread methods to the main
 * looper. onCreate swaps this instance's view-change notifier in around super.onCreate;
 * setContentView then fires it, and onViewChanged binds the views and finally calls initView.
 * IntentBuilder_ builds launch intents that carry the type extra.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.response.UserAddressListResponse;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserAddressActivity_ extends UserAddressActivity implements HasViews, OnViewChangedListener {
    /**
     * The same "type" key that UserActivity and UserAddressActivity put in their bundles.
     */
    public final static String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread no matter which
     * thread posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is replaced before init_, so registerOnViewChangedListener adds this
        // activity to this instance's notifier. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate. The override below notifies listeners, so views are bound
        // and initView runs before onCreate returns, and therefore before onResume.
        setContentView(R.layout.user_address_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, only the first back press (repeat count 0) calls onBackPressed. The
        // key event is still passed to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up again on every content change. base_cover is found through the
        // support fragment manager, not the view tree.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        base_cover = ((BaseCoverFragment) findSupportFragmentById(R.id.base_cover));
        // Listeners are attached only when the list exists, but initView is called either way.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserAddressActivity_.this.initItemClick(position);
                }

            }
            );
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item at the pressed position is cast to UserAddress. Returning
                    // true consumes the long press, so no item click follows it.
                    UserAddressActivity_.this.initItemLongClick(((UserAddressListResponse.UserAddress) parent.getAdapter().getItem(position)));
                    return true;
                }

            }
            );
        }
        initView();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        // Both menus are inflated into the same menu, the add items before the refresh items.
        menuInflater.inflate(R.menu.menu_add, menu);
        menuInflater.inflate(R.menu.menu_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super gets the item first. Only items it leaves unhandled that are item_add or
        // item_refresh reach initMenuItem; any other id returns false.
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            switch (item.getItemId()) {
                case R.id.item_add:
                case R.id.item_refresh:
                    initMenuItem(item);
                    return true;
            }
            return false;
        } else {
            return true;
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // When the key is missing, type keeps its current value. The extra is read again in
            // setIntent, so a new intent updates type.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((Integer) extras_.getSerializable(TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void initView() {
        // Entry and exit are logged only when the "UserAddressActivity" tag is loggable at INFO.
        // The exit line is written in finally, so it appears even if super throws. For example, a
        // start of 1000 and an end of 1012 log "duration in ms: 12". The next three methods follow
        // the same pattern.
        if (Log.isLoggable("UserAddressActivity", Log.INFO)) {
            Log.i("UserAddressActivity", "Entering [void initView()]");
            long start = System.currentTimeMillis();
            try {
                super.initView();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("UserAddressActivity", String.format("Exiting [void initView()], duration in ms: %d", Long.valueOf((end - start))));
            }
        } else {
            super.initView();
        }
    }

    @Override
    public void doDeleteUserAddressTask(UserAddressListResponse.UserAddress address) {
        if (Log.isLoggable("UserAddressActivity", Log.INFO)) {
            Log.i("UserAddressActivity", String.format("Entering [void doDeleteUserAddressTask(address = %s)]", address));
            long start = System.currentTimeMillis();
            try {
                super.doDeleteUserAddressTask(address);
            } finally {
                long end = System.currentTimeMillis();
                Log.i("UserAddressActivity", String.format("Exiting [void doDeleteUserAddressTask(UserAddress)], duration in ms: %d", Long.valueOf((end - start))));
            }
        } else {
            super.doDeleteUserAddressTask(address);
        }
    }

    @Override
    public void onResume() {
        if (Log.isLoggable("UserAddressActivity", Log.INFO)) {
            Log.i("UserAddressActivity", "Entering [void onResume()]");
            long start = System.currentTimeMillis();
            try {
                super.onResume();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("UserAddressActivity", String.format("Exiting [void onResume()], duration in ms: %d", Long.valueOf((end - start))));
            }
        } else {
            super.onResume();
        }
    }

    @Override
    public void doGetUserAddressListTask() {
        if (Log.isLoggable("UserAddressActivity", Log.INFO)) {
            Log.i("UserAddressActivity", "Entering [void doGetUserAddressListTask()]");
            long start = System.currentTimeMillis();
            try {
                super.doGetUserAddressListTask();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("UserAddressActivity", String.format("Exiting [void doGetUserAddressListTask()], duration in ms: %d", Long.valueOf((end - start))));
            }
        } else {
            super.doGetUserAddressListTask();
        }
    }

    @Override
    public void doGetUserAddressListUI(final UserAddressListResponse base) {
        // Posting to handler_ makes the parent's UI update run on the main thread, and always
        // later rather than inline, even when called from the main thread. doDeleteUserAddressUI
        // below works the same way.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserAddressActivity_.super.doGetUserAddressListUI(base);
            }
        });
    }

    @Override
    public void doDeleteUserAddressUI(final BaseResponse base) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserAddressActivity_.super.doDeleteUserAddressUI(base);
            }
        });
    }

    /**
     * Builds an Intent for UserAddressActivity_. When the builder is created from a fragment,
     * startForResult goes through that fragment's startActivityForResult, so the result is
     * delivered to the fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserAddressActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached to an
            // activity when the builder is created.
            super(fragment.getActivity(), UserAddressActivity_.class);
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
         * Stores the value under TYPE_EXTRA and returns the builder so calls can be chained.
         */
        public IntentBuilder_ type(Integer type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
