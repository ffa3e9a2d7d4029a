package com.gartevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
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

    private ActivityController<? extends Activity> current;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("stand-in server on 127.0.0.1:" + server.port() + ", location "
                + System.getProperty("baidu.location", "31.2304,121.4737"));
        open(launch);

        // splash: print the status line as it steps, until it starts the next screen
        final TextView message = (TextView) current.get().findViewById(R.id.message);
        final String[] shown = {""};
        runUntil(() -> {
            String text = message.getText().toString();
            if (!text.equals(shown[0])) {
                System.out.println("  status: " + text);
                shown[0] = text;
            }
            return peekNext() != null;
        });
        follow();

        if (current.get() instanceof SysStartActivity_) {
            final ViewPager pager = (ViewPager) current.get().findViewById(R.id.mPager);
            System.out.println("  " + pager.getAdapter().getCount() + " pages; swiping to the last and tapping its button");
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            runUntil(() -> pager.getCurrentItem() == pager.getAdapter().getCount() - 1);
            View page = pager.getChildAt(pager.getChildCount() - 1);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    page = pager.getChildAt(i);
                }
            }
            page.findViewById(R.id.mButtonView).performClick();
            runUntil(() -> peekNext() != null);
            follow();
        }

        final Activity home = current.get();
        final ListView list = (ListView) home.findViewById(R.id.listView);
        final View noNet = home.findViewById(R.id.no_net);
        final View noResult = home.findViewById(R.id.no_result);
        runUntil(() -> rows(list) > 0 || noNet.getVisibility() == View.VISIBLE || noResult.getVisibility() == View.VISIBLE);
        System.out.println("  title: " + ((TextView) home.findViewById(R.id.title)).getText());
        if (noNet.getVisibility() == View.VISIBLE) {
            System.out.println("  cover: no network");
        } else if (noResult.getVisibility() == View.VISIBLE) {
            System.out.println("  cover: no store nearby");
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            RetailModel store = (RetailModel) adapter.getItem(i);
            System.out.println("  store: " + store.name + " | " + store.rating + " stars | " + store.address.detail
                    + " | " + RetailModel.getDis(store.distance) + ("0".equals(store.is_sign) ? "" : " | signed"));
        }
    }

    /**
     * Runs the main looper until the condition holds, letting the clock move on between passes as a device's does
     * (the pull-to-refresh scroller re-posts itself until its time is up, which AppTestCase.idleUntil never lets pass).
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private Intent next;

    private Intent peekNext() {
        if (next == null) {
            next = shadowOf(current.get()).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the started activity as Android would: pause the current one, show the next, stop (and destroy) the old. */
    private void follow() throws Exception {
        ActivityController<? extends Activity> previous = current;
        Intent intent = next;
        next = null;
        previous.pause();
        open(intent);
        previous.stop();
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + cls.getSimpleName().replace("_", ""));
        current = Robolectric.buildActivity(cls, intent).setup();
    }
}
