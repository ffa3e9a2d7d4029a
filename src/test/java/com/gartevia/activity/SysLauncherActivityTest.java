/*
 * Runs the splash activity from the launch intent and records every text its message view shows.
 * It then checks the recorded start-up steps, the config and city stored, and which screen was
 * opened. runSplash() waits for the splash to finish and lets 5000 ms more pass. It then drains
 * every started intent, each of which must carry FLAG_ACTIVITY_REORDER_TO_FRONT, and all must name
 * one class. assertSteps matches the expected texts as an ordered subsequence of status.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;
import com.gartevia.entity.moudel.SysConfigMoudel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SysLauncherActivityTest extends AppTestCase {

    /**
     * Filled by the watcher that runSplash attaches. JUnit makes a new instance per test, so each
     * test sees only its own splash.
     */
    private final List<String> status = new ArrayList<String>();

    /**
     * Runs the splash from the launcher intent until it has finished; returns the screen it opened. (Start-up also
     * reports the network as connected, which runs the same chain again: Android only reorders the screen it
     * already opened, so every start must name the same screen.)
     */
    private String runSplash() throws Exception {
        final SysLauncherActivity_ splash = Robolectric.buildActivity(SysLauncherActivity_.class,
                GarteViaApp.getInstance().getPackageManager().getLaunchIntentForPackage("com.gartevia.activity")).setup().get();
        ((TextView) splash.findViewById(R.id.message)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                status.add(s.toString());
            }
        });
        idleUntil(splash::isFinishing);
        // 5000 ms past finishing lets the repeated start-up chain run too, so its start is queued
        // before draining.
        final long settled = SystemClock.uptimeMillis() + 5000;
        idleUntil(() -> SystemClock.uptimeMillis() > settled);
        Set<String> opened = new HashSet<String>();
        // Loops until the queue returns null, consuming every start the splash made.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
            opened.add(next.getComponent().getClassName());
        }
        assertEquals(1, opened.size());
        return opened.iterator().next();
    }

    /** The status line showed these texts in this order (others may come between). */
    private void assertSteps(String... steps) {
        // Greedy subsequence match: i advances only when a status text equals the next expected
        // step. Steps A,B against status A,x,A,B give i = 2 and pass; against status B,A they give
        // i = 1 and fail.
        int i = 0;
        for (String s : status) {
            if (i < steps.length && s.equals(steps[i])) {
                i++;
            }
        }
        // The failure message lists the expected steps and everything recorded, showing where the
        // order broke.
        assertEquals(Arrays.asList(steps) + " in " + status, steps.length, i);
    }

    @Test
    public void firstRunLocatesLoadsConfigStartsPushAndOpensGuide() throws Exception {
        String next = runSplash();
        assertSteps("初始化-开始", "连接-准备", "连接-成功", "定位-准备", "定位-成功", "初始化-结束");
        GarteViaApp app = GarteViaApp.getInstance();
        // Every config row on the server was loaded into the config model.
        assertEquals(server.list("config").size(), SysConfigMoudel.getSysConfigMoudel().result.size());
        assertEquals("上海", app.getAxConfig().getString("cur_cityname", ""));
        assertEquals("shanghai", app.getAxConfig().getString("cur_citypinyin", ""));
        assertFalse(app.client_id == null || app.client_id.isEmpty());
        assertEquals(SysStartActivity_.class.getName(), next);
    }

    @Test
    public void laterRunOpensHome() throws Exception {
        GarteViaApp.getInstance().getAxConfig().setBoolean("is_start", false);
        assertEquals(SysHomeActivity_.class.getName(), runSplash());
    }

    @Test
    public void failedConfigCallToastsAndStillGoesOn() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        String next = runSplash();
        assertTrue(ShadowToast.showedToast("网络请求失败(0)"));
        // The failed call leaves no connected step, no config model, and city pinyin "default",
        // yet the guide still opens.
        assertFalse(status.contains("连接-成功"));
        assertNull(SysConfigMoudel.getSysConfigMoudel());
        assertEquals("default", GarteViaApp.getInstance().getAxConfig().getString("cur_citypinyin", ""));
        assertEquals(SysStartActivity_.class.getName(), next);
    }

    /** Without the config (a start that could not load it), the store page's goods entry stays on the store. */
    @Test
    public void goodsEntryWithoutConfigStaysOnTheStore() throws Exception {
        RetailActivity_ page = storePage("1");
        page.findViewById(R.id.linearLayout_good).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
