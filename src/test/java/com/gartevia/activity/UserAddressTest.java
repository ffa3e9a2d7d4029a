/*
 * Covers the address flows. These are the list opened from the user centre (type 1), with delete
 * and refresh; the editor's checks, create, update and delete; the three-level area picker; and
 * the order-form flows (type 2), which answer through the event bus. Before each test, login()
 * stores user 1001 and a remembered login. OrderForm registers on AxEventBus to capture
 * OrderSelectAddressEvent posts. Screens are chained by building each from the intent the previous
 * one started, and addressesOf reads the server back to confirm what the app sent.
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
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.sdk.app.eventbus.AxEventBus;
import com.gartevia.AppTestCase;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.OrderSelectAddressEvent;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class UserAddressTest extends AppTestCase {

    /** Records the addresses posted for the order form, as its subscriber would receive them. */
    public static class OrderForm {
        final List<OrderSelectAddressEvent> events = new ArrayList<>();

        @Subscribe
        public void on(OrderSelectAddressEvent event) {
            events.add(event);
        }
    }

    @Before
    public void login() {
        // As the login screen stores a successful login of user 1001.
        UserResponse.UserLoginMoudel login = new UserResponse.UserLoginMoudel();
        login.username = "13800000001";
        login.password = "123456";
        login.isRemember = true;
        UserResponse.UserLoginMoudel.setUserMoudel(login);
        // uid 1001 owns the seeded addresses that every test reads through addressesOf("1001").
        UserResponse.UserMoudel user = new UserResponse.UserMoudel();
        user.uid = "1001";
        user.name = "小明";
        user.mobile = "13800000001";
        user.auto_token = "token1001";
        user.is_retail = "0";
        UserResponse.UserMoudel.setUserMoudel(user);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * A null convertView builds a fresh row, so the row reflects the adapter's current data rather
     * than a reused view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row and runs what the tap posts to the main thread. */
    private static void click(ListView list, int position) {
        // Position doubles as the id. The main looper is then drained, so whatever the click
        // posted runs before the caller checks results.
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(BaseFragmentActivity screen) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the comparison cleanly.
        return String.valueOf(screen.getSupportActionBar().getTitle());
    }

    /** The address list as the user centre opens it (type 1), loaded. */
    private ActivityController<UserAddressActivity_> openManageList(int count) throws Exception {
        // The list is reached as a user does: the user centre's my_address click starts it, and
        // that intent builds the list.
        UserActivity_ centre = open(UserActivity_.class, new Intent());
        centre.findViewById(R.id.my_address).performClick();
        ActivityController<UserAddressActivity_> c = Robolectric.buildActivity(UserAddressActivity_.class, next(centre)).setup();
        // count is the exact number of rows expected after loading; the wait ends only at that
        // count.
        idleUntil(() -> c.get().listView.getAdapter().getCount() == count);
        return c;
    }

    /**
     * Keeps server order, so get(0) is the user's first stored address and get(2) the one added
     * third.
     */
    private List<JSONObject> addressesOf(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server.list("addresses")) {
            if (uid.equals(((JSONObject) o).getString("uid"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    @Test
    public void userCentreListsAddressesAndLongPressDeletes() throws Exception {
        UserAddressActivity_ list = openManageList(2).get();
        View first = row(list.listView, 0);
        assertEquals("小明", text(first, R.id.address_full_name));
        assertEquals("13800000001", text(first, R.id.address_phone));
        assertEquals("上海市市辖区徐汇区漕溪北路88号", text(first, R.id.address_detail));
        // The default address shows its mark. In manage mode a row shows inBtn and hides
        // choiceBtn, the reverse of order mode.
        assertEquals(View.VISIBLE, first.findViewById(R.id.address_list_default).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.inBtn).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.choiceBtn).getVisibility());
        assertEquals(View.GONE, row(list.listView, 1).findViewById(R.id.address_list_default).getVisibility());
        assertEquals(2, UserAddressListResponse.getUserAddressListResult().contents.size());

        // The long-click listener is called directly for row 1, and it asks for confirmation in an
        // AlertDialog.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, row(list.listView, 1), 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除地址?", shadowOf(ask).getMessage().toString());
        // Confirming deletes the second address, leaving address_id 1 on the server and one row in
        // the list.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.listView.getAdapter().getCount() == 1);
        assertEquals(1, addressesOf("1001").size());
        assertEquals("1", addressesOf("1001").get(0).getString("address_id"));
    }

    @Test
    public void listOpensEditorAndShowsCoverWhenEmpty() throws Exception {
        UserAddressActivity_ list = openManageList(2).get();
        // Add opens the editor with type 1 and no address extra. A row click opens it with that
        // row's address, here address_id 2.
        shadowOf(list).clickMenuItem(R.id.item_add);
        Intent add = next(list);
        assertEquals(UserAddressEditActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getSerializableExtra("type"));
        assertFalse(add.hasExtra("address"));

        click(list.listView, 1);
        Intent edit = next(list);
        assertEquals(UserAddressEditActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", ((UserAddressListResponse.UserAddress) edit.getSerializableExtra("address")).address_id);

        // Emptied elsewhere: a refresh shows the cover, clears the cache and tells the order form there is none.
        OrderForm form = new OrderForm();
        AxEventBus.getInstance().register(form);
        server.list("addresses").clear();
        shadowOf(list).clickMenuItem(R.id.item_refresh);
        idleUntil(() -> list.base_cover.getView().findViewById(com.gartevia.res.R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, list.listView.getAdapter().getCount());
        // After the refresh the cache holds null contents, not an empty list, and the form
        // receives exactly one event with a null address.
        assertNull(UserAddressListResponse.getUserAddressListResult().contents);
        assertEquals(1, form.events.size());
        assertNull(form.events.get(0).address);
    }

    @Test
    public void editorChecksFieldsInOrderThenSavesNewDefault() throws Exception {
        // The controller is kept so the list can be paused and resumed after the save.
        ActivityController<UserAddressActivity_> c = openManageList(2);
        UserAddressActivity_ list = c.get();
        shadowOf(list).clickMenuItem(R.id.item_add);
        UserAddressEditActivity_ edit = open(UserAddressEditActivity_.class, next(list));
        assertEquals("新建收货人", title(edit));

        // Save checks name, phone, region and detail in that order, stopping at the first missing
        // one with its toast. Each setText fills one field and exposes the next check.
        edit.address_save.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        edit.address_contracts_name.setText("小红");
        edit.address_save.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        edit.address_phone.setText("13800000002");
        edit.address_save.performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        // The region comes from the area screen: province, city and district clicks, each
        // reloading the list. The editor field then shows the names joined by hyphens.
        edit.address_region.performClick();
        SysAreaActivity_ area = open(SysAreaActivity_.class, next(edit));
        click(area.listView, 3);  // 北京市
        click(area.listView, 0);  // 市辖区
        click(area.listView, 3);  // 海淀区
        idleUntil(() -> "北京市-市辖区-海淀区".equals(edit.address_region.getText().toString()));
        edit.address_save.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // Still two addresses: none of the rejected saves reached the server.
        assertEquals(2, addressesOf("1001").size());

        edit.address_retail.setText("中关村大街1号");
        edit.address_default.setChecked(true);
        edit.address_save.performClick();
        idleUntil(edit::isFinishing);
        // The new address is third in server order. Its county id and name come from the district
        // picked.
        JSONObject saved = addressesOf("1001").get(2);
        assertEquals("小红", saved.getString("full_name"));
        assertEquals("110108", saved.getString("county_id"));
        assertEquals("海淀区", saved.getString("county_name"));
        assertEquals("1", saved.getString("is_default"));
        // Saving a new default clears is_default on the first address.
        assertEquals("0", addressesOf("1001").get(0).getString("is_default"));

        // Pausing and resuming the list makes it reload, so the saved address appears as a third
        // row.
        c.pause().resume();
        idleUntil(() -> list.listView.getAdapter().getCount() == 3);
        View shown = row(list.listView, 2);
        // The detail line joins province, city, county and street with no separators.
        assertEquals("北京市市辖区海淀区中关村大街1号", text(shown, R.id.address_detail));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.address_list_default).getVisibility());
        assertEquals(View.GONE, row(list.listView, 0).findViewById(R.id.address_list_default).getVisibility());
    }

    @Test
    public void editModeUpdatesTheSameAddressAndDeletes() throws Exception {
        UserAddressActivity_ list = openManageList(2).get();
        click(list.listView, 0);
        UserAddressEditActivity_ edit = open(UserAddressEditActivity_.class, next(list));
        assertEquals("编辑收货人", title(edit));
        assertEquals("上海市-市辖区-徐汇区", edit.address_region.getText().toString());
        assertEquals("漕溪北路88号", edit.address_retail.getText().toString());
        // Edit mode fills the form from the address: the region joined by hyphens, the street
        // alone, and the default box checked.
        assertTrue(edit.address_default.isChecked());

        // A newly picked region still saves onto the same address.
        edit.address_region.performClick();
        SysAreaActivity_ area = open(SysAreaActivity_.class, next(edit));
        click(area.listView, 2);  // 浙江省
        click(area.listView, 0);  // 杭州市
        click(area.listView, 2);  // 西湖区
        idleUntil(() -> "浙江省-杭州市-西湖区".equals(edit.address_region.getText().toString()));
        edit.address_phone.setText("13900000009");
        edit.address_default.setChecked(false);
        // The save updates address 1 in place. The count stays 2, and its phone, county and
        // default flag change.
        edit.address_save.performClick();
        idleUntil(edit::isFinishing);
        assertEquals(2, addressesOf("1001").size());
        JSONObject updated = addressesOf("1001").get(0);
        assertEquals("1", updated.getString("address_id"));
        assertEquals("13900000009", updated.getString("phone"));
        assertEquals("330106", updated.getString("county_id"));
        assertEquals("西湖区", updated.getString("county_name"));
        assertEquals("0", updated.getString("is_default"));

        click(list.listView, 1);
        UserAddressEditActivity_ second = open(UserAddressEditActivity_.class, next(list));
        // The editor's delete menu removes the address and closes the editor.
        shadowOf(second).clickMenuItem(R.id.item_delete);
        idleUntil(() -> second.isFinishing() && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, addressesOf("1001").size());
    }

    @Test
    public void areaPicksProvinceCityDistrictAndBackClimbs() throws Exception {
        // Opens the editor directly with type 1, with no list behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddressEditActivity_.class);
        intent.putExtra("type", 1);
        UserAddressEditActivity_ edit = open(UserAddressEditActivity_.class, intent);
        edit.address_region.performClick();
        Intent toArea = next(edit);
        assertEquals(SysAreaActivity_.class.getName(), toArea.getComponent().getClassName());
        SysAreaActivity_ area = open(SysAreaActivity_.class, toArea);
        ListAdapter items = area.listView.getAdapter();
        assertEquals("选择地区", title(area));
        // Five provinces at the top level, with 江苏省 at row 1.
        assertEquals(5, items.getCount());
        assertEquals("江苏省", text(row(area.listView, 1), R.id.name));

        // Each click sets the title to the chosen name and swaps in the next level: 3 cities, then
        // 4 districts.
        click(area.listView, 1);
        idleUntil(() -> area.listView.getAdapter().getCount() == 3);
        assertEquals("江苏省", title(area));
        assertEquals("无锡市", text(row(area.listView, 1), R.id.name));
        click(area.listView, 0);
        idleUntil(() -> area.listView.getAdapter().getCount() == 4);
        assertEquals("南京市", title(area));
        assertEquals("鼓楼区", text(row(area.listView, 3), R.id.name));

        // Back and the action bar's home item each climb one level without finishing the screen.
        area.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> area.listView.getAdapter().getCount() == 3);
        assertEquals("江苏省", title(area));
        shadowOf(area).clickMenuItem(android.R.id.home);
        idleUntil(() -> area.listView.getAdapter().getCount() == 5);
        assertEquals("选择地区", title(area));
        assertFalse(area.isFinishing());

        // The same three picks finish the picker and write the joined names into the editor.
        click(area.listView, 1);
        click(area.listView, 0);
        click(area.listView, 3);
        idleUntil(() -> area.isFinishing() && "江苏省-南京市-鼓楼区".equals(edit.address_region.getText().toString()));

        // A city without districts ends the choice with an empty district; back at the provinces leaves.
        edit.address_region.performClick();
        SysAreaActivity_ again = open(SysAreaActivity_.class, next(edit));
        click(again.listView, 4);  // 广东省
        click(again.listView, 1);  // 东莞市
        idleUntil(() -> again.isFinishing() && "广东省-东莞市-".equals(edit.address_region.getText().toString()));
        // A picker built straight from the editor starts at the provinces, so one back finishes
        // it.
        SysAreaActivity_ third = open(SysAreaActivity_.class, new Intent(edit, SysAreaActivity_.class));
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil(third::isFinishing);
    }

    @Test
    public void editorOpenedFromOrderFormPostsTheSavedAddress() throws Exception {
        OrderForm form = new OrderForm();
        AxEventBus.getInstance().register(form);
        Bundle extras = new Bundle();
        extras.putSerializable("type", 2);  // as the order form opens the editor when no address is cached
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddressEditActivity_.class).putExtras(extras);
        UserAddressEditActivity_ edit = open(UserAddressEditActivity_.class, intent);
        edit.address_contracts_name.setText("小红");
        edit.address_phone.setText("13800000002");
        edit.address_region.performClick();
        SysAreaActivity_ area = open(SysAreaActivity_.class, next(edit));
        // Three first-row picks choose 上海市, 市辖区 and 黄浦区, as the region text then shows.
        click(area.listView, 0);
        click(area.listView, 0);
        click(area.listView, 0);
        idleUntil(() -> "上海市-市辖区-黄浦区".equals(edit.address_region.getText().toString()));
        edit.address_retail.setText("南京东路1号");
        edit.address_save.performClick();
        idleUntil(edit::isFinishing);
        // Type 2 posts the saved address once. is_default stays "0" because the box was never
        // checked, and the server now holds a third address.
        assertEquals(1, form.events.size());
        UserAddressListResponse.UserAddress posted = form.events.get(0).address;
        assertEquals("小红", posted.full_name);
        assertEquals("上海市", posted.province_name);
        assertEquals("南京东路1号", posted.detail);
        assertEquals("0", posted.is_default);
        assertEquals(3, addressesOf("1001").size());
    }

    @Test
    public void orderPicksAnAddressAndGoesBack() throws Exception {
        OrderForm form = new OrderForm();
        AxEventBus.getInstance().register(form);
        Bundle extras = new Bundle();
        extras.putInt("type", 2);  // as the order form opens the list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddressActivity_.class).putExtras(extras);
        UserAddressActivity_ list = open(UserAddressActivity_.class, intent);
        // Order mode shows choiceBtn and hides inBtn on each row.
        idleUntil(() -> list.listView.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(list.listView, 0).findViewById(R.id.choiceBtn).getVisibility());
        assertEquals(View.GONE, row(list.listView, 0).findViewById(R.id.inBtn).getVisibility());

        // In order mode a row click posts that address and finishes the list without starting any
        // screen. The picked row's radio button ends up checked.
        click(list.listView, 1);
        idleUntil(list::isFinishing);
        assertEquals(1, form.events.size());
        assertEquals("2", form.events.get(0).address.address_id);
        assertEquals("中山路1号", form.events.get(0).address.detail);
        assertTrue(((RadioButton) row(list.listView, 1).findViewById(R.id.choiceBtn)).isChecked());
        assertNull(next(list));
    }

    @Test
    public void rejectedSaveStaysOnTheFormAndAFailedListShowsNoNet() throws Exception {
        UserAddressActivity_ list = openManageList(2).get();
        click(list.listView, 1);
        UserAddressEditActivity_ edit = open(UserAddressEditActivity_.class, next(list));
        server.list("addresses").remove(addressesOf("1001").get(1));  // deleted elsewhere meanwhile
        // The edited address is gone from the server, so save gets the not-found toast and the
        // editor stays open.
        edit.address_save.performClick();
        idleUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        server.data.put("addresses", 0);  // the list route now fails (500)
        shadowOf(list).clickMenuItem(R.id.item_refresh);
        // The failed refresh shows the no_net cover inside base_cover. Its ids come from
        // com.gartevia.res.R, not the app's R.
        idleUntil(() -> list.base_cover.getView().findViewById(com.gartevia.res.R.id.no_net).getVisibility() == View.VISIBLE);
    }
}
