/*
 * Drives the user's order, coupon and favourite-store screens under Robolectric against the
 * in-process server from AppTestCase, and checks both the views and the server's stored rows. Each
 * test starts from the state set in loginWithConfigAndAddress: user 1001 logged in, the server's
 * config loaded, one address and an empty cart. The helpers add cart lines, open the order form
 * with the cart total, and follow the activity each screen started last. Waits on asynchronous
 * loads go through idleUntil, polling a view count or a server list. Most checks then compare the
 * stored order or coupon fields.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.AppTestCase;
import com.gartevia.adapter.ListViewAdapterByCouponCurrentList;
import com.gartevia.adapter.ListViewAdapterByCouponUselessList;
import com.gartevia.adapter.ListViewAdapterByCouponWaitList;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.CouponListResponse;
import com.gartevia.entity.response.OrderListResponse;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** Orders, coupons and favourite stores of user 1001 (logged in, with the config, an address and a cart as the app keeps them). */
public class UserOrderTest extends AppTestCase {

    /**
     * Cart shared by addToCart and openSubmit; the form reads its total only when it is opened, so
     * tests reopen the form after changing the cart.
     */
    private ShoppingCart cart;

    /**
     * Runs before each test and rebuilds every static model the screens read, so no login, config,
     * address or cart from an earlier test leaks in.
     */
    @Before
    public void loginWithConfigAndAddress() {
        // The user model is cleared first, so a test that logged out cannot leave this run logged
        // out or half logged in.
        UserResponse.UserMoudel.clearUserMoudel();
        UserResponse.UserLoginMoudel login = new UserResponse.UserLoginMoudel();
        login.username = "13800000001";
        login.password = "123456";
        UserResponse.UserLoginMoudel.setUserMoudel(login);
        // The user model comes from the server's own users row, so any token or uid the screens
        // send matches what the server expects.
        UserResponse.UserMoudel.setUserMoudel(server.find("users", "uid", "1001").toJavaObject(UserResponse.UserMoudel.class));
        // The config list is wrapped in the server's success envelope and parsed again as
        // SysConfigMoudel, so the app sees the same shape it would get from a network reply.
        SysConfigMoudel.setSysConfigMoudel(JSON.parseObject(
                StandInServer.ok(server.list("config")).toJSONString(), SysConfigMoudel.class));
        // A single address is installed, and the form shows it. The test at 189 replaces it with
        // an empty list to check the missing-address branch.
        UserAddressListResponse.UserAddress a = new UserAddressListResponse.UserAddress();
        a.full_name = "小明";
        a.phone = "13800000001";
        a.province_name = "上海市";
        a.city_name = "上海市";
        a.detail = "人民大道1号";
        UserAddressListResponse.UserAddressListResult addresses = new UserAddressListResponse.UserAddressListResult();
        addresses.contents = new ArrayList<UserAddressListResponse.UserAddress>();
        addresses.contents.add(a);
        addresses.total = 1;
        UserAddressListResponse.setUserAddressListResult(addresses);
        // clearShoppingCart empties whatever the shared cart instance still holds, so the item
        // counts and totals below start from zero.
        cart = ShoppingCart.newInstance(RuntimeEnvironment.getApplication());
        cart.clearShoppingCart();
    }

    /**
     * Only the user model is cleared here; the config, address and cart are reset by the next
     * test's setup.
     */
    @After
    public void logout() {
        UserResponse.UserMoudel.clearUserMoudel();
    }

    /**
     * Adds one line to store 1. relationId keeps lines apart, and the amount is cost times num,
     * for example "3.0" times 2 gives 6.0.
     */
    private void addToCart(String relationId, String cost, int num) {
        ShoppingCartItem item = new ShoppingCartItem();
        item.sid = "1";
        item.relation_type = "2";
        item.relation_id = relationId;
        item.name = "商品" + relationId;
        item.unit = "瓶";
        item.cost = cost;
        item.num = num;
        cart.UpdateProduct(item, false);
    }

    /** The order form as the cart's checkout opens it. */
    private UserOrderSubmitActivity_ openSubmit() {
        // The cart total is passed as the "amount" extra, computed at this call.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderSubmitActivity_.class);
        return Robolectric.buildActivity(UserOrderSubmitActivity_.class, intent.putExtra("amount", cart.getTotalCost()))
                .setup().get();
    }

