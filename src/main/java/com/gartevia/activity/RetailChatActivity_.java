/*
 * Extends RetailChatActivity with the wiring it needs at runtime. onCreate registers this activity
 * with its own OnViewChangedNotifier and copies the "conversation" extra into the conversation
 * field. setContentView then fires the notifier, so onViewChanged looks up the views, attaches
 * click handlers that all route to initClick, and calls initData then initView. Several overridden
 * methods are wrapped to log entry and elapsed time at INFO level, and the two UI callbacks are
 * reposted to the main looper. IntentBuilder_ builds the launching Intent and carries the
 * conversation under the same key that injectExtras_ reads.
 */
package com.gartevia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.response.ConversationListResponse;
import com.gartevia.entity.response.MessageListResponse;
import com.gartevia.event.UpdateConversationDetailEvent;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetailChatActivity_ extends RetailChatActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by IntentBuilder_.conversation, which writes the extra, and injectExtras_, which
     * reads it back.
     */
    public static final String CONVERSATION_EXTRA = "conversation";
    /**
     * Notifier owned by this instance; the setContentView overloads fire it, and onCreate
     * registers this activity's onViewChanged against it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier around init_ and
        // super.onCreate, so registerOnViewChangedListener in init_ attaches this activity to
        // onViewChangedNotifier_; the previous notifier is then restored so other objects are
        // unaffected.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the conversation field is already filled when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout triggers notifyViewChanged, which runs onViewChanged and, through it,
        // initData and initView; those therefore run only after the superclass onCreate has
        // returned.
        setContentView(R.layout.retail_chat_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is set, so any later layout change also rebinds
        // views and listeners and reruns initData and initView.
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
     * Starting point for launching this activity from a Context; chain conversation(...) and then
     * start the builder.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pre-Eclair devices have no onBackPressed dispatch of their own
        if ((SdkVersionHelper.getSdkInt() < 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // Returns super's result even after calling onBackPressed, so the key event still reaches
        // the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id; the null checks below
        // then skip attaching a listener rather than failing.
        more_layout = ((LinearLayout) hasViews.findViewById(R.id.more_layout));
        send_btn = ((Button) hasViews.findViewById(R.id.send_btn));
        more_btn = ((ImageButton) hasViews.findViewById(R.id.more_btn));
        logistics_address = ((ImageView) hasViews.findViewById(R.id.logistics_address));
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.mViewPager));
        fav_retail = ((ImageView) hasViews.findViewById(R.id.fav_retail));
        emoji_layout = ((LinearLayout) hasViews.findViewById(R.id.emoji_layout));
        send_pic = ((ImageView) hasViews.findViewById(R.id.send_pic));
        emoji_btn = ((ImageButton) hasViews.findViewById(R.id.emoji_btn));
        post_text = ((EditText) hasViews.findViewById(R.id.post_text));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        if (send_btn != null) {
            // All seven clickable views share one handler, so initClick has to tell them apart by
            // the view it receives.
            send_btn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RetailChatActivity_.this.initClick(view);
                }

            });
        }
        if (emoji_btn != null) {
            emoji_btn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RetailChatActivity_.this.initClick(view);
                }

            });
        }
        if (more_btn != null) {
            more_btn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RetailChatActivity_.this.initClick(view);
                }

            });
        }
        if (send_pic != null) {
            send_pic.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RetailChatActivity_.this.initClick(view);
                }

            });
        }
        if (logistics_address != null) {
            logistics_address.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RetailChatActivity_.this.initClick(view);
                }

            });
        }
        if (fav_retail != null) {
            fav_retail.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RetailChatActivity_.this.initClick(view);
                }

            });
        }
        {
            // This view is not kept in a field; it is looked up only to attach the shared click
            // handler.
            View view = hasViews.findViewById(R.id.button3);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        RetailChatActivity_.this.initClick(view);
                    }

                });
            }
        }
        if (listView != null) {
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View view, final int position, final long id) {
                    // The adapter's items are assumed to be MessageListResponse.MessageTable; any
                    // other item type fails this cast with ClassCastException.
                    RetailChatActivity_.this.initItemClick(((MessageListResponse.MessageTable) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        // initData runs before initView, and both run only after every field above has been bound.
        initData();
        initView();
    }

    private void injectExtras_() {
        // If the intent has no extras, or no conversation key, the conversation field keeps
        // whatever value it already had, null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CONVERSATION_EXTRA)) {
                conversation = ((ConversationListResponse.ConversationTable) extras_.getSerializable(CONVERSATION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement Intent updates conversation; views are not rebound
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void initEvent(UpdateConversationDetailEvent event) {
        // Timing happens only when the "RetailChatActivity" tag is loggable at INFO; otherwise the
        // call goes straight to super without formatting any strings.
        if (Log.isLoggable("RetailChatActivity", Log.INFO)) {
            Log.i("RetailChatActivity", String.format("Entering [void initEvent(event = %s)]", event));
            long start = System.currentTimeMillis();
            try {
                super.initEvent(event);
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i("RetailChatActivity",
                        String.format("Exiting [void initEvent(UpdateConversationDetailEvent)], duration in ms: %d",
                        duration));
            }
        } else {
            super.initEvent(event);
        }
    }

    @Override
    public void initClick(View view) {
        if (Log.isLoggable("RetailChatActivity", Log.INFO)) {
            Log.i("RetailChatActivity", String.format("Entering [void initClick(view = %s)]", view));
            long start = System.currentTimeMillis();
            try {
                super.initClick(view);
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i("RetailChatActivity",
                        String.format("Exiting [void initClick(View)], duration in ms: %d", duration));
            }
        } else {
            super.initClick(view);
        }
    }

    @Override
    public void doAddFavouriteTask() {
        if (Log.isLoggable("RetailChatActivity", Log.INFO)) {
            Log.i("RetailChatActivity", "Entering [void doAddFavouriteTask()]");
            long start = System.currentTimeMillis();
            try {
                super.doAddFavouriteTask();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i("RetailChatActivity",
                        String.format("Exiting [void doAddFavouriteTask()], duration in ms: %d", duration));
            }
        } else {
            super.doAddFavouriteTask();
        }
    }

    @Override
    public void imageChooseItem(CharSequence[] items) {
        if (Log.isLoggable("RetailChatActivity", Log.INFO)) {
            // Arrays.toString renders the array's elements, such as [Camera, Gallery], instead of
            // the array's identity hash.
            Log.i("RetailChatActivity",
                    String.format("Entering [void imageChooseItem(items = %s)]", Arrays.toString(items)));
            long start = System.currentTimeMillis();
            try {
                super.imageChooseItem(items);
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i("RetailChatActivity",
                        String.format("Exiting [void imageChooseItem(CharSequence[])], duration in ms: %d",
                        duration));
            }
        } else {
            super.imageChooseItem(items);
        }
    }

    @Override
    public void initData() {
        if (Log.isLoggable("RetailChatActivity", Log.INFO)) {
            Log.i("RetailChatActivity", "Entering [void initData()]");
            long start = System.currentTimeMillis();
            try {
                super.initData();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i("RetailChatActivity",
                        String.format("Exiting [void initData()], duration in ms: %d", duration));
            }
        } else {
            super.initData();
        }
    }

    @Override
    public void doGetConversationDetailTask() {
        if (Log.isLoggable("RetailChatActivity", Log.INFO)) {
            Log.i("RetailChatActivity", "Entering [void doGetConversationDetailTask()]");
            long start = System.currentTimeMillis();
            try {
                super.doGetConversationDetailTask();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i("RetailChatActivity",
                        String.format("Exiting [void doGetConversationDetailTask()], duration in ms: %d",
                        duration));
            }
        } else {
            super.doGetConversationDetailTask();
        }
    }

    @Override
    public void doGetConversationDetailUI(final MessageListResponse messageListResponse) {
        // The call to super is deferred to the main thread, so this method returns before the UI
        // update has happened, even when it is already called on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailChatActivity_.super.doGetConversationDetailUI(messageListResponse);
            }

        });
    }

    @Override
    public void doAddFavouriteUI(final BaseResponse baseResponse) {
        // Posted the same way as doGetConversationDetailUI, so the favourite result reaches super
        // on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetailChatActivity_.super.doAddFavouriteUI(baseResponse);
            }

        });
    }

    /**
     * Builds the Intent that targets this class; extras set here are read back by injectExtras_
     * when the activity starts.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<RetailChatActivity_.IntentBuilder_> {

        /**
         * Non-null only when built from a support Fragment; it decides which component starts the
         * activity for a result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RetailChatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity supplies the Context, so the fragment must be attached
            // when this constructor runs.
            super(fragment.getActivity(), RetailChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting through the fragment routes the result to the fragment's onActivityResult
            // rather than to the host activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Stores the conversation under CONVERSATION_EXTRA and returns this builder for chaining.
         */
        public RetailChatActivity_.IntentBuilder_ conversation(ConversationListResponse.ConversationTable conversation) {
            return super.extra(CONVERSATION_EXTRA, conversation);
        }

    }

}
