/*
 * Exercises the home screen against the test server: the store list for the located city,
 * pull-to-refresh, the no-network and no-result covers, the unread badge, and the entry buttons.
 * open() builds the activity and waits until stores are listed or either cover is visible, then
 * lets 2000 ms of uptime pass. The small helpers read names, visibility, the title and started
 * intents from the activity held in home. After each test, forget() removes the baidu.location
 * property and the user.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.sdk.app.eventbus.AxEventBus;
import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse.UserMoudel;
import com.gartevia.event.AddressListEvent;
import com.gartevia.event.HomeRefreshEvent;
import com.gartevia.event.UnreadMessageEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysHomeActivityTest extends AppTestCase {

    /**
     * Set by open(). Every helper dereferences it, so open() must run first in each test.
     */
    private SysHomeActivity_ home;

    @After
    public void forget() {
        // One test sets this property to fixed coordinates; clearing it keeps that location out of
        // later tests.
        System.clearProperty("baidu.location");
        UserMoudel.clearUserMoudel();
    }

    /** Opens home as the launcher does; waits for stores or a cover, and for the refresh to close. */
    private void open() throws Exception {
        home = Robolectric.buildActivity(SysHomeActivity_.class,
                new Intent(GarteViaApp.getInstance(), SysHomeActivity_.class)).setup().get();
        // Any of three outcomes ends the first wait, so one helper serves the loaded, offline and
        // empty-area tests.
        idleUntil(() -> names().size() > 0 || shown(R.id.no_net) || shown(R.id.no_result));
        final long closed = SystemClock.uptimeMillis() + 2000;
        idleUntil(() -> SystemClock.uptimeMillis() > closed);
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < home.listView.getCount(); i++) {
            names.add(((RetailModel) home.listView.getItemAtPosition(i)).name);
        }
        return names;
    }

    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Clicks the view and takes the one intent the click started, or null if it started none.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Appends a message for recipient to the server's messages list. Only entries with read false
     * count toward the badge: two unread and one read give "2".
     */
    private void message(String to, boolean read) {
        JSONObject m = new JSONObject();
        m.put("to", to);
        m.put("read", read);
        server.list("messages").add(m);
    }

    @Test
    public void listsTheCitysStoresNearestFirstAndOpensOne() throws Exception {
        open();
        assertEquals("上海", title());
        // the fourth Shanghai store is 6 km away, beyond the 3 km radius; the fifth is in Hangzhou
        assertEquals(Arrays.asList("快客便利南京东路店", "佳便利体验店", "好邻居福州路店"), names());
        ListView list = home.listView;
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("好邻居福州路店", text(row, R.id.store_name));
        assertEquals("福州路300号", text(row, R.id.store_address));
        // The store at index 2 is over a kilometre away, so its distance reads like 1.2km. Row 0
        // is near enough to show whole metres.
        assertTrue(text(row, R.id.store_distance).matches("1\\.\\d+km"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.notSignImage).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.store_img)).getDrawable());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.store_distance).matches("\\d+m"));

        // Row 1 is the store with sid 1. The click starts RetailActivity_ with that model under
        // "store".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(RetailActivity_.class.getName(), store.getComponent().getClassName());
        assertEquals("1", ((RetailModel) store.getSerializableExtra("store")).sid);
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        open();
        // Clones the first seeded store, so every other field is copied, and gives it sid 9 and
        // new coordinates. The later assertion expects it first in the reloaded list.
        JSONObject opened = (JSONObject) server.list("stores").getJSONObject(0).clone();
        opened.put("sid", "9");
        opened.put("name", "新开便利店");
        opened.put("lat", 31.2364);
        opened.put("lon", 121.4802);
        server.list("stores").add(opened);

        View frame = home.findViewById(R.id.mPtrFrame);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y 50, 25 moves in 25-pixel steps up to 650 (600 px in all),
        // then up. All events share one timestamp.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 50; y <= 650; y += 25) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
        // Four names means the reload returned the added store along with the three already
        // listed.
        idleUntil(() -> names().size() == 4);
        assertEquals("新开便利店", names().get(0));
    }

    @Test
    public void offlineShowsTheNoNetworkCoverAndRetryLoads() throws Exception {
        // Binding port 0 and closing it yields a port nothing listens on. Routing the HTTP proxy
        // there makes the app's requests fail, which shows as the toast with code 0.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        open();
        assertTrue(shown(R.id.no_net));
        assertFalse(shown(R.id.no_result));
        assertTrue(ShadowToast.showedToast("网络请求失败(0)"));

        // Points the proxy back at the test server before retrying from the cover's refresh
        // button.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        home.findViewById(R.id.home_default_refresh).performClick();
        idleUntil(() -> names().size() == 3);
        assertFalse(shown(R.id.no_net));
        assertEquals("上海", title());
    }

    @Test
    public void noStoreNearbyCoverOpensTheCityStoresOrTheExperienceStore() throws Exception {
        // With this location the title becomes 南京 and no store is in range, so the no-result cover
        // shows.
        System.setProperty("baidu.location", "32.0603,118.7969");
        open();
        assertEquals("南京", title());
        assertTrue(shown(R.id.no_result));
        assertEquals(CityActivity_.class.getName(), click(R.id.home_default_city).getComponent().getClassName());

        // The experience button starts the store screen asynchronously, so the queue is polled
        // until an intent appears; the one-element array lets the lambda keep it.
        home.findViewById(R.id.home_default_experience).performClick();
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(RetailActivity_.class.getName(), next[0].getComponent().getClassName());
        // The sid must equal the server config value named default_retail_id, and isExperience
        // must be Boolean true.
        assertEquals(server.find("config", "name", "default_retail_id").getString("value"),
                ((RetailModel) next[0].getSerializableExtra("store")).sid);
        assertEquals(Boolean.TRUE, next[0].getExtras().get("isExperience"));
    }

    @Test
    public void badgeCountsUnreadMessagesAndFollowsTheLoginEvents() throws Exception {
        // Messages are added before open, so the first badge count is 2 unread for the device.
        message(GarteViaApp.getInstance().deviceid, false);
        message(GarteViaApp.getInstance().deviceid, false);
        message(GarteViaApp.getInstance().deviceid, true);
        open();
        // The badge is taken as the second child of right_menu1's parent view.
        final TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.right_menu1).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // a login (UserLoginActivity) sets the user, then posts these three events
        message("1001", false);
        logIn();
        AxEventBus.getInstance().post(new HomeRefreshEvent());
        AxEventBus.getInstance().post(new UnreadMessageEvent());
        AxEventBus.getInstance().post(new AddressListEvent());
        // Both the badge text and the address cache filled by AddressListEvent must be in place
        // before the wait ends.
        idleUntil(() -> "1".equals(badge.getText().toString())
                && UserAddressListResponse.getUserAddressListResult().contents != null);
        // the seeded addresses of user 1001
        assertEquals(2, UserAddressListResponse.getUserAddressListResult().contents.size());
    }

    @Test
    public void entryButtonsOpenTheScreensNothingElseStarts() throws Exception {
        open();
        // Parallel arrays: clicking ids[i] must start opens[i]. While logged out, left_menu and
        // button2 both lead to login, and the login prompt toast is checked after the loop.
        int[] ids = { R.id.left_menu, R.id.right_menu1, R.id.right_menu2, R.id.button1, R.id.button2 };
        Class<?>[] opens = { UserLoginActivity_.class, UserMessageActivity_.class, CityActivity_.class,
                SysPromotionActivity_.class, UserLoginActivity_.class };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(opens[i].getName(), click(ids[i]).getComponent().getClassName());
        }
        assertTrue(ShadowToast.showedToast("请先登录"));
        // button3 and floating_btn both open the web view, carrying the game and lottery URLs.
        Intent games = click(R.id.button3);
        assertEquals(SysWebViewActivity_.class.getName(), games.getComponent().getClassName());
        assertEquals(AppUrl.GAME_URL, games.getStringExtra("url"));
        assertEquals(AppUrl.LOTTERY_URL, click(R.id.floating_btn).getStringExtra("url"));

        // After logIn the same two buttons reach the user centre and coupons instead of login.
        logIn();
        assertEquals(UserActivity_.class.getName(), click(R.id.left_menu).getComponent().getClassName());
        assertEquals(UserCouponActivity_.class.getName(), click(R.id.button2).getComponent().getClassName());
    }
}