    /** Starts the screen the given one asked for last, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Every screen handled by this helper keeps its list under R.id.listView.
     */
    private static ListAdapter list(Activity a) {
        return ((ListView) a.findViewById(R.id.listView)).getAdapter();
    }

    /** Taps the form's coupon row and opens the coupon picker it starts, once its coupons are listed. */
    private UserCouponAvailableActivity_ pickCoupon(UserOrderSubmitActivity_ form) throws Exception {
        // The coupon row starts the picker; its list is filled asynchronously, so pickCoupon waits
        // until at least one coupon is shown before returning.
        form.findViewById(R.id.coupon_layout).performClick();
        UserCouponAvailableActivity_ picker = next(form, UserCouponAvailableActivity_.class);
        idleUntil(() -> list(picker).getCount() > 0);
        return picker;
    }

    /**
     * A 6.0 cart is refused under the 20.0 limit and nothing is stored. A 26.0 cart with a coupon
     * then becomes order 3 with amount 21.0. The coupon used is QG10010001, 26.0 minus 21.0, so it
     * takes off 5.0.
     */
    @Test
    public void submitOrderRefusesBelowTheLimitThenTakesACoupon() throws Exception {
        addToCart("101", "3.0", 2);
        UserOrderSubmitActivity_ form = openSubmit();
        assertEquals("小明", text(form, R.id.customer_name_content));
        assertEquals("上海市上海市人民大道1号", text(form, R.id.address_content));
        assertEquals(1, ((ListView) form.findViewById(R.id.goods_information_list)).getAdapter().getCount());
        // Submitting the 6.0 cart must only show the limit toast; the orders list keeps its two
        // seeded rows.
        form.findViewById(R.id.rightBtn).performClick();
        assertEquals("订单金额不足20.0元，暂不配送", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.list("orders").size());

        // Adds 5.0 times 4, which is 20.0, to the 6.0 already in the cart, for 26.0. A new form is
        // needed because the old one keeps the 6.0 amount.
        addToCart("102", "5.0", 4);
        UserOrderSubmitActivity_ form2 = openSubmit();
        assertEquals("¥26.0", text(form2, R.id.total_content));
        UserCouponAvailableActivity_ picker = pickCoupon(form2);
        ListView rows = (ListView) picker.findViewById(R.id.listView);
        // The first listed coupon is selected, and the picker's right button hands it back to the
        // form.
        rows.performItemClick(null, 0, 0);
        picker.findViewById(R.id.rightBtn).performClick();
        assertEquals("QG10010001", text(form2, R.id.coupon_information_content));
        assertEquals("¥21.0", text(form2, R.id.total_content));

        // Submission is asynchronous; the wait ends when a third order row exists, and that row
        // has id "3".
        form2.findViewById(R.id.rightBtn).performClick();
        idleUntil(() -> server.list("orders").size() == 3);
        JSONObject order = server.find("orders", "id", "3");
        // total_cost keeps the cart sum and amount keeps what is charged after the coupon.
        assertEquals("26.0", order.getString("total_cost"));
        assertEquals("21.0", order.getString("amount"));
        assertEquals("上海市上海市人民大道1号", order.getString("address"));
        assertEquals(2, order.getJSONArray("products").size());
        // The used coupon's stored status changes to "2" as part of the same submission.
        assertEquals("2", server.find("coupons", "code", "QG10010001").getString("status"));
        // The cart is emptied once the order is accepted, and only after that does the form start
        // the order list.
        idleUntil(() -> cart.getShoppingCartItemsNum() == 0);
        UserOrderActivity_ orders = next(form2, UserOrderActivity_.class);
        // Fragment 0 is the current-orders tab. It then holds the seeded current order plus order
        // 3, with the new one first.
        UserOrderActivity.OrderListFragment current = (UserOrderActivity.OrderListFragment) orders.fragments.get(0);
        idleUntil(() -> current.mAdapter.getCount() == 2);
        assertEquals("3", current.mAdapter.getItem(0).id);
    }

