/*
 * Exercises the retail goods screen end to end under Robolectric against the test server: paging,
 * pull-to-refresh, category and price filters, price ordering, the cart badge and drawer, and the
 * checkout price check. Each test reaches the screen the way a user does, through openGoods, which
 * builds the store page, clicks its goods entry and starts the intent that page produced. Helpers
 * read state back through the list's inner adapter, fresh row views and the cart items, and poll
 * with idleUntil until background loads land. The cart persists across screens within a test,
 * which the second-store tests rely on.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.AppTestCase;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.GoodListResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RetailGoodActivityTest extends AppTestCase {

    /** The launcher has cached the config. */
    @Before
    public void freshState() throws Exception {
        SysConfigMoudel config = new SysConfigMoudel();
        // The config rows are serialized and parsed again into typed SysConfig entries, then
        // installed before every test, so screens that read the cached config find it filled in.
        config.result = JSON.parseArray(server.list("config").toJSONString(), SysConfigMoudel.SysConfig.class);
        SysConfigMoudel.setSysConfigMoudel(config);
    }

    /** Lets the refresh header close, so that the next refresh can start. */
    static void settle() throws InterruptedException {
        final long until = SystemClock.uptimeMillis() + 2000;
        idleUntil(() -> SystemClock.uptimeMillis() > until);
    }

    /** The store page's goods entry, then the goods screen it starts, with its first page shown. */
    private RetailGoodActivity_ openGoods(String sid) throws Exception {
        // The store row goes through the server's store view and a JSON round trip, so it is
        // parsed into the same RetailModel shape that the store page receives as its "store"
        // extra.
        RetailModel store = JSON.parseObject(server.storeView(server.find("stores", "sid", sid), null, null, null)
                .toJSONString(), RetailModel.class);
        RetailActivity_ retail = Robolectric.buildActivity(RetailActivity_.class, new Intent().putExtra("store", store))
                .setup().get();
        retail.findViewById(R.id.linearLayout_good).performClick();
        // The goods screen is built from the intent the store page actually started, so it gets
        // that page's extras rather than ones made up in the test.
        Intent next = shadowOf(retail).getNextStartedActivity();
        RetailGoodActivity_ a = Robolectric.buildActivity(RetailGoodActivity_.class, next).setup().get();
        // Either condition ends the wait, so this works both for stores with goods and for store
        // 3, which has none and only shows the no-result cover.
        idleUntil(() -> goods(a).getCount() > 0 || a.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        settle();
        return a;
    }

    private static ListAdapter goods(RetailGoodActivity a) {
        // The list carries a load-more footer, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter counts only goods rows, which keeps counts like 10 and 13 free of the
        // footer.
        return ((HeaderViewListAdapter) a.listView.getAdapter()).getWrappedAdapter();
    }

    private static List<String> names(RetailGoodActivity a) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < goods(a).getCount(); i++) {
            names.add(((GoodListResponse.Good) goods(a).getItem(i)).name);
        }
        return names;
    }

    /** Waits until the list has been reloaded with these goods. */
    private static void reloaded(RetailGoodActivity a, List<String> expected) throws InterruptedException {
        idleUntil(() -> names(a).equals(expected));
        settle();
    }

    private static void addToCart(RetailGoodActivity a, int row) {
        // getView builds a fresh row for any position, so rows below the visible area, such as row
        // 6, can still have their cart button clicked.
        goods(a).getView(row, null, a.listView).findViewById(R.id.cart).performClick();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<String> cartLines() {
        List<String> lines = new ArrayList<String>();
        for (ShoppingCartItem item : ShoppingCartItem.getShoppingCartItems()) {
            lines.add(item.name + "×" + item.num + "@" + item.cost);
        }
        return lines;
    }

    private static TextView row(ListView list, int i) {
        // Building the row anew means its text color reflects the adapter's current selection,
        // which is what the category highlight checks read.
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
    }

    private static List<String> options(AlertDialog dialog) {
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            // Each item's toString is the label shown in the price-range dialog, such as "全部".
            options.add(dialog.getListView().getAdapter().getItem(i).toString());
        }
        return options;
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The price check's question (the progress dialog comes before it). */
    private static AlertDialog question() throws InterruptedException {
        // A progress dialog appears first and has no such message; String.valueOf turns a missing
        // message into text, so the suffix check only matches the question itself.
        idleUntil(() -> latestDialog() != null && String.valueOf(shadowOf(latestDialog()).getMessage()).endsWith("要继续购买吗？"));
        return latestDialog();
    }

    private static Intent started(RetailGoodActivity a) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity hands each intent out once, so the lambda stores the one it
        // polled in the array instead of asking again after the wait.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void browseLoadsPageOneThenAppendsAndPullingDownReloadsPageOne() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        // The delivery notice shows the store's delivery_inst and hides on a click.
        assertEquals(server.find("stores", "sid", "1").getString("delivery_inst"), text(a.delivery_autoTextview));
        a.delivery_autoTextview.performClick();
        assertEquals(View.GONE, a.delivery_autoTextview.getVisibility());
        List<String> first = names(a);
        // The first page holds 10 goods; the first row is priced 19.9 per bottle.
        assertEquals(10, first.size());
        assertEquals("进口气泡水", first.get(0));
        View row = goods(a).getView(0, null, a.listView);
        assertEquals("¥19.9", text(row.findViewById(R.id.price)));
        assertEquals("/瓶", text(row.findViewById(R.id.unit)));

        HeaderViewListAdapter list = (HeaderViewListAdapter) a.listView.getAdapter();
        // The footer is the last position of the outer adapter; clicking it fetches page 2, which
        // adds 3 rows for a total of 13.
        list.getView(list.getCount() - 1, null, a.listView).performClick();
        idleUntil(() -> goods(a).getCount() == 13);
        assertEquals(Arrays.asList("百事可乐", "农夫山泉", "怡宝纯净水"), names(a).subList(10, 13));

        // a pull-down after loading more starts again from page 1
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 50 and moves in 25-pixel steps to y 650, 600 pixels in all, enough
        // for the refresh header to trigger.
        a.mPtrFrame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 50; y <= 650; y += 25) {
            a.mPtrFrame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        a.mPtrFrame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
        // Only the first page's ten names come back, so the three appended rows are gone rather
        // than kept.
        reloaded(a, first);
        assertEquals(View.GONE, a.findViewById(R.id.no_result).getVisibility());

        // a store without goods shows the no-result cover
        RetailGoodActivity_ empty = openGoods("3");
        assertEquals(0, goods(empty).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void categoryDrawerPicksACategoryAndPriceOrderFlips() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        // The same button opens and closes the category drawer, and its label switches between
        // "关闭" and "分类".
        a.btn_price_cigarette.performClick();
        assertTrue(a.mDrawerCategory.isOpened());
        assertEquals("关闭", text(a.btn_price_cigarette));
        ListView categories = a.categoryListView;
        assertEquals(3, categories.getCount());
        int red = a.getResources().getColor(com.gartevia.res.R.color.qg_bg_red);
        // Three categories are listed and the selected one is drawn in the red color, starting
        // with row 0.
        assertEquals(red, row(categories, 0).getCurrentTextColor());

        // Picking row 1 moves the red highlight to it and reloads the list with that category's
        // three goods.
        categories.performItemClick(row(categories, 1), 1, 1);
        assertEquals("零食", text(row(categories, 1)));
        assertEquals(red, row(categories, 1).getCurrentTextColor());
        assertFalse(red == row(categories, 0).getCurrentTextColor());
        reloaded(a, Arrays.asList("坚果礼盒", "奥利奥", "乐事薯片"));
        // the price filter now offers the snacks' ranges
        ListView menu = (ListView) a.findViewById(R.id.menuListView);
        // Row 0 of the filter menu opens the price-range dialog, whose ranges now follow the
        // chosen category.
        menu.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("全部", "0元-10元", "10元以上"), options(latestDialog()));
        latestDialog().dismiss();

        // A selected order button means ascending price with the up arrow as its right drawable
        // (index 2); clicking again deselects it, shows the down arrow and returns to descending
        // order.
        a.btn_price_order.performClick();
        assertTrue(a.btn_price_order.isSelected());
        assertEquals(R.drawable.good_order_up, shadowOf(a.btn_price_order.getCompoundDrawables()[2]).getCreatedFromResId());
        reloaded(a, Arrays.asList("乐事薯片", "奥利奥", "坚果礼盒"));
        a.btn_price_order.performClick();
        assertFalse(a.btn_price_order.isSelected());
        assertEquals(R.drawable.good_order_down, shadowOf(a.btn_price_order.getCompoundDrawables()[2]).getCreatedFromResId());
        reloaded(a, Arrays.asList("坚果礼盒", "奥利奥", "乐事薯片"));

        a.btn_price_cigarette.performClick();
        assertFalse(a.mDrawerCategory.isOpened());
        assertEquals("分类", text(a.btn_price_cigarette));
    }

    @Test
    public void filterMenuSearchesByNameAndPriceAndResetClearsIt() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        // The filter menu item opens the sliding menu that holds the search box and the price
        // filter.
        shadowOf(a).clickMenuItem(R.id.item_filter);
        assertTrue(a.getSlidingMenu().isMenuShowing());

        ((TextView) a.findViewById(R.id.search)).setText("可乐");
        ListView menu = (ListView) a.findViewById(R.id.menuListView);
        // With "可乐" typed, the dialog offers ranges split at 5 yuan; choosing option 1 writes its
        // label into the menu row.
        menu.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("全部", "0元-5元", "5元以上"), options(latestDialog()));
        latestDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("0元-5元", text(menu.getAdapter().getView(0, null, menu).findViewById(R.id.filter)));

        // Submitting closes the menu and reloads only goods matching both the name and the range.
        a.findViewById(R.id.submit).performClick();
        assertFalse(a.getSlidingMenu().isMenuShowing());
        reloaded(a, Arrays.asList("零度可乐", "可口可乐", "百事可乐"));

        // above a bound
        menu.performItemClick(null, 0, 0);
        // Option 2 is the range above 5 yuan; with the search text cleared only that bound filters
        // the reload.
        latestDialog().getListView().performItemClick(null, 2, 2);
        ((TextView) a.findViewById(R.id.search)).setText("");
        a.findViewById(R.id.submit).performClick();
        reloaded(a, Arrays.asList("进口气泡水", "特仑苏", "红牛"));

        // Reset clears the search text and sets the range back to "全部" but does not reload; the
        // submit that follows brings back the full first page of ten.
        a.findViewById(R.id.rest).performClick();
        assertEquals("", text(a.findViewById(R.id.search)));
        assertEquals("全部", text(menu.getAdapter().getView(0, null, menu).findViewById(R.id.filter)));
        a.findViewById(R.id.submit).performClick();
        reloaded(a, Arrays.asList("进口气泡水", "特仑苏", "红牛", "王老吉", "零度可乐", "鲜橙多", "可口可乐", "雪碧",
                "芬达橙味", "冰红茶"));
    }

    @Test
    public void addToCartCountsUnitsAndTotalAndAnotherStoreAsksToEmptyTheCart() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        // The cart starts empty, so the badge reads 0.
        assertEquals("0", text(a.cart_num));
        addToCart(a, 0);
        idleUntil(() -> "1".equals(text(a.cart_num)));
        assertEquals("1", text(a.buyNum));
        assertEquals("¥19.9", text(a.cart_amount));
        // Row 6 costs 3.0, so two sparkling waters and one of these give 3 units and 19.9 × 2 +
        // 3.0 = 42.8.
        addToCart(a, 6);
        addToCart(a, 0);
        idleUntil(() -> "3".equals(text(a.cart_num)));
        assertEquals("3", text(a.buyNum));
        assertEquals("¥42.8", text(a.cart_amount));
        assertEquals(Arrays.asList("进口气泡水×2@19.9", "可口可乐×1@3.0"), cartLines());

        // the cart is kept: another store's screen shows it, and asks before replacing it
        RetailGoodActivity_ b = openGoods("2");
        assertEquals("3", text(b.cart_num));
        addToCart(b, 0);
        AlertDialog ask = latestDialog();
        assertEquals("购物车内已有其他店铺商品，是否清空原商品，添加此店铺商品？", shadowOf(ask).getMessage().toString());
        // The negative button leaves the cart as it was, still 3 units.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, ShoppingCart.newInstance(b).getShoppingCartItemsNum());
        addToCart(b, 0);
        // The positive button empties the cart and adds store 2's row 0 at 3.2; both open screens
        // then show 1 unit, and the cart now belongs to store 2.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1".equals(text(b.cart_num)) && "1".equals(text(a.cart_num)));
        assertEquals(Arrays.asList("可口可乐×1@3.2"), cartLines());
        assertEquals("2", ShoppingCart.newInstance(b).getSid());
        assertEquals("¥3.2", text(a.cart_amount));
    }

    @Test
    public void cartDrawerChangesLinesAndSwipingDeletesThem() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        addToCart(a, 0);
        addToCart(a, 6);
        idleUntil(() -> "2".equals(text(a.cart_num)));
        // The cart button opens the cart drawer, whose list holds one row per cart line, here two.
        a.cart_operating.performClick();
        assertTrue(a.mDrawerCart.isOpened());
        ListView cart = a.swipeMenuListView;
        idleUntil(() -> cart.getChildCount() == 2);

        // Plus on the first line raises it to 2 and the badge to 3; minus then brings both back
        // down.
        cart.getChildAt(0).findViewById(R.id.add).performClick();
        idleUntil(() -> "3".equals(text(a.cart_num)));
        idleUntil(() -> "2".equals(text(cart.getChildAt(0).findViewById(R.id.num))));
        cart.getChildAt(0).findViewById(R.id.delete).performClick();
        idleUntil(() -> "2".equals(text(a.cart_num)));
        idleUntil(() -> "1".equals(text(cart.getChildAt(0).findViewById(R.id.num))));
        // minus stops at 1
        cart.getChildAt(0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(Arrays.asList("进口气泡水×1@19.9", "可口可乐×1@3.0"), cartLines());
        // plus stops at 999
        ShoppingCartItem many = ShoppingCartItem.getShoppingCartItems().get(1);
        many.num = 998;
        // After this update the second line shows 999; the plus that follows leaves the badge at
        // 1000, that is 1 from the first line plus 999, so the line does not go past 999.
        ShoppingCart.newInstance(a).UpdateProduct(many, false);
        idleUntil(() -> "999".equals(text(cart.getChildAt(1).findViewById(R.id.num))));
        cart.getChildAt(1).findViewById(R.id.add).performClick();
        settle();
        assertEquals("1000", text(a.cart_num));

        // swiping a line left shows its delete item, which removes the line
        ViewGroup menu = (ViewGroup) ((ViewGroup) cart.getChildAt(1)).getChildAt(1);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        swipeLeft(cart, 1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Its first item deletes the line; the drawer stays open while lines remain.
        menu.getChildAt(0).performClick();
        idleUntil(() -> "1".equals(text(a.cart_num)));
        assertEquals(Arrays.asList("进口气泡水×1@19.9"), cartLines());
        assertTrue(a.mDrawerCart.isOpened());
        idleUntil(() -> cart.getChildCount() == 1);
        // Deleting the last line closes the drawer and leaves the cart adapter empty.
        swipeLeft(cart, 0);
        ((ViewGroup) ((ViewGroup) cart.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        idleUntil(() -> "0".equals(text(a.cart_num)));
        assertFalse(a.mDrawerCart.isOpened());
        assertEquals(0, ((WrapperListAdapter) cart.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        JSONObject broken = new JSONObject(); // no sid: the query fails (500)
        // The broken row is appended to the server's goods list, so the next page request fails.
        server.list("goods").add(broken);
        HeaderViewListAdapter list = (HeaderViewListAdapter) a.listView.getAdapter();
        View footer = list.getView(list.getCount() - 1, null, a.listView);
        footer.performClick();
        // The failure shows a toast with the HTTP status.
        idleUntil(() -> ShadowToast.showedToast("网络请求失败(500)"));
        server.list("goods").remove(broken);
        // The same footer, clicked again after the bad row is removed, fetches page 2 again, so
        // the count reaches 13 with the same three names and no page is skipped.
        footer.performClick();
        idleUntil(() -> goods(a).getCount() == 13);
        assertEquals(Arrays.asList("百事可乐", "农夫山泉", "怡宝纯净水"), names(a).subList(10, 13));
    }

    private static void swipeLeft(ListView list, int row) {
        View child = list.getChildAt(row);
        // Touches happen at the row's vertical middle so they land on that row.
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // The finger moves from x 300 to x 100 in 10-pixel steps, a 200-pixel leftward drag that
        // opens the row's swipe menu.
        for (int x = 290; x >= 100; x -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
    }

    private static void checkout(RetailGoodActivity a) throws InterruptedException {
        // Thread.sleep waits in real time, not on the test clock.
        Thread.sleep(850); // a second tap within 800 ms is ignored
        a.cart_submit_btn.performClick();
    }

    @Test
    public void checkoutNeedsLoginAndGoodsThenChecksPricesBeforeTheOrderForm() throws Exception {
        RetailGoodActivity_ a = openGoods("1");
        // Without a login the submit shows the please-login toast and starts the login screen.
        checkout(a);
        assertEquals(a.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity_.class.getName(), started(a).getComponent().getClassName());

        logIn();
        // Logged in with an empty cart, the submit only shows the empty-order toast.
        checkout(a);
        assertEquals(a.getString(R.string.order_list_null), ShadowToast.getTextOfLatestToast());

        addToCart(a, 0);
        addToCart(a, 6);
        addToCart(a, 0);
        idleUntil(() -> "3".equals(text(a.cart_num)));
        // Prices still match the server, so no question is asked and the order form gets the 42.8
        // total as its amount extra.
        checkout(a);
        Intent form = started(a);
        assertEquals(UserOrderSubmitActivity_.class.getName(), form.getComponent().getClassName());
        assertEquals("42.8", form.getStringExtra("amount"));

        // One good is repriced and another gets gstatus 2, which the question then reports as
        // taken off sale.
        server.find("goods", "id", "101").put("price", "3.5");
        server.find("goods", "id", "113").put("gstatus", 2);
        checkout(a);
        AlertDialog changed = question();
        assertEquals("可口可乐的价格已变为3.5元，进口气泡水已下架，要继续购买吗？", shadowOf(changed).getMessage().toString());
        // Declining keeps the cart unchanged and starts no screen.
        changed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("进口气泡水×2@19.9", "可口可乐×1@3.0"), cartLines());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        checkout(a);
        // The earlier question may still be the latest dialog, so this waits for a new one first.
        idleUntil(() -> latestDialog() != changed);
        // Confirming drops the delisted line and reprices the other, so the form's amount is 3.5
        // and the badge reads 1.
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form = started(a);
        assertEquals(UserOrderSubmitActivity_.class.getName(), form.getComponent().getClassName());
        assertEquals("3.5", form.getStringExtra("amount"));
        assertEquals(Arrays.asList("可口可乐×1@3.5"), cartLines());
        idleUntil(() -> "1".equals(text(a.cart_num)));
        assertEquals("¥3.5", text(a.cart_amount));
    }
}
