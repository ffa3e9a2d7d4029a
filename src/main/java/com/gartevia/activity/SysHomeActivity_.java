/*
 * Extends the home activity and its cover fragment so that view fields are bound and click
 * handlers attached once a layout is in place, and then hands control to the parent's own methods.
 * In the activity, onCreate makes a per-instance notifier current while init_ registers the
 * listener, then restores the prior notifier. setContentView(R.layout.home) then fires
 * onViewChanged, which binds views, wires clicks to initClick and finally runs initData and
 * initView. Most overridden methods either wrap the parent call in optional INFO-level entry and
 * exit timing logs or post it to the main thread through handler_. Nested builders create intents
 * and cover fragment instances.
 */
package com.gartevia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import com.gartevia.entity.response.MessagesCountResponse;
import com.gartevia.entity.response.RetailExperienceResponse;
import com.gartevia.entity.response.RetailListResponse;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SysHomeActivity_
    extends SysHomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: the listener registered in init_ and the notifyViewChanged calls in
     * every setContentView overload go through this one object.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted by doCheck and by the two UI methods runs on the UI
     * thread even when the caller is on a background thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which notifies
        // onViewChanged; view binding, listener wiring, initData and initView therefore all happen
        // here, after the parent's onCreate has returned.
        setContentView(R.layout.home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations are loaded before any view exists, so they are already set when
        // onViewChanged runs initData and initView.
        home_floating_hide = AnimationUtils.loadAnimation(this, R.anim.home_floating_hide);
        home_floating_show = AnimationUtils.loadAnimation(this, R.anim.home_floating_show);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notification follows the parent call so lookups already see the new hierarchy; the same
        // pattern in the other two overloads means any way of setting content re-binds the fields.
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
     * Targets this subclass rather than SysHomeActivity, so the started activity gets the binding
     * and wrappers below.
     */
    public static SysHomeActivity_.IntentBuilder_ intent(Context context) {
        return new SysHomeActivity_.IntentBuilder_(context);
    }

    /**
     * Uses the fragment's activity as context and remembers the fragment so startForResult can
     * route the result back to it.
     */
    public static SysHomeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new SysHomeActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is mapped to onBackPressed only on SDK levels below 5 and only for the
        // first press; on level 4 a held back key with repeat count 2 skips it. Either way the
        // event still goes on to super.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current layout; the listener
        // blocks below check for null before wiring, while these plain fields are simply left
        // null.
        image2 = ((ImageView) hasViews.findViewById(R.id.image2));
        button1 = ((Button) hasViews.findViewById(R.id.button1));
        relativelay = ((RelativeLayout) hasViews.findViewById(R.id.relativelay));
        right_menu2 = ((ImageView) hasViews.findViewById(R.id.right_menu2));
        title = ((TextView) hasViews.findViewById(R.id.title));
        image1 = ((ImageView) hasViews.findViewById(R.id.image1));
        right_menu1 = ((ImageView) hasViews.findViewById(R.id.right_menu1));
        button2 = ((Button) hasViews.findViewById(R.id.button2));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.findViewById(R.id.mPtrFrame));
        button3 = ((Button) hasViews.findViewById(R.id.button3));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        floating_btn = ((ImageButton) hasViews.findViewById(R.id.floating_btn));
        relative = ((RelativeLayout) hasViews.findViewById(R.id.relative));
        image3 = ((ImageView) hasViews.findViewById(R.id.image3));
        // The cover is a support fragment declared in the layout, so it is fetched from the
        // fragment manager rather than the view tree; the result is null if no fragment has that
        // id.
        homeCover = ((SysHomeActivity.HomeCoverFragment) findSupportFragmentById(R.id.homeCover));
        // left_menu is not kept in a field; its click is wired through a local and, like every
        // other menu view and button, goes to initClick, which must tell sources apart by the view
        // passed in.
        View view_left_menu = hasViews.findViewById(R.id.left_menu);
        if (view_left_menu!= null) {
            view_left_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (right_menu1!= null) {
            right_menu1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (right_menu2 != null) {
            right_menu2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (floating_btn != null) {
            floating_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (listView!= null) {
            // List taps pass only the position to initItemClick; the item view and row id are
            // dropped.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    initItemClick(position);
                }

            });
        }
        // initData runs before initView, and both run only after every field above has been
        // assigned, so they see bound views, or null where a view is missing.
        initData();
        initView();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id) ;
    }

    @Override
    @Subscribe
    public void initEvent(final Object event) {
        // Entry, exit and duration are logged only when Log.INFO is enabled for the tag; otherwise
        // the call goes straight through.
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", String.format("Entering [void initEvent(event = %s)]", event));
            // The end time is taken in finally, so the exit line is logged even when the parent
            // call throws, and the exception still reaches the caller. A call starting at 1000 ms
            // and returning at 1042 ms logs a duration of 42.
            long start = System.currentTimeMillis();
            try {
                super.initEvent(event);
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void initEvent(Object)], duration in ms: %d", (end-start)));
            }
        } else {
            super.initEvent(event);
        }
    }

    @Override
    public void initClick(final View view) {
        // Shared target of every click listener wired in onViewChanged; the logged view string
        // shows which one fired.
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", String.format("Entering [void initClick(view = %s)]", view));
            long start = System.currentTimeMillis();
            try {
                super.initClick(view);
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void initClick(View)], duration in ms: %d", (end-start)));
            }
        } else {
            super.initClick(view);
        }
    }

    @Override
    public void doGetRetailListTask(final RequestParams requestParams) {
        // Request parameters are logged on entry; the measured span covers only the time the
        // parent call itself takes before returning.
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", String.format("Entering [void doGetRetailListTask(params = %s)]", requestParams));
            long start = System.currentTimeMillis();
            try {
                super.doGetRetailListTask(requestParams);
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void doGetRetailListTask(RequestParams)], duration in ms: %d", (end-start)));
            }
        } else {
            super.doGetRetailListTask(requestParams);
        }
    }

    @Override
    public void doCheck() {
        // Unlike the other wrappers, doCheck returns at once and the parent's doCheck runs later
        // on the main thread, so a caller cannot rely on its effects right after this call; the
        // logging check also happens at that later time.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
                    Log.i("SysHomeActivity", "Entering [void doCheck()]");
                    long start = System.currentTimeMillis();
                    try {
                        // The qualified SysHomeActivity_.super is needed inside the anonymous
                        // Runnable, where a plain super would name the Runnable's own superclass,
                        // Object.
                        SysHomeActivity_.super.doCheck();
                    } finally {
                        long end = System.currentTimeMillis();
                        Log.i("SysHomeActivity", String.format("Exiting [void doCheck()], duration in ms: %d", (end-start)));
                    }
                } else {
                    SysHomeActivity_.super.doCheck();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", "Entering [void initData()]");
            long start = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void initData()], duration in ms: %d", (end-start)));
            }
        } else {
            super.initData();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", "Entering [void initView()]");
            long start = System.currentTimeMillis();
            try {
                super.initView();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void initView()], duration in ms: %d", (end-start)));
            }
        } else {
            super.initView();
        }
    }

    @Override
    public void doGetLocalCityFromBaidu(final double latitude, final double longitude) {
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            // Coordinates are formatted with %s, so the log shows each boxed double's toString
            // form, such as 31.2304, rather than a fixed number of decimals.
            Log.i("SysHomeActivity", String.format("Entering [void doGetLocalCityFromBaidu(latitude = %s, longitude = %s)]", latitude,longitude));
            long start = System.currentTimeMillis();
            try {
                super.doGetLocalCityFromBaidu(latitude,longitude);
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void doGetLocalCityFromBaidu(double, double)], duration in ms: %d", (end-start)));
            }
        } else {
            super.doGetLocalCityFromBaidu(latitude,longitude);
        }
    }

    @Override
    public void doGetUnreadMessagesCountTask() {
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", "Entering [void doGetUnreadMessagesCountTask()]");
            long start = System.currentTimeMillis();
            try {
                super.doGetUnreadMessagesCountTask();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void doGetUnreadMessagesCountTask()], duration in ms: %d", (end-start)));
            }
        } else {
            super.doGetUnreadMessagesCountTask();
        }
    }

    @Override
    public void doGetSysConfigTask() {
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", "Entering [void doGetSysConfigTask()]");
            long start = System.currentTimeMillis();
            try {
                super.doGetSysConfigTask();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void doGetSysConfigTask()], duration in ms: %d", (end-start)));
            }
        } else {
            super.doGetSysConfigTask();
        }
    }

    @Override
    public void doGetAddressListTask() {
        if (Log.isLoggable("SysHomeActivity", Log.INFO)) {
            Log.i("SysHomeActivity", "Entering [void doGetAddressListTask()]");
            long start = System.currentTimeMillis();
            try {
                super.doGetAddressListTask();
            } finally {
                long end = System.currentTimeMillis();
                Log.i("SysHomeActivity", String.format("Exiting [void doGetAddressListTask()], duration in ms: %d", (end-start)));
            }
        } else {
            super.doGetAddressListTask();
        }
    }

    @Override
    public void doGetUnreadMessagesCountUI(final MessagesCountResponse unreadMessagesCountResponse) {
        // Posted so the parent can update views on the UI thread even when the response arrives on
        // a background thread; the captured response is handed over unchanged.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SysHomeActivity_.super.doGetUnreadMessagesCountUI(unreadMessagesCountResponse);
            }
        });
    }

    @Override
    public void doGetRetailListUI(final RetailListResponse response) {
        // Same hand-off to the main thread as the unread count update, so this call returns before
        // the list is refreshed.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SysHomeActivity_.super.doGetRetailListUI(response);
            }
        });
    }

    /**
     * The start methods come from ActivityIntentBuilder; startForResult is overridden for the
     * fragment case.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SysHomeActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SysHomeActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must already be attached, since its activity supplies the context for
            // the intent.
            super(fragment.getActivity(), SysHomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // When built from a fragment, the request goes through that fragment, so the result
            // reaches its onActivityResult; otherwise the base builder starts it from the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

    /**
     * Uses the same notifier scheme as the activity, but notification is tied to onViewCreated and
     * lookups go through the fragment's own content view.
     */
    public final static class HomeCoverFragment_
        extends SysHomeActivity.HomeCoverFragment
        implements HasViews, OnViewChangedListener
    {

        /**
         * Held from onCreateView until onDestroyView; while it is null, findViewById returns null,
         * so binding finds nothing.
         */
        private View contentView_;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Main-looper handler used only by doGetRetailHomeUI.
         */
        private Handler handler_ = new Handler(Looper.getMainLooper());

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Same swap and restore as the activity's onCreate, so init_ registers this fragment
            // on its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public View findViewById(int id) {
            // Gives the notifier a view lookup scoped to this fragment's root, since a support
            // Fragment has no findViewById of its own.
            return ((contentView_ == null)?null:contentView_.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The parent's view wins when it returns one; only on null is home_view_cover
            // inflated, with attachToRoot false because the framework adds the returned view to
            // the container itself.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                contentView_ = inflater.inflate(R.layout.home_view_cover, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            // Cleared before super, so lookups after teardown return null instead of reaching the
            // destroyed hierarchy.
            contentView_ = null;
            super.onDestroyView();
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Notification waits until after onCreateView has set contentView_, so fields bind to
            // the fresh view; a view recreated after onDestroyView is bound again here.
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        public static FragmentBuilder_ builder() {
            return new FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // no_net and no_result are kept as fields; the three default-view tap targets are
            // wired to initClick through locals, and each is skipped if absent.
            no_net = ((FrameLayout) hasViews.findViewById(R.id.no_net));
            no_result = ((FrameLayout) hasViews.findViewById(R.id.no_result));
            View view_home_default_city = hasViews.findViewById(R.id.home_default_city);
            if (view_home_default_city!= null) {
                view_home_default_city.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeCoverFragment_.this.initClick(view);
                    }

                });
            }
            View view_home_default_experience = hasViews.findViewById(R.id.home_default_experience);
            if (view_home_default_experience!= null) {
                view_home_default_experience.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeCoverFragment_.this.initClick(view);
                    }

                });
            }
            View view_home_default_refresh = hasViews.findViewById(R.id.home_default_refresh);
            if (view_home_default_refresh!= null) {
                view_home_default_refresh.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeCoverFragment_.this.initClick(view);
                    }

                });
            }
        }

        @Override
        public void doGetRetailHomeTask(final RequestParams requestParams) {
            // Logs under the fragment's own tag, so its logging is switched on separately from the
            // activity's.
            if (Log.isLoggable("HomeCoverFragment", Log.INFO)) {
                Log.i("HomeCoverFragment", String.format("Entering [void doGetRetailHomeTask(params = %s)]", requestParams));
                long start = System.currentTimeMillis();
                try {
                    super.doGetRetailHomeTask(requestParams);
                } finally {
                    long end = System.currentTimeMillis();
                    Log.i("HomeCoverFragment", String.format("Exiting [void doGetRetailHomeTask(RequestParams)], duration in ms: %d", (end-start)));
                }
            } else {
                super.doGetRetailHomeTask(requestParams);
            }
        }

        @Override
        public void initClick(final View view) {
            if (Log.isLoggable("HomeCoverFragment", Log.INFO)) {
                Log.i("HomeCoverFragment", String.format("Entering [void initClick(view = %s)]", view));
                long start = System.currentTimeMillis();
                try {
                    super.initClick(view);
                } finally {
                    long end = System.currentTimeMillis();
                    Log.i("HomeCoverFragment", String.format("Exiting [void initClick(View)], duration in ms: %d", (end-start)));
                }
            } else {
                super.initClick(view);
            }
        }

        @Override
        public void doGetRetailHomeUI(final RetailExperienceResponse retailHomeResponse) {
            // Posted to the main thread like the activity's UI methods; it runs later, so it can
            // run after onDestroyView has cleared contentView_.
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    HomeCoverFragment_.super.doGetRetailHomeUI(retailHomeResponse);
                }
            });
        }

        public static class FragmentBuilder_
            extends FragmentBuilder<SysHomeActivity_.HomeCoverFragment_.FragmentBuilder_, SysHomeActivity.HomeCoverFragment>
        {


            @Override
            public SysHomeActivity.HomeCoverFragment build() {
                // Instantiates the subclass rather than HomeCoverFragment, so the returned
                // fragment gets the binding and logging above even though the declared return type
                // is the parent.
                SysHomeActivity_.HomeCoverFragment_ fragment_ = new SysHomeActivity_.HomeCoverFragment_();
                // args comes from FragmentBuilder and carries whatever was put on the builder
                // before build.
                fragment_.setArguments(args);
                return fragment_;
            }

        }

    }

}