    /**
     * The cart is 5.0 times 5, which is 25.0. The ¥50.0 coupon exceeds it, so the total shows "0"
     * with no currency sign. Dropping the coupon restores ¥25.0, and an order submitted with none
     * has an empty choujiang_code.
     */
    @Test
    public void pickedCouponIsClampedAtZeroAndCanBeDropped() throws Exception {
        addToCart("102", "5.0", 5);
        UserOrderSubmitActivity_ form = openSubmit();
        UserCouponAvailableActivity_ picker = pickCoupon(form);
        assertEquals(2, list(picker).getCount());
        ListView rows = (ListView) picker.findViewById(R.id.listView);
        // Tapping row 0 and then row 1 leaves only row 1 selected, so the picker holds at most one
        // coupon.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        assertFalse(((CouponListResponse.Coupon) list(picker).getItem(0)).isSelected());
        assertTrue(((CouponListResponse.Coupon) list(picker).getItem(1)).isSelected());
        picker.findViewById(R.id.rightBtn).performClick();
        assertEquals("0", text(form, R.id.total_content));
        assertEquals("¥50.0", text(form, R.id.coupon_content));
        // With a coupon applied, the coupon row stops responding; del_item is the only way to
        // remove the coupon.
        assertFalse(form.findViewById(R.id.coupon_layout).isClickable());

        // Removing the coupon puts the total back to the cart amount and hides the coupon value.
        form.findViewById(R.id.del_item).performClick();
        assertEquals("¥25.0", text(form, R.id.total_content));
        assertEquals(View.GONE, form.findViewById(R.id.coupon_content).getVisibility());

        // Confirming the picker with nothing tapped returns no coupon, and the coupon code line
        // stays hidden.
        pickCoupon(form).findViewById(R.id.rightBtn).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.coupon_information_content).getVisibility());
        form.findViewById(R.id.rightBtn).performClick();
        idleUntil(() -> server.list("orders").size() == 3);
        assertEquals("", server.find("orders", "id", "3").getString("choujiang_code"));
        assertEquals("25.0", server.find("orders", "id", "3").getString("amount"));
    }

    /**
     * The form checks an empty cart first, then a missing address. Choosing the third delivery
     * option, shown as 到店自提, hides the recipient block. That order goes through at 6.0, below the
     * 20.0 limit, and the delivery is stored as "3". A logged-out user is sent to the login
     * screen.
     */
    @Test
    public void submitChecksLoginCartAndAddressAndPickupSkipsRecipientAndLimit() throws Exception {
        // The cart is still empty here, so the empty-order toast is shown before any address or
        // login check is reached.
        UserOrderSubmitActivity_ empty = openSubmit();
        empty.findViewById(R.id.rightBtn).performClick();
        assertEquals(empty.getString(R.string.order_list_null), ShadowToast.getTextOfLatestToast());

        addToCart("101", "3.0", 2);
        // An empty address list makes the form refuse to submit, and tapping the customer row
        // opens the address editor instead.
        UserAddressListResponse.UserAddressListResult none = new UserAddressListResponse.UserAddressListResult();
        none.contents = new ArrayList<UserAddressListResponse.UserAddress>();
        UserAddressListResponse.setUserAddressListResult(none);
        UserOrderSubmitActivity_ form = openSubmit();
        form.findViewById(R.id.rightBtn).performClick();
        assertEquals(form.getString(R.string.address_list_null), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.customerLayout).performClick();
        assertEquals(UserAddressEditActivity_.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        form.findViewById(R.id.delivery_layout).performClick();
        // clickOnItem(2) picks the third option of the delivery dialog, as the next assertion's
        // text confirms.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("到店自提", text(form, R.id.delivery_content));
        assertEquals(View.GONE, form.findViewById(R.id.customer_information_layout).getVisibility());
        // The same form that was refused for a missing address now submits, because pickup needs
        // no recipient and, at 6.0, no minimum amount.
        form.findViewById(R.id.rightBtn).performClick();
        idleUntil(() -> server.list("orders").size() == 3);
        assertEquals("3", server.find("orders", "id", "3").getString("delivery"));
        assertEquals("6.0", server.find("orders", "id", "3").getString("amount"));

        // Logged out after an order was already placed. Adding ten more bottles gives 36.0, so
        // only the login check can stop this submission.
        UserResponse.UserMoudel.clearUserMoudel();
        addToCart("101", "3.0", 10);
        UserOrderSubmitActivity_ loggedOut = openSubmit();
        loggedOut.findViewById(R.id.rightBtn).performClick();
        assertEquals(loggedOut.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity_.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The seeded orders split one per tab: order 2 is current and the other has status "4" in
     * history. Tapping the current row starts the detail with that Order serialized as
     * "orderItem".
     */
    @Test
    public void myOrdersSplitCurrentAndHistoryAndOpenTheDetail() throws Exception {
        UserOrderActivity_ orders = Robolectric.buildActivity(UserOrderActivity_.class).setup().get();
        UserOrderActivity.OrderListFragment current = (UserOrderActivity.OrderListFragment) orders.fragments.get(0);
        UserOrderActivity.OrderListFragment history = (UserOrderActivity.OrderListFragment) orders.fragments.get(1);
        // The tabs load asynchronously; once the current tab has its row, the history tab is
        // checked directly.
        idleUntil(() -> current.mAdapter.getCount() == 1);
        assertEquals(1, history.mAdapter.getCount());
        View row = current.mAdapter.getView(0, null, current.listView);
        assertEquals("2", ((TextView) row.findViewById(R.id.order_id_content)).getText().toString());
        assertEquals("快客便利南京东路店", ((TextView) row.findViewById(R.id.order_shop_content)).getText().toString());
        assertEquals("待处理", ((TextView) row.findViewById(R.id.order_state_content)).getText().toString());
        assertEquals("到店自提", ((TextView) row.findViewById(R.id.order_delivery)).getText().toString());
        assertEquals("4", history.mAdapter.getItem(0).order_status);

        current.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((OrderListResponse.Order) detail.getSerializableExtra("orderItem")).id);
    }

    /**
     * Opens order 2's detail from the list and checks its fields and goods. It then closes the
     * order from the menu: the stored status becomes "0", the detail finishes and restarts the
     * order list. Feeding that intent to the same list makes it reload, moving the order to
     * history.
     */
    @Test
    public void orderDetailShowsTheOrderAndClosesACurrentOne() throws Exception {
        ActivityController<UserOrderActivity_> list = Robolectric.buildActivity(UserOrderActivity_.class).setup();
        UserOrderActivity.OrderListFragment current = (UserOrderActivity.OrderListFragment) list.get().fragments.get(0);
        UserOrderActivity.OrderListFragment history = (UserOrderActivity.OrderListFragment) list.get().fragments.get(1);
        idleUntil(() -> current.mAdapter.getCount() == 1);
        current.listView.performItemClick(null, 0, 0);
        UserOrderDetailActivity_ detail = next(list.get(), UserOrderDetailActivity_.class);
        // The detail refills its views from a load, so the wait is on the shown id and not on the
        // screen being built.
        idleUntil(() -> text(detail, R.id.order_id_content).equals("2"));
        assertEquals("快客便利南京东路店", text(detail, R.id.order_shop_content));
        assertEquals("待处理", text(detail, R.id.order_state_content));
        assertEquals("到店自提", text(detail, R.id.delivery_content));
        // Cost and total are equal and the coupon line is hidden, since order 2 has no coupon.
        assertEquals("¥12.5", text(detail, R.id.cost_content));
        assertEquals("¥12.5", text(detail, R.id.total_content));
        ListView goods = (ListView) detail.findViewById(R.id.goods_information_list);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("矿泉水", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.goods_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.coupon_content).getVisibility());

        shadowOf(detail).clickMenuItem(R.id.item_delete);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭订单？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the confirmed close to reach the server and for the detail to start the order
        // list again.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("0", server.find("orders", "id", "2").getString("order_status"));
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserOrderActivity_.class.getName(), back.getComponent().getClassName());
        // The existing list activity receives the intent, so its two fragments captured above are
        // the ones that reload.
        list.newIntent(back);
        idleUntil(() -> history.mAdapter.getCount() == 2);
        assertEquals(0, current.mAdapter.getCount());
    }

    /**
     * Order 1, in history, shows a ¥10.0 coupon and a ¥20.0 total. For order 2 the intent says
     * status "1" but the server holds "0". The detail shows the loaded 已取消 and refuses to close
     * it, so the menu goes by the loaded status.
     */
    @Test
    public void usedCouponShowsInTheDetailAndAClosedOrderIsNotClosedAgain() throws Exception {
        OrderListResponse.Order item = new OrderListResponse.Order();
        item.id = "1";
        item.order_status = "4";
        UserOrderDetailActivity_ used = Robolectric.buildActivity(UserOrderDetailActivity_.class,
                new Intent().putExtra("orderItem", item)).setup().get();
        idleUntil(() -> text(used, R.id.order_id_content).equals("1"));
        assertEquals(View.VISIBLE, used.findViewById(R.id.coupon_content).getVisibility());
        assertEquals("¥10.0", text(used, R.id.coupon_content));
        assertEquals("¥20.0", text(used, R.id.total_content));

        item.id = "2";
        item.order_status = "1";
        // Changes the server row directly, so only the detail's own load can reveal the cancelled
        // status.
        server.find("orders", "id", "2").put("order_status", "0");
        UserOrderDetailActivity_ stale = Robolectric.buildActivity(UserOrderDetailActivity_.class,
                new Intent().putExtra("orderItem", item)).setup().get();
        idleUntil(() -> text(stale, R.id.order_state_content).equals("已取消"));
        shadowOf(stale).clickMenuItem(R.id.item_delete);
        assertEquals("历史订单暂不能删除", ShadowToast.getTextOfLatestToast());
    }

    /** The coupon centre's list whose adapter is of the given class. */
    private static ListAdapter tab(Activity a, Class<?> adapter) {
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Assumes every child page of the pager holds a ListView under R.id.listView.
            ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.listView);
            if (adapter.isInstance(lv.getAdapter())) {
                return lv.getAdapter();
            }
        }
        return null;
    }

    /**
     * The three coupon tabs seeded for user 1001 hold one waiting, two current and one unusable
     * coupon. The waiting coupon's lottery row opens the web view at LOTTERY_URL with cid and the
     * user's token as query parameters. A refresh after marking QG10010001 used moves it from
     * current to unusable.
     */
    @Test
    public void myCouponsInThreeTabsRefreshAndOpenTheLottery() throws Exception {
        UserCouponActivity_ coupons = Robolectric.buildActivity(UserCouponActivity_.class).setup().get();
        // The condition checks the waiting tab for null first, so the current tab's count is read
        // only after the pager has built its pages.
        idleUntil(() -> tab(coupons, ListViewAdapterByCouponWaitList.class) != null
                && tab(coupons, ListViewAdapterByCouponCurrentList.class).getCount() == 2);
        assertEquals(1, tab(coupons, ListViewAdapterByCouponUselessList.class).getCount());
        ListAdapter wait = tab(coupons, ListViewAdapterByCouponWaitList.class);
        assertEquals(1, wait.getCount());
        View row = wait.getView(0, null, (ViewGroup) coupons.findViewById(R.id.pager));
        assertEquals("QG10010004", ((TextView) row.findViewById(R.id.coupon_id_content)).getText().toString());
        row.findViewById(R.id.lottery_chance_layout).performClick();
        Intent lottery = shadowOf(coupons).getNextStartedActivity();
        assertEquals(SysWebViewActivity_.class.getName(), lottery.getComponent().getClassName());
        assertEquals(AppUrl.LOTTERY_URL + "?cid=QG10010004&token=token1001", lottery.getStringExtra("url"));

        // The server row is changed behind the screen; only the refresh menu makes the tabs show
        // it.
        server.find("coupons", "code", "QG10010001").fluentPut("status", "2").put("used_time", "1710000000");
        shadowOf(coupons).clickMenuItem(R.id.item_refresh);
        idleUntil(() -> tab(coupons, ListViewAdapterByCouponUselessList.class).getCount() == 2);
        assertEquals(1, tab(coupons, ListViewAdapterByCouponCurrentList.class).getCount());
    }

    /**
     * Adds three favourites, two of them for user 1001, so the list shows two stores: sid 3, then
     * sid 4. A tap opens the store screen with that RetailModel. A confirmed long press deletes
     * the sid 3 favourite both from the list and on the server.
     */
    @Test
    public void favouriteStoresShowOpenAndAreRemovedOnLongPress() throws Exception {
        for (String fav : new String[] { "1,1001,3", "2,1001,4", "3,2001,1" }) {
            String[] f = fav.split(",");
            server.list("favorites").add(new JSONObject().fluentPut("id", f[0]).fluentPut("uid", f[1]).fluentPut("sid", f[2]));
        }
        UserFavoriteActivity_ favs = Robolectric.buildActivity(UserFavoriteActivity_.class).setup().get();
        // The favourite owned by uid 2001 is never listed, which gives a count of 2.
        idleUntil(() -> list(favs).getCount() == 2);
        ListView lv = (ListView) favs.findViewById(R.id.listView);
        View row = list(favs).getView(0, null, lv);
        assertEquals("好邻居福州路店", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
        assertEquals("福州路300号", ((TextView) row.findViewById(R.id.store_type1)).getText().toString());
        // The distance block is hidden in this list, and rows 0 and 1 show different sign images.
        assertEquals(View.GONE, row.findViewById(R.id.distance_warp).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notSignImage).getVisibility());
        assertEquals(View.VISIBLE, list(favs).getView(1, null, lv).findViewById(R.id.isSignImage).getVisibility());

        lv.performItemClick(null, 1, 1);
        Intent store = shadowOf(favs).getNextStartedActivity();
        assertEquals(RetailActivity_.class.getName(), store.getComponent().getClassName());
        assertEquals("4", ((RetailModel) store.getSerializableExtra("store")).sid);

        // Long press is invoked through the listener directly, with a null view, on row 0, which
        // is sid 3.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除收藏?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list(favs).getCount() == 1);
        assertEquals("4", ((RetailModel) list(favs).getItem(0)).sid);
        assertNull(server.find("favorites", "sid", "3"));
    }

    /**
     * After a recreate, the new activity instance must fill its tabs again with the same counts:
     * two current, one unusable and one waiting.
     */
    @Test
    public void myCouponsStillFillTheTabsAfterARecreate() throws Exception {
        ActivityController<UserCouponActivity_> c = Robolectric.buildActivity(UserCouponActivity_.class).setup();
        idleUntil(() -> tab(c.get(), ListViewAdapterByCouponWaitList.class) != null
                && tab(c.get(), ListViewAdapterByCouponCurrentList.class).getCount() == 2);
        c.recreate();
        idleUntil(() -> tab(c.get(), ListViewAdapterByCouponWaitList.class) != null
                && tab(c.get(), ListViewAdapterByCouponCurrentList.class).getCount() == 2);
        assertEquals(1, tab(c.get(), ListViewAdapterByCouponUselessList.class).getCount());
        assertEquals(1, tab(c.get(), ListViewAdapterByCouponWaitList.class).getCount());
    }

    /**
     * With the orders and favourites routes failing, the detail still shows the 500 toast and
     * still offers the close dialog for a current order. The favourites screen shows its
     * no-network view.
     */
    @Test
    public void unloadedDetailStillOffersTheCloseAndFailedFavouritesShowNoNet() throws Exception {
        server.data.put("favorites", 0);  // the routes reading these lists now fail (500)
        // The detail's order load now fails, so the screen keeps only what the intent's Order
        // carried, id "2" and status "1".
        server.data.put("orders", 0);
        OrderListResponse.Order item = new OrderListResponse.Order();
        item.id = "2";
        item.order_status = "1";
        UserOrderDetailActivity_ detail = Robolectric.buildActivity(UserOrderDetailActivity_.class,
                new Intent().putExtra("orderItem", item)).setup().get();
        idleUntil(() -> "网络请求失败(500)".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(detail).clickMenuItem(R.id.item_delete);
        // The close dialog is offered from the intent's status "1", although no order data was
        // loaded.
        assertEquals("关闭订单？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        UserFavoriteActivity_ favs = Robolectric.buildActivity(UserFavoriteActivity_.class).setup().get();
        // The wait ends once the failed favourites load has shown the no-network view.
        idleUntil(() -> favs.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
    }
}
