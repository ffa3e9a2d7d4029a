/*
 * Generated AndroidAnnotations subclass that does the wiring the base class declares. onCreate
 * injects the intent extras, and setting the content view fires onViewChanged, which binds the
 * seven views, attaches click listeners that call initClick and then calls initView. Methods
 * marked @Trace are wrapped in entry and exit logs with timing when INFO logging is enabled for
 * the tag. @UiThread methods are posted to a main-looper Handler. IntentBuilder_ builds the
 * launching intent with the type and address extras under the keys that injectExtras_ reads.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.event.AreaSelectEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserAddressEditActivity_
        extends UserAddressEditActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; changing one side without the other
     * would leave the field unset.
     */
    public final static String ADDRESS_EXTRA = "address";
    public final static String TYPE_EXTRA = "type";
    private final static String TAG = "UserAddressEditActivity";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ and the base onCreate run, so
        // listeners registered then attach to this activity; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overridden setContentView, so the
        // views are bound and initView has run by the time onCreate ends.
        setContentView(R.layout.user_address_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies listeners after the base call, so views are bound from
     * the newly set layout.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed does not exist in the framework before API level 5, so there the first
        // back press calls it directly; repeated key events are ignored.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null; the click listeners below are set only on
        // views that exist.
        address_save = ((Button) hasViews.findViewById(R.id.address_save));
        address_default = ((CheckBox) hasViews.findViewById(R.id.address_default));
        address_cancel = ((Button) hasViews.findViewById(R.id.address_cancel));
        address_contracts_name = ((EditText) hasViews.findViewById(R.id.address_contracts_name));
        address_region = ((TextView) hasViews.findViewById(R.id.address_region));
        address_phone = ((EditText) hasViews.findViewById(R.id.address_phone));
        address_retail = ((EditText) hasViews.findViewById(R.id.address_retail));
        if (address_region != null) {
            address_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAddressEditActivity_.this.initClick(view);
                }
            });
        }
        if (address_save != null) {
            address_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAddressEditActivity_.this.initClick(view);
                }
            });
        }
        if (address_cancel != null) {
            address_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAddressEditActivity_.this.initClick(view);
                }
            });
        }
        // initView runs last so the fields it fills are already bound.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves the field unchanged, so address stays null for a new
        // entry.
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((Integer) extras_.getSerializable(TYPE_EXTRA));
            }
            if (extras_.containsKey(ADDRESS_EXTRA)) {
                address = ((com.gartevia.entity.response.UserAddressListResponse.UserAddress) extras_.getSerializable(ADDRESS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting on setIntent keeps type and address in step with the latest intent.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void initEvent(AreaSelectEvent event) {
        // Timing is logged only when the INFO level is enabled for the tag;
        // otherwise the call goes straight through.
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log .i(TAG, String .format("Entering [void initEvent(event = %s)]", new Object[] {
                    event
                }));
            long startTime_ = System.currentTimeMillis();

            try {
                super.initEvent(event);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long duration_ = (endTime_ - startTime_);
                Log .i(TAG, String .format("Exiting [void initEvent(AreaSelectEvent)], duration in ms: %d", new Object[] {
                        duration_
                }));
            }
        } else {
            super.initEvent(event);
        }
    }

    @Override
    public void updateView(final AreaSelectEvent event) {
        // The whole call, tracing included, runs later on the main thread, so this method returns
        // before the region label changes.
        handler_ .post(new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable(TAG, Log.INFO)) {
                    Log .i(TAG, String .format("Entering [void updateView(event = %s)]", new Object[] {
                            event
                    }));
                    long startTime_ = System.currentTimeMillis();
                    try {
                        UserAddressEditActivity_. super.updateView(event);
                    } finally {
                        long endTime_ = System.currentTimeMillis();
                        long duration_ = (endTime_ - startTime_);
                        Log .i(TAG, String .format("Exiting [void updateView(AreaSelectEvent)], duration in ms: %d", new Object[] {
                                duration_
                        }));
                    }
                } else {
                    UserAddressEditActivity_. super.updateView(event);
                }
            }
        });
    }

    @Override
    public void initView() {
        // The same logging rule as initEvent applies: timing is logged only when INFO is enabled
        // for the tag.
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log .i(TAG, "Entering [void initView()]");
            long startTime_ = System.currentTimeMillis();

            try {
                super.initView();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long duration_ = (endTime_ - startTime_);
                Log .i(TAG, String .format("Exiting [void initView()], duration in ms: %d", new Object[] {
                        duration_
                }));
            }
        } else {
            super.initView();
        }
    }

    @Override
    public void doDeleteUserAddressTask(UserAddressListResponse.UserAddress address) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log .i(TAG, String .format("Entering [void doDeleteUserAddressTask(address = %s)]", new Object[] {
                    address
            }));
            long startTime_ = System.currentTimeMillis();

            try {
                super.doDeleteUserAddressTask(address);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long duration_ = (endTime_ - startTime_);
                Log .i(TAG, String .format("Exiting [void doDeleteUserAddressTask(UserAddress)], duration in ms: %d", new Object[] {
                        duration_
                }));
            }
        } else {
            super.doDeleteUserAddressTask(address);
        }
    }

    @Override
    public void doDeleteUserAddressUI(final BaseResponse ur) {
        // Posted through the main-looper handler so the toast and back navigation run on the UI
        // thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserAddressEditActivity_.super.doDeleteUserAddressUI(ur);
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<UserAddressEditActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserAddressEditActivity_.class);
        }

        /**
         * The fragment's activity supplies the context; keeping the fragment lets startForResult
         * deliver the result to the fragment.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UserAddressEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Without a fragment the base builder starts the activity for result from the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Typed setters store the extras under the keys that injectExtras_ reads.
         */
        public UserAddressEditActivity_.IntentBuilder_ type(Integer type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public UserAddressEditActivity_.IntentBuilder_ address(UserAddressListResponse.UserAddress address) {
            return super.extra(ADDRESS_EXTRA, address);
        }

    }
}
