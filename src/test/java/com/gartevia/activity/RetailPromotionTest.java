/*
 * Tests a store's promotion list, the promotion detail screen and the nearby promotions screen
 * against the test server under Robolectric. Rows and detail buttons add packs to the cart as
 * lines with relation ids, and a cart holding another store's goods triggers a replace-or-keep
 * question that answer checks and replies to. Detail screens are opened with the same two extras
 * the lists pass, so the extras asserted on the lists' started intents are the ones openDetail
 * builds. Offline cases stop the server and check the no-network cover and the toast.
 */
package com.gartevia.activity;

import static com.gartevia.activity.RetailStoreTest.openHome;
import static com.gartevia.activity.RetailStoreTest.openStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.NearByPromotionListResponse;
import com.gartevia.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A store's promotions, the promotion detail and nearby promotions. */
public class RetailPromotionTest extends AppTestCase {

    /** Each test starts with an empty cart. */
    @Before
    public void newCart() throws Exception {
        // The cart outlives screens, so it is emptied here to keep tests from seeing each other's
        // lines.
        ShoppingCartItem.clearShoppingCartItems();
    }

    private static List<ShoppingCartItem> cart() {
        return ShoppingCartItem.getShoppingCartItems();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The detail as the lists open it. */
    private static RetailPromotionDetailActivity_ openDetail(String id, String name) {
        Intent intent = new Intent(GarteViaApp.getInstance(), RetailPromotionDetailActivity_.class);
        intent.putExtra("promotionId", id);
        intent.putExtra("promotionName", name);
        return Robolectric.buildActivity(RetailPromotionDetailActivity_.class, intent).setup().get();
    }

    private static void answer(boolean confirm) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt text is asserted first, so a different dialog fails the test instead of being
        // clicked.
        assertEquals("购物车内已有其他店铺商品，是否清空原商品，添加此店铺商品？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the button's effect on the cart finish before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storePromotionsListRowsAddToCartAndOpenTheDetail() throws Exception {
        RetailActivity_ page = openStore("1");
        page.findViewById(R.id.linearLayout_promotion).performClick();
        RetailPromotionActivity_ promotions = Robolectric.buildActivity(RetailPromotionActivity_.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = (ListView) promotions.findViewById(R.id.listView);
        // Store 1 has two packs; the second has ended and shows "已结束" instead of days left.
        idleUntil(() -> list.getAdapter().getCount() == 2);

        View first = row(list, 0);
        assertEquals("早餐组合包", text(first, R.id.name));
        assertEquals("¥9.90", text(first, R.id.price));
        assertEquals("剩余20件", text(first, R.id.num_remind));
        assertTrue(text(first, R.id.time_remind).matches("剩余\\d+天"));
        assertEquals("已结束", text(row(list, 1), R.id.time_remind));

        first.findViewById(R.id.cart).performClick();
        assertEquals(1, cart().size());
        ShoppingCartItem item = cart().get(0);
        // One joined string checks relation id, relation type, store, cost and quantity of the
        // added line at once.
        assertEquals("1|1|1|9.90|1", item.relation_id + "|" + item.relation_type + "|" + item.sid + "|" + item.cost + "|" + item.num);
        assertEquals(View.VISIBLE, promotions.findViewById(R.id.cart_anim_icon).getVisibility());

        // Tapping a row's detail area starts the detail with the pack's id and name as extras.
        first.findViewById(R.id.promotion_detail_layout).performClick();
        Intent detail = shadowOf(promotions).getNextStartedActivity();
        assertEquals(RetailPromotionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("promotionId"));
        assertEquals("早餐组合包", detail.getStringExtra("promotionName"));
    }

    @Test
    public void listCartIconAsksBeforeReplacingAnotherStoresCart() throws Exception {
        ShoppingCartItem other = new ShoppingCartItem();
        other.sid = "2";
        other.relation_id = "3";
        other.relation_type = "1";
        other.cost = "19.90";
        other.num = 1;
        // The cart is seeded with a line from store 2 so store 1's cart icon has to ask first.
        ShoppingCart.newInstance(GarteViaApp.getInstance()).UpdateProduct(other, false);

        Intent intent = new Intent(GarteViaApp.getInstance(), RetailPromotionActivity_.class);
        RetailModel store = new RetailModel();
        store.sid = "1";
        intent.putExtra("store", store);
        RetailPromotionActivity_ promotions = Robolectric.buildActivity(RetailPromotionActivity_.class, intent).setup().get();
        ListView list = (ListView) promotions.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        View cartIcon = row(list, 0).findViewById(R.id.cart);

        cartIcon.performClick();
        // Declining keeps the store 2 line; confirming replaces it, and the third click finds the
        // cart already on store 1, so it adds without asking and the one line reaches quantity 2.
        answer(false);
        assertEquals("3", cart().get(0).relation_id);
        cartIcon.performClick();
        answer(true);
        cartIcon.performClick();
        assertEquals(1, cart().size());
        assertEquals("1", cart().get(0).relation_id);
        assertEquals(2, cart().get(0).num);
    }

    @Test
    public void promotionDetailShowsThePackAndBuyAddsOne() throws Exception {
        RetailPromotionDetailActivity_ detail = openDetail("1", "早餐组合包");
        View screen = detail.getWindow().getDecorView();
        idleUntil(() -> text(screen, R.id.price_content).length() > 0);
        assertEquals("早餐组合包", detail.getSupportActionBar().getTitle());
        assertEquals("¥9.9", text(screen, R.id.price_content));
        TextView original = (TextView) screen.findViewById(R.id.original_price_content);
        assertEquals("¥15.0", original.getText().toString());
        // The original price is drawn struck through, checked on the paint flags.
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("20", text(screen, R.id.stock_num_content));
        assertEquals("牛奶一盒、面包两个、鸡蛋一枚", text(screen, R.id.describe_content));
        // Both dates are formatted with the app's own converter, so the check does not depend on
        // time zone or format.
        assertEquals(AppUtil.covert2Date("1767225600"), text(screen, R.id.start_time_content));
        assertEquals(AppUtil.covert2Date("4102444800"), text(screen, R.id.end_time_content));

        // Each buy adds one to the same line: quantity 1, then 2.
        screen.findViewById(R.id.buyBtn).performClick();
        assertEquals(1, cart().size());
        assertEquals("1", cart().get(0).relation_id);
        assertEquals(1, cart().get(0).num);
        assertEquals("", cart().get(0).unit); // the cart row shows "/" + unit
        screen.findViewById(R.id.buyBtn).performClick();
        assertEquals(2, cart().get(0).num);
    }

    @Test
    public void detailBuyFromAnotherStoreAsksFirstAndAnUnknownPackNeverLoads() throws Exception {
        RetailPromotionDetailActivity_ first = openDetail("1", "早餐组合包");
        idleUntil(() -> text(first.getWindow().getDecorView(), R.id.price_content).length() > 0);
        first.findViewById(R.id.buyBtn).performClick();

        RetailPromotionDetailActivity_ other = openDetail("3", "零食大礼包");
        idleUntil(() -> text(other.getWindow().getDecorView(), R.id.price_content).length() > 0);
        // Store 1's pack is in the cart, so buying this pack asks first; declining keeps the old
        // line and the screen open, while confirming replaces the line and finishes the screen.
        other.findViewById(R.id.buyBtn).performClick();
        answer(false);
        assertEquals("1", cart().get(0).relation_id);
        assertFalse(other.isFinishing());
        other.findViewById(R.id.buyBtn).performClick();
        answer(true);
        assertEquals(1, cart().size());
        assertEquals("3", cart().get(0).relation_id);
        assertTrue(other.isFinishing());

        RetailPromotionDetailActivity_ unknown = openDetail("99", "?");
        // For an unknown id the wait ends once the progress dialog has closed, as there is no
        // price to wait for.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // With nothing loaded, buy only shows the load_message toast and the cart keeps its one
        // line.
        unknown.findViewById(R.id.buyBtn).performClick();
        assertEquals(unknown.getString(R.string.load_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart().size());
    }

    @Test
    public void nearbyPromotionsListPacksWithin3kmNearestFirstAndRefreshReloads() throws Exception {
        SysHomeActivity_ home = openHome();
        home.findViewById(R.id.button1).performClick();
        SysPromotionActivity_ nearby = Robolectric.buildActivity(SysPromotionActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) nearby.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() > 0);

        // store 2 (about 200 m), store 1 (two packs), store 3 (1.6 km); store 4 is 6 km away
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((NearByPromotionListResponse.Promotion) list.getAdapter().getItem(i)).promotion_id);
        }
        // Packs come nearest store first, and store 1's two packs sit together.
        assertEquals(Arrays.asList("3", "1", "2", "4"), ids);
        View first = row(list, 0);
        assertEquals("快客便利南京东路店", text(first, R.id.shop_name));
        assertEquals("零食大礼包", text(first, R.id.title_name));
        assertEquals("¥19.9", text(first, R.id.price));
        // Close distances are shown as whole meters with three digits; at row 3 the distance is
        // shown in KM with decimals.
        assertTrue(text(first, R.id.store_distance).matches("\\d{3}米"));
        assertTrue(text(row(list, 3), R.id.store_distance).matches("1\\.\\d+KM"));

        // A row tap starts the detail with that pack's id and name.
        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(nearby).getNextStartedActivity();
        assertEquals(RetailPromotionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("promotionId"));
        assertEquals("零食大礼包", detail.getStringExtra("promotionName"));

        // A copy of an existing pack under a new id is added, so a refresh must show 5 rows.
        JSONObject pack = (JSONObject) server.list("promotions").getJSONObject(2).clone();
        pack.put("id", "6");
        server.list("promotions").add(pack);
        shadowOf(nearby).clickMenuItem(R.id.item_refresh);
        idleUntil(() -> list.getAdapter().getCount() == 5);

        server.list("promotions").clear();
        shadowOf(nearby).clickMenuItem(R.id.item_refresh);
        // The count is already 0 right after the refresh click, before the reply arrives; the
        // no-result cover shows once the empty reply lands.
        assertEquals(0, list.getAdapter().getCount());
        idleUntil(() -> nearby.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
    }

    // ---- the nearby promotions screen ----

    /**
     * Before the first fix the list asks to retry; it is asked for with the user's token; a failed request shows the
     * no-network cover.
     */
    @Test
    public void nearbyPromotionsWaitForTheFixSendTheTokenAndShowNoNet() throws Exception {
        logIn();
        SysPromotionActivity_ nearby = Robolectric.buildActivity(SysPromotionActivity_.class).setup().get();
        View pointing = nearby.findViewById(R.id.pointing);
        idleUntil(() -> pointing.getVisibility() == View.VISIBLE);
        // Without a location fix the screen shows the pointing cover and its retry message.
        assertEquals("定位失败，请稍后重试", text(pointing, R.id.pointing_message));
        shadowOf(nearby).clickMenuItem(R.id.item_refresh);
        // The refresh request carries the logged-in user's token, found in the server's access
        // log.
        idleUntil(() -> String.join("\n", server.accessLog).contains("auto_token=token1001"));

        // With the server stopped, the next refresh fails and the no-network cover appears.
        server.stop();
        shadowOf(nearby).clickMenuItem(R.id.item_refresh);
        idleUntil(() -> nearby.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
    }

    // A store's promotions when the request fails

    @Test
    public void storePromotionsOfflineShowTheNoNetCover() throws Exception {
        RetailModel store = new RetailModel();
        store.sid = "1";
        Intent intent = new Intent(GarteViaApp.getInstance(), RetailPromotionActivity_.class).putExtra("store", store);
        // The server is stopped before the screen is built, so its first load fails; the loading
        // view is hidden again and the toast shows status 0.
        server.stop();
        RetailPromotionActivity_ promotions = Robolectric.buildActivity(RetailPromotionActivity_.class, intent).setup().get();
        idleUntil(() -> promotions.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, promotions.findViewById(R.id.loading).getVisibility());
        assertTrue(ShadowToast.showedToast("网络请求失败(0)"));
    }
}
