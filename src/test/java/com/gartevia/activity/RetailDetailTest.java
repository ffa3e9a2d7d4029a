/*
 * Robolectric tests for the store detail screen, which is opened from the store page's slide menu.
 * They cover the store fields and stars, the favourite icon for each user, dialing, reviews paged
 * by a footer, writing a review behind login, the map screen with navigation, and the offline
 * state. Each test starts anonymous and moves between screens by building the next Intent the
 * shadow recorded. The test server holds stores, favorites and comments lists, which tests seed
 * before opening screens and read back afterwards to check what the app sent.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.gartevia.AppTestCase;
import com.gartevia.adapter.ListViewAdapterByComment;
import com.gartevia.app.map.LocationManager;
import com.gartevia.entity.response.CommentsListResponse.Comment;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.views.CommentListView;
import com.gartevia.views.StoreStarImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RetailDetailTest extends AppTestCase {

    /**
     * Clears the user before each test, so every test starts anonymous unless it logs in itself.
     */
    @Before
    public void anonymous() {
        UserResponse.UserMoudel.clearUserMoudel();
    }

    /**
     * Asserts that the recorded Intent targets the expected class before it builds and sets up
     * that activity.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The detail opened from the store page's reviews entry, once its detail has loaded. */
    private RetailDetailActivity_ detail(String sid) throws Exception {
        // Waits until the action bar title matches the store name held by the server and at least
        // one review row exists, so callers only ever see a fully loaded detail.
        RetailActivity_ store = storePage(sid);
        store.getSlidingMenu().getMenu().findViewById(R.id.home_silding_evaluate).performClick();
        RetailDetailActivity_ d = next(store, RetailDetailActivity_.class);
        String name = server.find("stores", "sid", sid).getString("name");
        idleUntil(() -> name.equals(d.getSupportActionBar().getTitle()) && adapter(d).getCount() > 0);
        return d;
    }

    /**
     * The review list wraps its adapter in a HeaderViewListAdapter because of its footer.
     * Unwrapping it gives counts and items for reviews only.
     */
    private static ListViewAdapterByComment adapter(RetailDetailActivity_ d) {
        CommentListView list = (CommentListView) d.findViewById(R.id.comments_list);
        return (ListViewAdapterByComment) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Counts the stars whose drawable came from star_light. The child count is asserted to be 5 as
     * well, so a strip with the wrong number of stars fails even when the lit count matches.
     */
    private static int litStars(RetailDetailActivity_ d) {
        StoreStarImageView stars = (StoreStarImageView) d.findViewById(R.id.star_warp);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.star_light) {
                lit++;
            }
        }
        assertEquals(5, stars.getChildCount());
        return lit;
    }

    /**
     * Returns the resource id the view's drawable was created from, which tells the stored
     * favourite icon apart from the unstored one.
     */
    private static int iconOf(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void storeDetailShowsTheStoreItsFavouriteAndDials() throws Exception {
        // User 1001 holds favourite 7 for store 1, so the detail shows the stored icon.
        login("token1001");
        JSONObject fav = new JSONObject();
        fav.put("id", "7");
        fav.put("uid", "1001");
        fav.put("sid", "1");
        server.list("favorites").add(fav);

        RetailDetailActivity_ d = detail("1");
        assertEquals("二十四小时营业的社区便利店", text(d.getWindow().getDecorView(), R.id.store_info));
        assertEquals("便利店", text(d.getWindow().getDecorView(), R.id.classify_content));
        assertEquals("021-60000001", text(d.getWindow().getDecorView(), R.id.store_phone));
        assertEquals("人民大道100号", text(d.getWindow().getDecorView(), R.id.store_address));
        assertEquals(View.VISIBLE, d.findViewById(R.id.is_sign).getVisibility());
        assertEquals(5, litStars(d));
        assertEquals(R.drawable.fav_icon_stored, iconOf(d, R.id.favorite));

        // Tapping the phone row starts a dial Intent for the shown number; it does not call
        // directly.
        d.findViewById(R.id.phone_layout).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());

        // the favourite is that user's only: anonymous sees it not stored, and the tap asks for a login
        UserResponse.UserMoudel.clearUserMoudel();
        // Once signed out, the same store shows the unstored icon. Tapping it shows the login
        // prompt and opens the login screen instead of adding a favourite.
        RetailDetailActivity_ anon = detail("1");
        assertEquals(R.drawable.fav_icon, iconOf(anon, R.id.favorite));
        anon.findViewById(R.id.favorite).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity_.class.getName(), shadowOf(anon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviewsComeTenAPageNewestFirstAndMoreAreAppended() throws Exception {
        // The first page has 10 reviews with the newest first: row 0 is the latest review, and row
        // 4 holds an older one.
        RetailDetailActivity_ d = detail("1");
        ListViewAdapterByComment reviews = adapter(d);
        assertEquals(10, reviews.getCount());
        CommentListView list = (CommentListView) d.findViewById(R.id.comments_list);
        View row = reviews.getView(0, null, list);
        assertEquals("婷婷", text(row, R.id.user_name));
        assertEquals("会员活动划算", text(row, R.id.comment_content));
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.comment_rating_bar)).getRating(), 0);
        assertFalse(text(row, R.id.comment_date).isEmpty());
        assertEquals("包子早上就卖完了，要早点来", reviews.getItem(4).comment);

        // pulling up (the footer) appends page 2 after page 1
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Page 2 has two reviews, which are added at rows 10 and 11 while row 0 stays as it was.
        // That shows that pages are appended and not reloaded.
        footer.performClick();
        idleUntil(() -> reviews.getCount() == 12);
        assertEquals("会员活动划算", reviews.getItem(0).comment);
        assertEquals("半夜也能买到东西，方便", reviews.getItem(10).comment);
        assertEquals("东西很全，店员很热情", reviews.getItem(11).comment);

        // an empty page 3 ends the list: the footer goes and nothing else loads
        footer.performClick();
        TextView footerText = (TextView) ((android.view.ViewGroup) footer).getChildAt(0);
        idleUntil(() -> footerText.getVisibility() == View.GONE);
        // Once the list has ended, a further tap on the footer loads nothing: after the looper
        // idles, the count is still 12.
        footer.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(12, reviews.getCount());
    }

    @Test
    public void writeAReviewBehindLoginReloadsTheReviewsAndTheStars() throws Exception {
        // Store 2 is opened anonymously, so the first tap on "comment" only prompts for login.
        RetailDetailActivity_ d = detail("2");
        d.findViewById(R.id.comment).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity_.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        login("token1001");
        d.findViewById(R.id.comment).performClick();
        RetailAddCommentActivity_ add = next(d, RetailAddCommentActivity_.class);
        // Keeps the server's review count so each rejected send can be checked to have stored
        // nothing.
        int before = server.list("comments").size();

        // An empty review is refused by the app itself before any request is sent.
        add.findViewById(R.id.btn_comment_send).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.the_comment_need_more_character),
                ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("comments").size());

        // a rejected send (stale token) shows the server's message and stays
        ((RatingBar) add.findViewById(R.id.rating_bar)).setRating(1f);
        ((EditText) add.findViewById(R.id.comment_edit)).setText("太贵了");
        // Replacing the token makes the server reject the send. The screen shows the server's
        // message and stays open.
        UserResponse.UserMoudel.getUser().auto_token = "expired";
        add.findViewById(R.id.btn_comment_send).performClick();
        idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(before, server.list("comments").size());

        // A fresh login restores a valid token. The accepted send closes the screen, and the
        // detail reloads so the new review comes first. Four reviews in total means store 2 had
        // three before.
        login("token1001");
        add.findViewById(R.id.btn_comment_send).performClick();
        idleUntil(() -> add.isFinishing() && "太贵了".equals(adapter(d).getItem(0).comment));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        Comment mine = adapter(d).getItem(0);
        assertEquals("小明", mine.username);
        assertEquals("1", mine.rating);
        assertEquals(4, adapter(d).getCount());

        // 4, 4, 4 and 1 give 3.25: the store now has three stars
        assertEquals(3, server.find("stores", "sid", "2").getIntValue("rating"));
        assertEquals(3, litStars(detail("2")));
    }

    @Test
    public void storeOnTheMapWithTheUserAndTheRouteOrTheMarket() throws Exception {
        // Three entry points reach the map: the menu item, the address row, and the store page's
        // slide menu. All three must carry the same coordinates as strings, plus the store's name
        // and address.
        RetailDetailActivity_ d = detail("1");
        shadowOf(d).clickMenuItem(R.id.item_map);
        Intent fromMenu = shadowOf(d).getNextStartedActivity();
        d.findViewById(R.id.address_layout).performClick();
        Intent fromRow = shadowOf(d).getNextStartedActivity();
        RetailActivity_ store = storePage("1");
        store.getSlidingMenu().getMenu().findViewById(R.id.home_silding_local).performClick();
        Intent fromStore = shadowOf(store).getNextStartedActivity();
        for (Intent i : new Intent[] {fromMenu, fromRow, fromStore}) {
            assertEquals(RetailMapActivity_.class.getName(), i.getComponent().getClassName());
            assertEquals(31.231, Double.parseDouble(i.getStringExtra("lat")), 1e-9);
            assertEquals(121.474, Double.parseDouble(i.getStringExtra("lon")), 1e-9);
            assertEquals("佳便利体验店", i.getStringExtra("name"));
            assertEquals("人民大道100号", i.getStringExtra("address"));
        }

        // the launcher starts locating at app start, so a first fix is there before the map opens (without one, the
        // map's own request adds a second "bdgps" that Robolectric, unlike Android, delivers after the unregister)
        LocationManager.getInstance().updateLocation();
        idleUntil(() -> LocationManager.getInstance().getLocation() != null);
        // The loop keeps the last ItemizedOverlay it finds. Points are stored in millionths of a
        // degree, so 31.231 becomes 31231000.
        RetailMapActivity_ map = Robolectric.buildActivity(RetailMapActivity_.class, fromRow).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.map);
        ItemizedOverlay<?> markers = null;
        for (Overlay o : mapView.getOverlays()) {
            if (o instanceof ItemizedOverlay) {
                markers = (ItemizedOverlay<?>) o;
            }
        }
        assertNotNull(markers);
        assertEquals(31231000, markers.getItem(0).getPoint().getLatitudeE6());
        assertEquals(121474000, markers.getItem(0).getPoint().getLongitudeE6());
        // The popup is the map view's first child: t1 holds the name, t3 the address, and t2 the
        // distance once a location fix exists.
        View pop = mapView.getChildAt(0);
        assertEquals("佳便利体验店", text(pop, R.id.t1));
        assertEquals("人民大道100号", text(pop, R.id.t3));

        // the location arrives: a marker for the user and the distance in the popup
        ItemizedOverlay<?> m = markers;
        // When the fix arrives, a second marker with the my_location icon is added. The popup
        // distance must then be whole metres in the "距离<n>m" format and lie in the expected range.
        idleUntil(() -> m.size() == 2);
        assertEquals(R.drawable.my_location, shadowOf(m.getItem(1).getMarker()).getCreatedFromResId());
        String distance = text(pop, R.id.t2);
        assertTrue(distance, distance.matches("距离\\d+m"));
        int metres = Integer.parseInt(distance.replaceAll("\\D", ""));
        assertTrue(distance, metres > 600 && metres < 1100);

        // navigate: the market page without the map app, its route with it
        shadowOf(map).clickMenuItem(R.id.item_navigate);
        Intent market = shadowOf(map).getNextStartedActivity();
        assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        shadowOf(map).clickMenuItem(R.id.item_navigate);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("bdapp://map/direction?origin=latlng:"));
        assertTrue(route.getDataString(), route.getDataString().contains("destination=latlng:+" + fromRow.getStringExtra("lat") + "," + fromRow.getStringExtra("lon") + "|"));
    }

    @Test
    public void offlineDetailShowsTheNoNetCoverAndItsFavouriteStillAdds() throws Exception {
        // With the server stopped, the detail shows the no-network cover, hides the loading view,
        // and reports status 0.
        login("token1001");
        server.stop();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RetailDetailActivity_.class).putExtra("sid", "1");
        RetailDetailActivity_ d = Robolectric.buildActivity(RetailDetailActivity_.class, open).setup().get();
        idleUntil(() -> d.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.loading).getVisibility());
        assertTrue(ShadowToast.showedToast("网络请求失败(0)"));

        // back online, a tap on the favourite of the detail that never loaded adds the store
        server.start();
        // Requests reach the test server through the http.proxyPort property, so it is set again
        // to the port the restarted server reports.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The detail never loaded, yet the favourite is added for store 1. The store id therefore
        // comes from the Intent's "sid" extra, not from loaded detail data.
        d.findViewById(R.id.favorite).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.list("favorites").getJSONObject(0).getString("sid"));
    }
}
