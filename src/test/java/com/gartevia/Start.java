/*
 * Walks the app one screen at a time from its launcher intent. open builds and shows a screen,
 * started() picks up the intent that screen launches, and follow moves on to it. current and next
 * are the state these steps share. runUntil runs the main looper and moves the clock between
 * checks, and fails after 20 s of real time. Each step prints what it reached, so the output
 * traces start-up through to the store list.
 */
package com.gartevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevia.activity.R;
import com.gartevia.activity.SysStartActivity_;
import com.gartevia.entity.moudel.RetailModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): runs the app from its launcher intent against the stand-in server, through the
 * real start-up (splash, the guide on a first run, home), and prints the screens it passes and what home shows.
 * Not part of `mvn test` (surefire excludes it); run it with -Dtest=Start.
 */
public class Start extends AppTestCase {

    /**
     * The screen in front; every step reads its views through current.get().
     */
    private ActivityController<? extends Activity> current;
    /**
     * Cached by started() because the shadow hands out each started intent only once; follow
     * consumes it.
     */
    private Intent next;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // Prints every status change while start-up runs; the watcher is removed afterwards so
        // later changes stay quiet.
        final TextView message = (TextView) current.get().findViewById(R.id.message);
        TextWatcher printer = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                System.out.println("  status: " + s);
            }
        };
        message.addTextChangedListener(printer);
        // Start-up is over only when the status shows its final text and the splash has launched
        // its next screen.
        runUntil(() -> "初始化-结束".equals(message.getText().toString()) && started() != null);
        message.removeTextChangedListener(printer);
        follow();

        // Reached only when the splash led to the guide pager instead of home.
        if (current.get() instanceof SysStartActivity_) {
            final ViewPager pager = (ViewPager) current.get().findViewById(R.id.mPager);
            final int last = pager.getAdapter().getCount() - 1;
            System.out.println("  " + (last + 1) + " pages; swiping to the last and tapping its button");
            pager.setCurrentItem(last);
            runUntil(() -> pager.getCurrentItem() == last);
            ((FragmentPagerAdapter) pager.getAdapter()).getItem(last).getView().findViewById(R.id.mButtonView).performClick();
            runUntil(() -> started() != null);
            follow();
        }

        final Activity home = current.get();
        final ListView list = (ListView) home.findViewById(R.id.listView);
        final View noNet = home.findViewById(R.id.no_net);
        final View noResult = home.findViewById(R.id.no_result);
        // Home has loaded once the list has rows or one of its two covers is visible.
        runUntil(() -> list.getCount() > 0 || noNet.getVisibility() == View.VISIBLE || noResult.getVisibility() == View.VISIBLE);
        System.out.println("  title: " + ((TextView) home.findViewById(R.id.title)).getText()
                + (noNet.getVisibility() == View.VISIBLE ? " | cover: no network" : "")
                + (noResult.getVisibility() == View.VISIBLE ? " | cover: no store nearby" : ""));
        for (int i = 0; i < list.getCount(); i++) {
            RetailModel store = (RetailModel) list.getItemAtPosition(i);
            System.out.println("  store: " + store.name + " | " + store.rating + " stars | " + store.address.detail
                    + " | " + RetailModel.getDis(store.distance) + ("0".equals(store.is_sign) ? "" : " | signed"));
        }
    }

    /**
     * Runs the main looper until the condition holds, the clock moving on between passes as on a device: home's
     * pull-to-refresh scroller re-posts itself until its time is up, which AppTestCase.idleUntil never lets pass.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            // At most 50 tasks per pass, so tasks that re-post themselves cannot stop the loop
            // from checking the condition and moving the clock.
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // 20 ms of clock per pass lets delayed posts come due; the short real sleep gives
            // other threads, such as the HTTP client's, time to post their results.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    private Intent started() {
        if (next == null) {
            next = shadowOf(current.get()).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the started screen as Android does: pause the current one, show the next, stop (and destroy) the old. */
    private void follow() throws Exception {
        // The old screen is paused before the new one is set up and stopped after it, and
        // destroyed only if it finished itself, so a screen left in the stack stays alive.
        ActivityController<? extends Activity> previous = current;
        previous.pause();
        open(next);
        // Cleared so started() looks for the screen the new one launches.
        next = null;
        previous.stop();
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // Works only for intents that name a component; the printed name drops underscores from
        // the class name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + cls.getSimpleName().replace("_", ""));
        current = Robolectric.buildActivity(cls, intent).setup();
    }
}
