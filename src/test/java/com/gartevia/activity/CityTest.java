/*
 * Robolectric tests for the city screen, which is opened from the home screen through its
 * right_menu2 button. They cover the screen's paged store list and pull-up loading, the city
 * picker with its side-bar index and its name filter, the store search, favourite ids on rows, and
 * failed requests. Each screen is reached by clicking in the previous one, taking the Intent that
 * the shadow recorded, and building the target activity from that Intent. A picked city is written
 * to the app config under sel_cityname and sel_citypinyin, and the city screen then reloads its
 * list for that city. The helpers pump the main looper, build touch gestures, and count data rows
 * without header and footer views.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.CityListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.views.SideBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CityTest extends AppTestCase {

    /**
     * Runs after every test, so a sign-in made by one test does not change the rows that later
     * tests see.
     */
    @After
    public void logout() {
        UserResponse.UserMoudel.clearUserMoudel();
    }

    @Test
    public void cityStoresListsTheLocatedCityPagedAndOpensAStore() throws Exception {
        // The located city is Shanghai, so the first page holds 10 stores. Adapter positions
        // include the list's header views, so position 1 is the first store row.
        CityActivity_ city = openCity();
        ListView list = (ListView) city.findViewById(R.id.listView);
        assertEquals("上海", ((TextView) city.findViewById(R.id.city_txt)).getText().toString());
        assertEquals(10, rows(list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("佳便利体验店", text(row, R.id.store_name));
        assertEquals("人民大道100号", text(row, R.id.store_type1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.isSignImage).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.notSignImage).getVisibility());
        assertEquals(View.VISIBLE, city.findViewById(R.id.web_view).getVisibility());
        assertEquals(View.GONE, city.findViewById(R.id.loading).getVisibility());

        // The first pull-up adds page 2, which has a single store (10 becomes 11), and the footer
        // stays visible. The second pull-up finds nothing more, so the footer hides and the count
        // stays at 11.
        pullUp(list);
        idleUntil(() -> rows(list) == 11);
        assertTrue(footerShown(list));
        pullUp(list);
        idleUntil(() -> !footerShown(list));
        assertEquals(11, rows(list));

        // Position 11 is the last store row. Tapping it starts the store page, which receives the
        // whole RetailModel as the serializable extra "store".
        list.performItemClick(null, 11, 11);
        Intent retail = shadowOf(city).getNextStartedActivity();
        assertEquals(RetailActivity_.class.getName(), retail.getComponent().getClassName());
        assertEquals("12", ((RetailModel) retail.getSerializableExtra("store")).sid);
    }

    @Test
    public void changeCityReloadsTheListForThePickedCity() throws Exception {
        // The picker puts two fixed rows above the city list: row 0 is the located city. That is
        // why the count is the city list size plus 2 and why the first city, 长沙, sits at position
        // 2.
        CityActivity_ city = openCity();
        CitySelectActivity_ select = openSelect(city);
        ListView cities = (ListView) select.findViewById(R.id.listView);
        assertEquals("上海", text(cities.getAdapter().getView(0, null, cities), R.id.cname));
        assertEquals(CityListResponse.getCitys().size() + 2, cities.getCount());
        assertEquals("长沙", ((CityListResponse.City) cities.getItemAtPosition(2)).name);

        SideBar bar = (SideBar) select.findViewById(R.id.sideBar);
        TextView dialog = (TextView) select.findViewById(R.id.dialog);
        // The bar is split into 26 equal letter bands. A y of 7.5/26 of the height lands in the
        // middle of band index 7 (A=0 … H=7), which is H.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 7.5f / 26); // "H"
        assertEquals("H", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Waits 200 ms of looper time so the jump to the H section finishes before the first
        // visible row is read.
        long later = SystemClock.uptimeMillis() + 200;
        idleUntil(() -> SystemClock.uptimeMillis() > later);
        assertEquals("杭州", ((CityListResponse.City) cities.getItemAtPosition(cities.getFirstVisiblePosition())).name);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 7.5f / 26);
        assertEquals(View.INVISIBLE, dialog.getVisibility());

        // The filter "杭" leaves 杭州 at position 2. Picking it closes the picker, saves both city
        // keys, and makes the city screen reload with the one store it has.
        pickCity(select, "杭");
        assertTrue(select.isFinishing());
        GarteViaApp app = GarteViaApp.getInstance();
        assertEquals("杭州", app.getAxConfig().getString("sel_cityname", ""));
        assertEquals("hangzhou", app.getAxConfig().getString("sel_citypinyin", ""));
        ListView list = (ListView) city.findViewById(R.id.listView);
        idleUntil(() -> rows(list) == 1);
        assertEquals("杭州", ((TextView) city.findViewById(R.id.city_txt)).getText().toString());
        assertEquals("西湖边小卖部", ((RetailModel) list.getItemAtPosition(1)).name);

        // 南京 has no stores, so the reload shows the no-result cover and leaves zero rows.
        pickCity(openSelect(city), "南京");
        idleUntil(() -> city.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    /**
     * An empty search field only shows a toast and starts nothing. With "便利" typed, the search
     * screen opens and reports six matches in its subtitle.
     */
    @Test
    public void searchStoresCountsTheMatchesAndOpensOne() throws Exception {
        CityActivity_ city = openCity();
        city.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(city).getNextStartedActivity());

        ((EditText) city.findViewById(R.id.search_txt)).setText("便利");
        city.findViewById(R.id.search_btn).performClick();
        Intent next = shadowOf(city).getNextStartedActivity();
        assertEquals(CitySearchActivity_.class.getName(), next.getComponent().getClassName());
        CitySearchActivity_ search = Robolectric.buildActivity(CitySearchActivity_.class, next).setup().get();
        idleUntil(() -> "共找到6个结果".equals(String.valueOf(search.getSupportActionBar().getSubtitle())));
        ListView list = (ListView) search.findViewById(R.id.listView);
        assertEquals(6, list.getCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(((RetailModel) list.getItemAtPosition(i)).name.contains("便利"));
        }

        // The search list has no header rows, so position 1 is the second match.
        list.performItemClick(null, 1, 1);
        Intent retail = shadowOf(search).getNextStartedActivity();
        assertEquals(RetailActivity_.class.getName(), retail.getComponent().getClassName());
        assertEquals("快客便利南京东路店", ((RetailModel) retail.getSerializableExtra("store")).name);
    }

    @Test
    public void searchWithoutMatchShowsNoResult() throws Exception {
        CityActivity_ city = openCity();
        ((EditText) city.findViewById(R.id.search_txt)).setText("没有这家店");
        city.findViewById(R.id.search_btn).performClick();
        Intent next = shadowOf(city).getNextStartedActivity();
        CitySearchActivity_ search = Robolectric.buildActivity(CitySearchActivity_.class, next).setup().get();
        idleUntil(() -> search.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals("共找到0个结果", String.valueOf(search.getSupportActionBar().getSubtitle()));
        assertEquals(0, ((ListView) search.findViewById(R.id.listView)).getCount());
    }

    /** Narrowing, changing and widening the city search always filters the full list. */
    @Test
    public void citySearchNarrowsAndWidensAgain() throws Exception {
        // Each text is filtered against the full city list, not against the previous result. For
        // example, "杭州" first narrows the list to one city, and "州" then brings back all five.
        // Clearing the text restores every city plus the two fixed rows.
        CityActivity_ city = openCity();
        CitySelectActivity_ select = openSelect(city);
        ListView cities = (ListView) select.findViewById(R.id.listView);
        EditText field = (EditText) select.findViewById(R.id.search_txt);
        field.setText("州");
        assertEquals(5 + 2, cities.getCount());
        field.setText("杭州");
        assertEquals("[杭州]", names(cities));
        field.setText("州");
        assertEquals("[福州, 广州, 杭州, 柳州, 郑州]", names(cities));
        field.setText("长");
        assertEquals("[长沙]", names(cities));
        field.setText("成");
        assertEquals("[成都]", names(cities));
        field.setText("");
        assertEquals(CityListResponse.getCitys().size() + 2, cities.getCount());

        // the located city (row 0) can be picked while the list is filtered to another city
        field.setText("成");
        // Row 0 (the located city) stays in place under a filter. Tapping it picks shanghai even
        // though the filter shows only 成都.
        cities.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        assertEquals("shanghai", GarteViaApp.getInstance().getAxConfig().getString("sel_citypinyin", ""));
    }

    /** After the pages of a city ran out, picking a city again brings load-more back. */
    @Test
    public void loadMoreReturnsAfterTheCityChanges() throws Exception {
        // Two pull-ups use up the pages of Shanghai. Picking the same city again resets paging: 10
        // rows with the footer shown, and a further pull-up loads page 2 once more.
        CityActivity_ city = openCity();
        ListView list = (ListView) city.findViewById(R.id.listView);
        pullUp(list);
        idleUntil(() -> rows(list) == 11);
        pullUp(list);
        idleUntil(() -> !footerShown(list));

        CitySelectActivity_ select = openSelect(city);
        ((ListView) select.findViewById(R.id.listView)).performItemClick(null, 0, 0); // the located city, 上海
        idleUntil(() -> rows(list) == 10 && footerShown(list));
        pullUp(list);
        idleUntil(() -> rows(list) == 11);
    }

    /** Rows carry the favourite id of the signed-in user's favourites, "0" otherwise. */
    @Test
    public void storesCarryTheUsersFavouriteId() throws Exception {
        // There are two favourites for different uids. The assertions expect the id 31 record on
        // the second store row and "0" on the others, so the record with uid 2001 never shows up
        // for the signed-in user.
        server.list("favorites").add(JSON.parseObject("{\"id\":\"31\",\"uid\":\"1001\",\"sid\":\"2\"}"));
        server.list("favorites").add(JSON.parseObject("{\"id\":\"32\",\"uid\":\"2001\",\"sid\":\"3\"}"));
        logIn();

        ListView list = (ListView) openCity().findViewById(R.id.listView);
        assertEquals("0", ((RetailModel) list.getItemAtPosition(1)).id);
        assertEquals("31", ((RetailModel) list.getItemAtPosition(2)).id);
        assertEquals("0", ((RetailModel) list.getItemAtPosition(3)).id);
    }

    /** A failed load-more asks for the same page again; a failed first page shows the no-network cover. */
    @Test
    public void failedRequestsRetryThePageAndShowNoNet() throws Exception {
        CityActivity_ city = openCity();
        ListView list = (ListView) city.findViewById(R.id.listView);
        // put returns the previous stores data, which is saved here and restored later. The string
        // "x" makes the route fail with status 500.
        Object stores = server.data.put("stores", "x"); // the route throws: a server error
        pullUp(list);
        idleUntil(() -> ShadowToast.showedToast("网络请求失败(500)"));
        server.data.put("stores", stores);
        // The retry yields 11 rows, so the failed page 2 was requested again rather than skipped.
        pullUp(list);
        idleUntil(() -> rows(list) == 11);

        // With the route failing again, the reload for a newly picked city fails on its first
        // page, and that shows the no-network cover instead of a toast-only error.
        server.data.put("stores", "x");
        pickCity(openSelect(city), "杭");
        idleUntil(() -> city.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
    }

    // ---- helpers ----

    private static void pump() {
        // Runs at most 50 queued main-looper tasks and stops as soon as the looper is idle. The
        // cap keeps a task that keeps reposting itself from stalling a gesture.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Home (located in Shanghai by default) → its city entry → the city screen with its first page. */
    private CityActivity_ openCity() throws Exception {
        // Home has to finish loading its own list and close its refresh header before its city
        // entry is tapped. The assertion makes sure the located city is Shanghai, which the other
        // tests rely on.
        SysHomeActivity_ home = Robolectric.buildActivity(SysHomeActivity_.class).setup().get();
        ListView stores = (ListView) home.findViewById(R.id.listView);
        idleUntil(() -> stores.getCount() > 0);
        long refreshed = SystemClock.uptimeMillis() + 2000; // home's pull-to-refresh header closes
        idleUntil(() -> SystemClock.uptimeMillis() > refreshed);
        assertEquals("shanghai", GarteViaApp.getInstance().getAxConfig().getString("cur_citypinyin", ""));
        home.findViewById(R.id.right_menu2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CityActivity_.class.getName(), next.getComponent().getClassName());
        CityActivity_ city = Robolectric.buildActivity(CityActivity_.class, next).setup().get();
        ListView list = (ListView) city.findViewById(R.id.listView);
        idleUntil(() -> rows(list) > 0);
        return city;
    }

    /**
     * Opens the picker through the city screen's city button and returns the built picker
     * activity.
     */
    private static CitySelectActivity_ openSelect(CityActivity_ city) {
        city.findViewById(R.id.city_btn).performClick();
        Intent next = shadowOf(city).getNextStartedActivity();
        assertEquals(CitySelectActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CitySelectActivity_.class, next).setup().get();
    }

    /** Types into the city search and taps the first city it leaves. */
    private static void pickCity(Activity select, String typed) {
        ((EditText) select.findViewById(R.id.search_txt)).setText(typed);
        ((ListView) select.findViewById(R.id.listView)).performItemClick(null, 2, 2);
    }

    /**
     * Skips the two fixed rows at the top and joins the city names, for example "[福州, 广州]".
     */
    private static String names(ListView cities) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 2; i < cities.getCount(); i++) {
            b.append(i > 2 ? ", " : "").append(((CityListResponse.City) cities.getItemAtPosition(i)).name);
        }
        return b.append("]").toString();
    }

    /**
     * Counts data rows only. With one header and one footer, a count of 12 gives 10 rows.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The footer is the last adapter position. Its first child is visible while load-more is still
     * offered and hidden once the pages run out.
     */
    private static boolean footerShown(ListView list) {
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sends one event at the view's horizontal centre, using the same time for the down time and
     * the event time.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
    }

    /** Drags the list upward until its end and lets go, as a user pulls up at the end of the list. */
    private static void pullUp(ListView list) {
        // The gesture starts 5 px above the bottom edge.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty moves of 100 px each, 500 ms apart, pump the looper between steps so the list
        // scrolls and reacts as it would during a real drag. Together they travel 3000 px, which
        // matches the final move and the release point.
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
            pump();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 31 * 500, MotionEvent.ACTION_MOVE, x, y - 3000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * 500, MotionEvent.ACTION_UP, x, y - 3000, 0));
    }
}
