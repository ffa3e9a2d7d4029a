/*
 * Drives the store page through Robolectric, reaching it the way a user does. Home is built, its
 * store list is searched for the row whose RetailModel has the wanted sid, that row is clicked,
 * and the intent home started is used to build RetailActivity_. openHome, storeRowFromHome and
 * openStore chain in that order and are package-visible. Each test then checks one part of the
 * page: the header, the sliding menu's targets, the favourite toggle against the server's
 * favorites list, or the goods entry.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevia.AppTestCase;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.views.StoreStarImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The store page: header, sliding menu, favourite, goods entry. */
public class RetailStoreTest extends AppTestCase {

    @Before
    @After
    public void logOut() {
        UserResponse.UserMoudel.clearUserMoudel();
    }

    /** Opens home and waits for its nearby stores and for the refresh header to close. */
    static SysHomeActivity_ openHome() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so home has issued its list
        // request before the waits below begin.
        SysHomeActivity_ home = Robolectric.buildActivity(SysHomeActivity_.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // The condition holds once store 1's row is in the adapter; rowOf returns -1 until the
        // nearby-store response has been bound.
        idleUntil(() -> rowOf(list, "1") >= 0);
        // A fixed 2000 ms of uptime is then let pass. For example, if uptime is 10000 here, the
        // wait ends once uptime exceeds 12000.
        long closed = SystemClock.uptimeMillis() + 2000;
        idleUntil(() -> SystemClock.uptimeMillis() > closed);
        return home;
    }

    /** Taps the row of the store sid on home; returns the started intent. */
    static Intent storeRowFromHome(String sid) throws InterruptedException {
        SysHomeActivity_ home = openHome();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // The click fires home's item click listener. getNextStartedActivity takes the resulting
        // intent off the queue in home's shadow, so it is read from home, not from any store page.
        list.performItemClick(null, rowOf(list, sid), 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Linear scan comparing sid with equals, skipping adapter items that are not RetailModel.
     * Returns the first matching position, or -1 when none matches or the adapter is empty.
     */
    private static int rowOf(ListView list, String sid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RetailModel && sid.equals(((RetailModel) item).sid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the store page from the very intent home produced, so whatever extras home puts on a
     * row click reach RetailActivity_ as they were sent.
     */
    static RetailActivity_ openStore(String sid) throws InterruptedException {
        return Robolectric.buildActivity(RetailActivity_.class, storeRowFromHome(sid)).setup().get();
    }

    /**
     * Returns the resource id the background drawable was created from, so tests compare ids such
     * as R.drawable.isfav0 rather than bitmaps.
     */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Each call consumes one queued intent. A second call after a single click returns null.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void storePageShowsTheStoreAndItsMenuOpensEachScreen() throws Exception {
        RetailActivity_ page = openStore("1");
        assertEquals("佳便利体验店", ((TextView) page.findViewById(R.id.store_name)).getText().toString());
        assertEquals("人民大道100号", ((TextView) page.findViewById(R.id.store_address)).getText().toString());
        TextView distance = (TextView) page.findViewById(R.id.store_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        // Store 1 shows its distance in whole metres, for example 350m. A kilometre form would not
        // match.
        assertTrue(distance.getText().toString().matches("\\d+m"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.flagship).getVisibility());
        assertEquals(R.drawable.isuserquan1, background(page.findViewById(R.id.isuserquan)));
        assertEquals(R.drawable.isfav0, background(page.findViewById(R.id.store_fav)));

        // item_more toggles the sliding menu: this click opens it, and the same click at the end
        // of the test closes it.
        shadowOf(page).clickMenuItem(R.id.item_more);
        assertTrue(page.getSlidingMenu().isMenuShowing());

        page.findViewById(R.id.home_silding_local).performClick();
        Intent map = next(page);
        assertEquals(RetailMapActivity_.class.getName(), map.getComponent().getClassName());
        // lat travels as a string extra and is parsed back to a double. The 1e-9 tolerance only
        // absorbs formatting of the same value.
        assertEquals(31.231, Double.parseDouble(map.getStringExtra("lat")), 1e-9);
        assertEquals("人民大道100号", map.getStringExtra("address"));

        page.findViewById(R.id.home_silding_evaluate).performClick();
        Intent detail = next(page);
        assertEquals(RetailDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("sid"));

        page.findViewById(R.id.home_silding_tel).performClick();
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());

        // With no user set, the favourites button routes to login. After logIn the same button
        // opens the favourites list and also finishes the store page.
        page.findViewById(R.id.home_menu_fav).performClick();
        assertEquals(UserLoginActivity_.class.getName(), next(page).getComponent().getClassName());
        logIn();
        page.findViewById(R.id.home_menu_fav).performClick();
        assertEquals(UserFavoriteActivity_.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());

        page.findViewById(R.id.home_menu_city).performClick();
        assertEquals(CityActivity_.class.getName(), next(page).getComponent().getClassName());

        shadowOf(page).clickMenuItem(R.id.item_more);
        assertFalse(page.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void headerHidesWhatTheStoreLacksAndPhoneFallsBackToMobile() throws Exception {
        // Takes store 2's intent from home and edits its serialized model before building the
        // page. A distance of "0" hides the distance line, and an empty telphone makes the dial
        // fall back to the mobile number.
        Intent row = storeRowFromHome("2");
        RetailModel store = (RetailModel) row.getSerializableExtra("store");
        store.distance = "0";
        store.telphone = "";
        // The edited model is put back under the same key, so the page reads the changed fields.
        row.putExtra("store", store);
        RetailActivity_ page = Robolectric.buildActivity(RetailActivity_.class, row).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.store_distance).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.flagship).getVisibility());
        assertEquals(R.drawable.isuserquan0, background(page.findViewById(R.id.isuserquan)));

        page.findViewById(R.id.home_silding_tel).performClick();
        assertEquals("tel:13900000002", next(page).getDataString());
    }

    @Test
    public void favouriteNeedsLoginThenAddsAndDeletes() throws Exception {
        RetailActivity_ page = openStore("1");
        View fav = page.findViewById(R.id.store_fav);
        // Without a user the click only toasts and opens login. The empty favorites list shows
        // nothing was stored on the server.
        fav.performClick();
        assertEquals(page.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity_.class.getName(), next(page).getComponent().getClassName());
        assertEquals(0, server.list("favorites").size());

        logIn();
        fav.performClick();
        // The add is detected by its toast. After it the icon is isfav1, and one entry exists
        // carrying the logged-in uid 1001 and sid 1.
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.isfav1, background(fav));
        assertEquals(1, server.list("favorites").size());
        assertEquals("1001", server.list("favorites").getJSONObject(0).getString("uid"));
        assertEquals("1", server.list("favorites").getJSONObject(0).getString("sid"));

        // A second click on the same view deletes the entry, so the button toggles on the page's
        // own favourite state.
        fav.performClick();
        idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.isfav0, background(fav));
        assertEquals(0, server.list("favorites").size());
    }

    @Test
    public void favouriteFromTwoPagesKeepsOneEntryAndAStaleDeleteFails() throws Exception {
        logIn();
        RetailActivity_ first = openStore("1");
        RetailActivity_ second = openStore("1");
        View fav1 = first.findViewById(R.id.store_fav), fav2 = second.findViewById(R.id.store_fav);
        // The second page was opened before the add, so its click is another add. The server
        // answers with the already-favourited toast and still keeps one entry.
        fav1.performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        fav2.performClick();
        idleUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.list("favorites").size());

        // the page opened now shows the store as a favourite; the second page deletes the one entry
        assertEquals(R.drawable.isfav1, background(openStore("1").findViewById(R.id.store_fav)));
        // After that reply the second page's next click is a delete, and it removes the single
        // entry.
        fav2.performClick();
        idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The first page still holds the favourite state from its own add, so it sends a delete
        // for an entry that is gone. The not-found toast appears, and its icon stays isfav1.
        fav1.performClick();
        idleUntil(() -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.isfav1, background(fav1));
        assertEquals(0, server.list("favorites").size());
    }

