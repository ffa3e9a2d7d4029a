/*
 * Runs CityActivity as a concrete activity. It swaps in its own view-change notifier during
 * onCreate and sets the layout. When the views appear it binds the fields by id, attaches click
 * and item-click listeners that call back into CityActivity, and then runs initData followed by
 * initView. The traced methods are wrapped with INFO-level entry, exit and timing logs. Both UI
 * update methods are queued on a main-looper Handler. IntentBuilder_ starts the screen from either
 * a Context or a support Fragment.
 */
package com.gartevia.activity;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.entity.response.HomeResponse;
import com.gartevia.event.ExchangeCityEvent;
import com.gartevia.views.ScrollListView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityActivity_
    extends CityActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its listener in init_ and is fired by each setContentView override
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the UI methods posted to it run on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this notifier is the current one, so
        // registerOnViewChangedListener(this) lands on it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so initData and initView run inside onCreate.
        // The window feature is requested earlier in init_ because Android only accepts that
        // before content is set.
        setContentView(R.layout.city_store_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Listeners are notified only after super returns, so the views exist when they are looked
        // up.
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
        // On SDK levels below 5 the first back press, with repeat count 0, calls onBackPressed
        // directly. The key is still passed on to super afterwards.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        web_view = ((WebView) hasViews.findViewById(R.id.web_view));
        listView = ((ScrollListView) hasViews.findViewById(R.id.listView));
        city_txt = ((TextView) hasViews.findViewById(R.id.city_txt));
        search_txt = ((EditText) hasViews.findViewById(R.id.search_txt));
        // The cover is a fragment, so it is taken from the support fragment manager instead of the
        // view tree.
        mCoverFragment = ((BaseCoverFragment) findSupportFragmentById(R.id.mCoverFragment));
        View view = hasViews.findViewById(R.id.back_btn);
        // A listener is attached only when the view exists in the layout. All three buttons route
        // to initClick, which tells them apart by id.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        view = hasViews.findViewById(R.id.search_btn);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        view = hasViews.findViewById(R.id.city_btn);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initClick(view);
                }

            });
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The raw list position is passed on; CityActivity subtracts one.
                    initItemClick(position);
                }

            });
        }
        // initData runs before initView, so the first-page request is sent before the adapter and
        // web view are set up.
        initData();
        initView();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    @Subscribe
    public void initEvent(final ExchangeCityEvent city) {
        // Delegates unchanged while carrying @Subscribe on this class too.
        super.initEvent(city);
    }

    @Override
    public void initData() {
        // Timing is logged only when the "CityActivity" tag is loggable at INFO. The finally block
        // writes the exit line even if the call throws.
        if (Log.isLoggable("CityActivity", Log.INFO)) {
            Log.i("CityActivity", "Entering [void initData()]");
            long startTime = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("CityActivity", String.format("Exiting [void initData()], duration in ms: %d", (endTime - startTime)));
            }
        } else {
            super.initData();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        if (Log.isLoggable("CityActivity", Log.INFO)) {
            Log.i("CityActivity", "Entering [void initView()]");
            long startTime = System.currentTimeMillis();
            try {
                super.initView();
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("CityActivity", String.format("Exiting [void initView()], duration in ms: %d", (endTime - startTime)));
            }
        } else {
            super.initView();
        }
    }

    @Override
    public void doGetCityTask(final RequestParams params)
    {
        if (Log.isLoggable("CityActivity", Log.INFO)) {
            // params carry the user's auth token, so their content is not logged
            Log.i("CityActivity", "Entering [void doGetCityTask(RequestParams)]");
            long startTime = System.currentTimeMillis();
            try {
                // The measured duration covers only issuing the asynchronous request, not waiting
                // for its response.
                super.doGetCityTask(params);
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("CityActivity", String.format("Exiting [void doGetCityTask(RequestParams)], duration in ms: %d", (endTime - startTime)));
            }
        } else {
            super.doGetCityTask(params);
        }
    }

    @Override
    public void doGetCityPageTask(final RequestParams params)
    {
        if (Log.isLoggable("CityActivity", Log.INFO)) {
            // params carry the user's auth token, so their content is not logged
            Log.i("CityActivity", "Entering [void doGetCityPageTask(RequestParams)]");
            long startTime = System.currentTimeMillis();
            try {
                super.doGetCityPageTask(params);
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("CityActivity", String.format("Exiting [void doGetCityPageTask(RequestParams)], duration in ms: %d", (endTime - startTime)));
            }
        } else {
            super.doGetCityPageTask(params);
        }
    }

    @Override
    public void initClick(final View view) {
        if (Log.isLoggable("CityActivity", Log.INFO)) {
            // The clicked view's string form is included in the entry log.
            Log.i("CityActivity", String.format("Entering [void initClick(view = %s)]", view));
            long startTime = System.currentTimeMillis();
            try {
                super.initClick(view);
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("CityActivity", String.format("Exiting [void initClick(View)], duration in ms: %d", (endTime - startTime)));
            }
        } else {
            super.initClick(view);
        }
    }

    @Override
    public void doGetCityUI(final HomeResponse response) {
        // The update is always queued on the main thread and never run inline, even when the
        // caller is already on it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CityActivity_.super.doGetCityUI(response);
            }

        });
    }

    @Override
    public void doGetCityPageUI(final HomeResponse response) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CityActivity_.super.doGetCityPageUI(response);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Null when the builder was made from a Context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CityActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context for the intent.
            super(fragment.getActivity(), CityActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // When built from a fragment, the result goes to that fragment's onActivityResult;
            // otherwise the default activity path is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
