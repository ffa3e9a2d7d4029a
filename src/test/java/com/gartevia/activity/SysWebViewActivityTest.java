/*
 * Builds the web view screen with title and url extras. It then checks that the action bar shows
 * the title and that the WebView's last loaded URL, read through its Robolectric shadow, is the
 * lottery URL.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;
import com.gartevia.config.AppUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SysWebViewActivityTest extends AppTestCase {

    @Test
    public void showsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent(GarteViaApp.getInstance(), SysWebViewActivity_.class)
                .putExtra("title", "抽奖").putExtra("url", AppUrl.LOTTERY_URL);
        SysWebViewActivity_ page = Robolectric.buildActivity(SysWebViewActivity_.class, intent).setup().get();
        assertEquals("抽奖", page.getSupportActionBar().getTitle());
        assertEquals(AppUrl.LOTTERY_URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
