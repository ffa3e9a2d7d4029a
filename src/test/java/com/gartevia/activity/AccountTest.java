/*
 * Tests the account screens end to end: login, register, password recovery and change, the user
 * centre and the about screen. Each screen is driven through its real views against the server
 * that AppTestCase starts. Most screens are opened from the intent an earlier screen started, so
 * the tests also check where each button leads. Toasts are the main visible result, and the
 * server's users, sms and access log confirm what was stored or sent.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartevia.AppTestCase;
import com.framework.sdk.app.eventbus.AxEventBus;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.AddressListEvent;
import com.gartevia.event.HomeRefreshEvent;
import com.gartevia.event.RefreshNotificationListEvent;
import com.gartevia.event.UnreadMessageEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AccountTest extends AppTestCase {

    @After
    public void noNewerVersion() {
        // The update test sets this property; clearing it means later tests see no newer version.
        System.clearProperty("umeng.latest.versionCode");
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Runs the screen through setup (create, start, resume); the controller is dropped, so the
        // screen is never paused or destroyed.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Takes the oldest started intent not yet taken, so each is returned once.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast that follows. */
    private static String toastAfter(View v) throws Exception {
        // Reset first so a toast from an earlier step cannot end the wait; the wait also runs the
        // looper long enough for a server answer to arrive.
        ShadowToast.reset();
        v.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String toastAfter(Activity a, int id) throws Exception {
        return toastAfter(a.findViewById(id));
    }

    /**
     * The screen the home's user entry opens. The home is closed at once: its pull-to-refresh scroller reposts
     * itself at the same clock time and would keep the main looper busy.
     */
    private static Intent userEntryFromHome() {
        ActivityController<SysHomeActivity_> home = Robolectric.buildActivity(SysHomeActivity_.class).setup();
        // This entry opens login when nobody is signed in and the user centre otherwise, as the
        // tests below assert.
        home.get().findViewById(R.id.left_menu).performClick();
        Intent intent = next(home.get());
        home.pause().stop().destroy();
        return intent;
    }

    /** Logs in through the home screen's user entry and the login screen. */
    private void login(String mobile, String password, boolean remember) throws Exception {
        UserLoginActivity login = open(userEntryFromHome());
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.rememberCB)).setChecked(remember);
        login.findViewById(R.id.login).performClick();
        // A successful login finishes the screen, so this waits for the server's answer.
        idleUntil(login::isFinishing);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static List<Dialog> updateDialogs() {
        List<Dialog> out = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Progress dialogs shown during requests are left out, so only the update prompt is
            // counted.
            if (!(d instanceof ProgressDialog)) {
                out.add(d);
            }
        }
        return out;
    }

    // ---- tests ----

    @Test
    public void loginFromHomeStoresTheUserAndRememberKeepsItAcrossRestarts() throws Exception {
        Intent intent = userEntryFromHome();
        assertEquals(UserLoginActivity_.class.getName(), intent.getComponent().getClassName());
        UserLoginActivity login = open(intent);
        List<Class<?>> posted = new ArrayList<Class<?>>();
        // A subscriber for Object receives every event posted on the bus, so the test can check
        // which refresh events login sends.
        AxEventBus.getInstance().register(new Object() {
            @Subscribe
            public void on(Object event) {
                posted.add(event.getClass());
            }
        });
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "123456");
        ((CheckBox) login.findViewById(R.id.rememberCB)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        idleUntil(login::isFinishing);
        assertEquals("token1001", UserResponse.UserMoudel.getUser().auto_token);
        // containsAll allows any order and extra events.
        assertTrue(posted.containsAll(Arrays.asList(HomeRefreshEvent.class, UnreadMessageEvent.class,
                AddressListEvent.class, RefreshNotificationListEvent.class)));

        clearStatic(UserResponse.UserMoudel.class, "userMoudel"); // a restart: the user comes back from the stored login
        // With remember checked, getUser restores the user from the stored login.
        assertEquals("1001", UserResponse.UserMoudel.getUser().uid);
        // A second login screen refills both fields from the remembered login.
        UserLoginActivity again = open(new Intent(login, UserLoginActivity_.class));
        assertEquals("13800000001", text(again, R.id.username));
        assertEquals("123456", text(again, R.id.password));
        // Once signed in, the same entry opens the user centre instead of login.
        assertEquals(UserActivity_.class.getName(), userEntryFromHome().getComponent().getClassName());
    }

    @Test
    public void loginRejectsEmptyFieldsWrongPasswordsAndStoreOwnersAndLinksToRegisterAndReset() throws Exception {
        UserLoginActivity login = open(userEntryFromHome());
        // Checks run in field order: empty username first, then empty password, then the server's
        // answer.
        assertEquals(string(R.string.please_input_username), toastAfter(login, R.id.login));
        type(login, R.id.username, "13800000001");
        assertEquals(string(R.string.please_input_password), toastAfter(login, R.id.login));
        type(login, R.id.password, "654321");
        assertEquals("用户名或密码错误", toastAfter(login, R.id.login));
        type(login, R.id.username, "13900000001");
        type(login, R.id.password, "123456");
        // A store owner's account is turned away; nobody is signed in and the screen stays open.
        assertEquals(string(R.string.user_is_retail), toastAfter(login, R.id.login));
        assertFalse(UserResponse.UserMoudel.isLoggedIn());
        assertFalse(login.isFinishing());

        shadowOf(login).clickMenuItem(R.id.item_register);
        assertEquals(UserRegisterActivity_.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.login_abroad).performClick();
        assertEquals(UserFindPwdActivity_.class.getName(), next(login).getComponent().getClassName());

        // A leading space in the mobile does not stop the login.
        login(" 13800000001", "123456", false); // not remembered: gone after a restart
        assertTrue(UserResponse.UserMoudel.isLoggedIn());
        // Without remember, clearing the in-memory user leaves nothing to restore.
        clearStatic(UserResponse.UserMoudel.class, "userMoudel");
        assertFalse(UserResponse.UserMoudel.isLoggedIn());
    }

    @Test
    public void registerWithACodeCreatesTheAccountAndLogsIn() throws Exception {
        UserLoginActivity login = open(userEntryFromHome());
        shadowOf(login).clickMenuItem(R.id.item_register);
        UserRegisterActivity reg = open(next(login));
        type(reg, R.id.tel_edit_view, "13700000009");
        // Sending a code turns the same button into a countdown of seconds that cannot be clicked.
        assertEquals(string(R.string.verification_code_sent_successfully), toastAfter(reg, R.id.tel_image_view_right));
        TextView codeButton = (TextView) reg.findViewById(R.id.tel_image_view_right);
        assertTrue(codeButton.getText().toString().matches("\\d+秒"));
        assertFalse(codeButton.isClickable());
        // 61 s of looper time lets the countdown finish and the button come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("验证", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        // The code is read from the sms the server recorded, as a user would read the message.
        String code = server.list("sms").getJSONObject(0).getString("text");
        type(reg, R.id.veri_code, code);
        type(reg, R.id.password, "abcdef");
        type(reg, R.id.password_again, "abcdef");
        assertEquals("注册成功", toastAfter(reg, R.id.register));
        assertTrue(reg.isFinishing());
        JSONObject user = server.find("users", "mobile", "13700000009");
        // The password is stored as typed, and the app is signed in with the new account's token.
        assertEquals("abcdef", user.getString("password"));
        assertEquals(user.getString("auto_token"), UserResponse.UserMoudel.getUser().auto_token);
        assertTrue(UserResponse.UserMoudel.isLoggedIn());
    }

    @Test
    public void registerChecksItsFieldsInOrderAndShowsTheCodeAnswers() throws Exception {
        UserRegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity_.class));
        // Ten digits are rejected by both the code button and register.
        type(reg, R.id.tel_edit_view, "1380000000");
        assertEquals(string(R.string.please_enter_the_correct_mobile_no), toastAfter(reg, R.id.tel_image_view_right));
        assertEquals(string(R.string.please_enter_the_correct_mobile_no), toastAfter(reg, R.id.register));
        type(reg, R.id.tel_edit_view, "13700000009");
        assertEquals(string(R.string.verification_code_cannot_be_empty), toastAfter(reg, R.id.register));
        type(reg, R.id.veri_code, "000000");
        assertEquals(string(R.string.password_cannot_be_empty), toastAfter(reg, R.id.register));
        // Spaces count toward the length: "12 45" has 5 characters and fails, "12 456" has 6 and
        // passes.
        type(reg, R.id.password, "12 45");
        assertEquals(string(R.string.password_length_cannot_be_less_than_6), toastAfter(reg, R.id.register));
        type(reg, R.id.password, "12 456");
        assertEquals(string(R.string.password_again_cannot_be_empty), toastAfter(reg, R.id.register));
        type(reg, R.id.password_again, "123456");
        assertEquals(string(R.string.the_two_passwords_are_not_equal), toastAfter(reg, R.id.register));
        type(reg, R.id.password_again, "12 456");
        // Every local check passes here, so the refusal comes from the server and no account is
        // created.
        assertEquals("无效的验证码", toastAfter(reg, R.id.register)); // no code was sent
        assertNull(server.find("users", "mobile", "13700000009"));

        // Each number gets its own refusal from the code request.
        String[][] answers = { { "12000000000", string(R.string.verification_code_illegal_phone) },
                { "15400000000", string(R.string.verification_code_error_phone) },
                { "13800000001", string(R.string.verification_code_phone_exit) } };
        for (String[] a : answers) {
            type(reg, R.id.tel_edit_view, a[0]);
            assertEquals(a[1], toastAfter(reg, R.id.tel_image_view_right));
        }
        // None of the refused numbers led to an sms.
        assertTrue(server.list("sms").isEmpty());
    }

    @Test
    public void findPasswordSendsANewOneAndItsCountdownSurvivesLeaving() throws Exception {
        UserLoginActivity login = open(userEntryFromHome());
        login.findViewById(R.id.login_abroad).performClick();
        Intent intent = next(login);
        // Kept as a controller so the screen can be torn down while the countdown runs.
        ActivityController<UserFindPwdActivity_> c = Robolectric.buildActivity(UserFindPwdActivity_.class, intent).setup();
        Activity find = c.get();
        assertEquals("请输入手机号码", toastAfter(find, R.id.find));
        type(find, R.id.telphone, "1380000000");
        assertEquals("长度为11位", toastAfter(find, R.id.find));
        type(find, R.id.telphone, "13800000001");
        assertEquals("新密码已发送到您的手机", toastAfter(find, R.id.find));
        // The new password sent by sms is the one the server now stores.
        String sent = server.list("sms").getJSONObject(0).getString("text");
        assertEquals(sent, server.find("users", "mobile", "13800000001").getString("password"));
        Button button = (Button) find.findViewById(R.id.find);
        assertTrue(button.getText().toString().matches("\\d+秒"));
        assertFalse(button.isClickable());

        // After 1 s the screen is destroyed and reopened from the same intent, and the new screen
        // still shows the running countdown, so the countdown outlives the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.pause().stop().destroy();
        Activity back = open(intent);
        Button again = (Button) back.findViewById(R.id.find);
        assertTrue(again.getText().toString().matches("\\d+秒"));
        // 60 more seconds end it, and the button becomes clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新验证", again.getText().toString());
        assertTrue(again.isClickable());
        type(back, R.id.telphone, "13900000001"); // a store owner is no user
        assertEquals("该手机号码未注册", toastAfter(back, R.id.find));
    }

    @Test
    public void changePasswordFromTheUserCentreLogsOutAndGoesHome() throws Exception {
        login("13800000001", "123456", true);
        UserActivity centre = open(userEntryFromHome());
        centre.findViewById(R.id.my_password).performClick();
        UserUpdatePwdActivity pwd = open(next(centre));
        type(pwd, R.id.old_password, "123456");
        type(pwd, R.id.new_password, "abc123");
        type(pwd, R.id.confirm_password, "abc123");
        assertEquals("密码修改成功", toastAfter(pwd, R.id.save));
        assertEquals("abc123", server.find("users", "uid", "1001").getString("password"));
        assertFalse(UserResponse.UserMoudel.isLoggedIn());
        // A successful change signs the user out and sends them home.
        assertEquals(SysHomeActivity_.class.getName(), next(pwd).getComponent().getClassName());
        assertTrue(pwd.isFinishing());

        // the user centre left behind now asks for a login
        int[] entries = { R.id.my_collection, R.id.my_address, R.id.my_order, R.id.my_password };
        // The password screen did not close the centre, so each entry still responds, but now with
        // a login prompt and the login screen.
        for (int id : entries) {
            assertEquals(string(R.string.please_login), toastAfter(centre, id));
            assertEquals(UserLoginActivity_.class.getName(), next(centre).getComponent().getClassName());
        }
    }

    @Test
    public void changePasswordChecksItsFieldsInOrder() throws Exception {
        login("13800000001", "123456", false);
        UserUpdatePwdActivity pwd = open(new Intent(RuntimeEnvironment.getApplication(), UserUpdatePwdActivity_.class));
        // Each row fills the three fields and expects the toast of the first failing rule; lengths
        // of 5 and 21 fail the 6–20 range, and a wrong old password is reported before a
        // mismatched confirmation.
        String[][] steps = { { "", "", "", "请输入原密码" }, { "12345", "", "", "长度为6-20位" },
                { "123456", "", "", "请输入新密码" }, { "123456", "abc12", "", "长度为6-20位" },
                { "123456", "abc123", "", "请输入确认密码" }, { "123456", "abc123", "abc123abc123abc123abc", "长度为6-20位" },
                { "1234567", "abc123", "abc124", "原密码输入错误" }, { "123456", "abc123", "abc124", "确认密码与新密码不符" } };
        for (String[] st : steps) {
            type(pwd, R.id.old_password, st[0]);
            type(pwd, R.id.new_password, st[1]);
            type(pwd, R.id.confirm_password, st[2]);
            assertEquals(st[3], toastAfter(pwd, R.id.save));
        }
        // None of the refused attempts changed the password or signed the user out.
        assertEquals("123456", server.find("users", "uid", "1001").getString("password"));
        assertTrue(UserResponse.UserMoudel.isLoggedIn());
        // Cancel only closes the screen.
        pwd.findViewById(R.id.cancel).performClick();
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void registerLoginAndPasswordChangeSendNoPasswordInTheRequestLine() throws Exception {
        UserRegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity_.class));
        type(reg, R.id.tel_edit_view, "13700000009");
        assertEquals(string(R.string.verification_code_sent_successfully), toastAfter(reg, R.id.tel_image_view_right));
        type(reg, R.id.veri_code, server.list("sms").getJSONObject(0).getString("text"));
        type(reg, R.id.password, "pass01");
        type(reg, R.id.password_again, "pass01");
        assertEquals("注册成功", toastAfter(reg, R.id.register));
        clearStatic(UserResponse.UserMoudel.class, "userMoudel"); // a restart, then a login
        login("13700000009", "pass01", false);
        UserUpdatePwdActivity pwd = open(new Intent(reg, UserUpdatePwdActivity_.class));
        type(pwd, R.id.old_password, "pass01");
        type(pwd, R.id.new_password, "pass02");
        type(pwd, R.id.confirm_password, "pass02");
        assertEquals("密码修改成功", toastAfter(pwd, R.id.save));
        assertEquals("pass02", server.find("users", "mobile", "13700000009").getString("password"));

        // The access log keeps each request line; all three calls appear, yet neither password
        // does, so no password is sent in the request line.
        String log = String.join("\n", server.accessLog);
        for (String path : new String[] { "/mobile_register", "/login", "/update_password" }) {
            assertTrue(log, log.contains(path));
        }
        assertFalse(log, log.contains("pass0"));
    }

    @Test
    public void userCentreSignsInOncePerDayOpensItsEntriesAndLogsOut() throws Exception {
        login("13800000001", "123456", true);
        UserActivity centre = open(userEntryFromHome());
        Button signIn = (Button) centre.findViewById(R.id.registration);
        // The centre loads the sign-in count, which starts at 2 for this user.
        idleUntil(() -> "2".equals(text(centre, R.id.registration_num)));
        assertEquals("小明", text(centre, R.id.userName));
        // The last sign-in date is a fixed instant formatted as yyyy-MM-dd in the local time zone,
        // so the test formats it the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1714651200000L)), text(centre, R.id.registration_last_time));
        assertEquals("签到", signIn.getText().toString());
        assertTrue(signIn.isClickable());
        // Signing in raises the count by one, stamps today's date and disables the button.
        signIn.performClick();
        idleUntil(() -> "3".equals(text(centre, R.id.registration_num)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(centre, R.id.registration_last_time));
        assertEquals("已签到", signIn.getText().toString());
        assertFalse(signIn.isClickable());

        UserActivity later = open(new Intent(centre, UserActivity_.class)); // the same day
        // A fresh centre shows the sign-in as done and keeps the button disabled.
        idleUntil(() -> "3".equals(text(later, R.id.registration_num)));
        assertEquals("已签到", ((Button) later.findViewById(R.id.registration)).getText().toString());
        assertFalse(later.findViewById(R.id.registration).isClickable());

        // Each entry must open its screen.
        Object[][] entries = { { R.id.my_collection, UserFavoriteActivity_.class }, { R.id.my_address, UserAddressActivity_.class },
                { R.id.my_order, UserOrderActivity_.class }, { R.id.my_password, UserUpdatePwdActivity_.class },
                { R.id.my_about, SysAboutActivity_.class } };
        for (Object[] e : entries) {
            centre.findViewById((Integer) e[0]).performClick();
            Intent started = next(centre);
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            // The address list is opened with type 1 from the centre.
            if (e[1] == UserAddressActivity_.class) {
                assertEquals(1, started.getIntExtra("type", 0));
            }
        }

        // One cart item is set up so the test can show that logout empties the cart.
        ShoppingCartItem item = new ShoppingCartItem();
        item.sid = "1";
        item.relation_id = "11";
        item.num = 1;
        item.cost = "3.5";
        ShoppingCartItem.setShoppingCartItems(new ArrayList<ShoppingCartItem>(Collections.singletonList(item)));
        // Logout clears the user, the remembered username and the cart, then opens home and closes
        // the centre.
        shadowOf(centre).clickMenuItem(R.id.item_logout);
        assertFalse(UserResponse.UserMoudel.isLoggedIn());
        assertNull(UserResponse.UserLoginMoudel.getUserLoginMoudel().username);
        assertEquals(0, ShoppingCart.newInstance(centre).getShoppingCartItemsNum());
        assertEquals(SysHomeActivity_.class.getName(), next(centre).getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOneUpdateDialog() throws Exception {
        login("13800000001", "123456", false);
        UserActivity centre = open(userEntryFromHome());
        centre.findViewById(R.id.my_about).performClick();
        SysAboutActivity about = open(next(centre));
        assertEquals("v1.0.0_000001", text(about, R.id.app_version));
        // With the property unset, the check reports the latest version and shows no dialog.
        assertEquals("当前已是最新版本", toastAfter(about, R.id.app_check));
        assertTrue(updateDialogs().isEmpty());

        // A version code that makes the check find an update.
        System.setProperty("umeng.latest.versionCode", "1000000002");
        ShadowToast.reset();
        about.findViewById(R.id.app_check).performClick();
        idleUntil(() -> !updateDialogs().isEmpty());
        // Running the looper dry after the first dialog would let a second one appear; exactly one
        // shows, and no toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updateDialogs().size());
        assertTrue(updateDialogs().get(0).isShowing());
        assertNull(ShadowToast.getLatestToast());
    }
}