    @Test
    public void goodsEntryOpensTheGoodsWithTheFirstCategory() throws Exception {
        RetailActivity_ page = openStore("1");
        // The goods entry sends tid as an Integer 1 (the first category) together with the same
        // store model.
        page.findViewById(R.id.linearLayout_good).performClick();
        Intent goods = next(page);
        assertEquals(RetailGoodActivity_.class.getName(), goods.getComponent().getClassName());
        assertEquals(Integer.valueOf(1), goods.getSerializableExtra("tid"));
        assertEquals("1", ((RetailModel) goods.getSerializableExtra("store")).sid);
    }

    @Test
    public void aRecycledHomeRowKeepsFiveStars() throws Exception {
        // The row view is built fresh once, then passed back three times as convertView, as
        // recycling does.
        ListView list = (ListView) openHome().findViewById(R.id.listView);
        int pos = rowOf(list, "1");
        View row = list.getAdapter().getView(pos, null, list);
        for (int i = 0; i < 3; i++) {
            row = list.getAdapter().getView(pos, row, list);
        }
        StoreStarImageView stars = (StoreStarImageView) row.findViewById(R.id.store_start);
        // imageViews is private, so it is read by reflection. Five entries there and five children
        // mean rebinding does not add stars.
        Field held = StoreStarImageView.class.getDeclaredField("imageViews");
        held.setAccessible(true);
        assertEquals(5, ((List<?>) held.get(stars)).size());
        assertEquals(5, stars.getChildCount());
    }
}
