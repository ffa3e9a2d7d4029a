/*
 * Exercises the chat feature under Robolectric: starting conversations from a store page or store
 * detail, sending text, emoji, pictures and addresses, handling a failed send, the message centre,
 * and push delivery. Each test seeds conversations and store replies straight into the server's
 * JSON lists. It then drives the screens by clicking views, waits with idleUntil for background
 * work, and asserts on both the views and the server's records. The helper next takes the intent
 * the previous screen started and builds that activity, and chat chains store page, chat entry and
 * chat screen. A @Before hook clears the stored user, so a test acts as the device unless it calls
 * login.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.AppTestCase;
import com.gartevia.adapter.GridViewAdapterByEmoji;
import com.gartevia.adapter.ListViewAdapterByChat;
import com.gartevia.app.GarteViaApp;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.ConversationListResponse.ConversationTable;
import com.gartevia.entity.response.MessageListResponse.MessageTable;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.views.dialog.LogisticsDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends AppTestCase {

    /**
     * The running application, cast to the app's class; tests read its deviceid, client_id,
     * strings and preferences.
     */
    private final GarteViaApp app = (GarteViaApp) RuntimeEnvironment.getApplication();

    @Before
    public void anonymous() {
        // Clearing the user here makes the anonymous paths depend only on whether a test calls
        // login.
        UserResponse.UserMoudel.clearUserMoudel();
    }

    /** The screen the activity starts next, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local; each poll takes the next started intent off the shadow's queue until one appears.
        Intent[] i = new Intent[1];
        idleUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checking the target class first means a wrong navigation fails here rather than as an
        // odd error inside a built activity.
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        // Building with the very intent that was started carries its extras, such as the
        // conversation, into the new screen; setup takes it through create, start and resume.
        return Robolectric.buildActivity(cls, i[0]).setup().get();
    }

    /** The chat opened from the store page's chat entry. */
    private RetailChatActivity_ chat(String sid) throws Exception {
        RetailActivity_ store = storePage(sid);
        store.findViewById(R.id.linearLayout_chart).performClick();
        return next(store, RetailChatActivity_.class);
    }

    private static ListViewAdapterByChat history(RetailChatActivity_ c) {
        // The chat's history adapter; tests poll its count to know when a send or a load has
        // finished.
        return (ListViewAdapterByChat) ((ListView) c.findViewById(R.id.listView)).getAdapter();
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter inflates a fresh row, so each call reflects the
        // current data; a row fetched earlier is not updated afterwards.
        return list.getAdapter().getView(position, null, list);
    }

    /** The store owner's reply in the conversation, unread, as the store's app would add it. */
    private JSONObject reply(String conId, String type, String content) {
        // The reply is built as if sent by the conversation's recipient to its sender, with store
        // sender type and a fixed sent time, so rows and the list show a known date.
        JSONObject con = server.find("conversations", "conId", conId);
        JSONObject m = JSON.parseObject("{\"senderType\":\"RETAIL\",\"sentTime\":\"2026-12-01 10:00:00\"}");
        // The id comes from the server's next free id in messages, so seeded replies never clash
        // with messages the app posts.
        m.put("id", server.nextId("messages", "id"));
        m.put("conId", conId);
        m.put("senderId", con.getString("recipientId"));
        m.put("to", con.getString("senderId"));
        m.put("type", type);
        m.put("content", content);
        // Left unread so a test can check that opening or sending in the chat marks it read.
        m.put("read", false);
        server.list("messages").add(m);
        return m;
    }

    /** A conversation of user 1001 with the store (owned by owner). */
    private String conversation(String sid, String owner) {
        // The conversation's sender is user 1001, matching the user of login("token1001") in these
        // tests.
        JSONObject con = JSON.parseObject("{\"senderId\":\"1001\"}");
        con.put("conId", server.nextId("conversations", "conId"));
        con.put("recipientId", owner);
        con.put("recipientSid", sid);
        // The recipient name is copied from the store record, which is what the message centre row
        // shows as the conversation's name.
        con.put("recipientName", server.find("stores", "sid", sid).getString("name"));
        server.list("conversations").add(con);
        return con.getString("conId");
    }

    /** The home screen, its pull-to-refresh header moving at once (else its scroll outlasts a plain idle). */
    private static SysHomeActivity_ home() {
        SysHomeActivity_ home = Robolectric.buildActivity(SysHomeActivity_.class).setup().get();
        // Both the close and header-close durations are zeroed; either animation alone would still
        // keep the looper busy past a plain idle.
        home.mPtrFrame.setDurationToClose(0);
        home.mPtrFrame.setDurationToCloseHeader(0);
        return home;
    }

    /** The drawable of the row's i-th emoji image. */
    private static int emoji(View row, int i) {
        // The emoji tags in a row's text are replaced by ImageSpans; the i-th span is taken in the
        // order getSpans returns them.
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.text)).getText();
        // The shadow drawable remembers the resource it was created from, which identifies which
        // emoji picture a tag became.
        return shadowOf(s.getSpans(0, s.length(), ImageSpan.class)[i].getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View badgeOf(View target) {
        // The badge is the second child of the target's parent, so this follows the layout's order
        // of views.
        return ((ViewGroup) target.getParent()).getChildAt(1);
    }

    @Test
    public void startAChatFromTheStorePageAndTheDetail() throws Exception {
        // Logging in as user 1001 is what makes that id the conversation's sender below.
        login("token1001");
        RetailChatActivity_ c = chat("1");
        assertEquals("聊天消息", c.getSupportActionBar().getTitle());
        // Opening the chat creates the conversation on the server: sender 1001, recipient the
        // store owner 2001, store 1.
        JSONObject con = server.find("conversations", "conId", c.conversation.getConId());
        assertEquals("1001 2001 1", con.getString("senderId") + " " + con.getString("recipientId") + " "
                + con.getString("recipientSid"));
        // the same store again: the same conversation
        assertEquals(c.conversation.getConId(), chat("1").conversation.getConId());
        // Opening the same store twice reuses the record rather than adding a second one.
        assertEquals(1, server.list("conversations").size());

        // logged out, from the store detail: the device's conversation, whose history it reads
        UserResponse.UserMoudel.clearUserMoudel();
        RetailActivity_ store = storePage("2");
        // The store detail is reached through the sliding menu's evaluate entry, not the store
        // page's chat entry.
        store.getSlidingMenu().getMenu().findViewById(R.id.home_silding_evaluate).performClick();
        RetailDetailActivity_ d = next(store, RetailDetailActivity_.class);
        // The title stays "..." until the detail has loaded, and the chat button is only clicked
        // after that.
        idleUntil(() -> !"...".equals(d.getSupportActionBar().getTitle()));
        d.findViewById(R.id.chat).performClick();
        RetailChatActivity_ anon = next(d, RetailChatActivity_.class);
        con = server.find("conversations", "conId", anon.conversation.getConId());
        // With no user, the device id stands in as sender, under the app's anonymous-user name.
        assertEquals(app.deviceid, con.getString("senderId"));
        assertEquals(app.getString(R.string.anonymous_user), con.getString("senderName"));
        assertEquals("2002", anon.conversation.getRetailId());
        // The reply is seeded before the chat sends, so after sending the history holds the reply
        // at 0 and the sent text at 1.
        JSONObject hello = reply(con.getString("conId"), "TEXT", "欢迎光临");
        ((EditText) anon.findViewById(R.id.post_text)).setText("在吗");
        anon.findViewById(R.id.send_btn).performClick();
        idleUntil(() -> history(anon).getCount() == 2);
        assertEquals("在吗", history(anon).getItem(1).getContent());
        assertTrue(hello.getBooleanValue("read"));

        // a store without an owner has no chat
        storePage("3").findViewById(R.id.linearLayout_chart).performClick();
        // A store with no owner uid shows this toast and starts no chat.
        assertEquals("店铺没有uid无法创建对话", ShadowToast.getTextOfLatestToast());
        // Only stores 1 and 2 have conversations, so no record was made for store 3.
        assertEquals(2, server.list("conversations").size());
    }

    @Test
    public void chatSendsTextAndEmojiAndShowsTheStoresReplies() throws Exception {
        login("token1001");
        // Registering a client id for owner 2001 lets the test see which client each push is aimed
        // at.
        server.list("registrations").add(JSON.parseObject("{\"userId\":\"2001\",\"clientId\":\"cid-2001\"}"));
        RetailChatActivity_ c = chat("1");
        JSONObject welcome = reply(c.conversation.getConId(), "TEXT", "欢迎[微笑]");

        EditText post = (EditText) c.findViewById(R.id.post_text);
        View send = c.findViewById(R.id.send_btn), more = c.findViewById(R.id.more_btn);
        // The send button is hidden until there is text; typing swaps it with the more button.
        assertEquals(View.INVISIBLE, send.getVisibility());
        post.setText("你好");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.INVISIBLE, more.getVisibility());
        send.performClick();
        idleUntil(() -> history(c).getCount() == 2);
        // After a successful send the input is cleared and the more button returns.
        assertEquals("", post.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        // Sending also marks the store's earlier reply read on the server.
        assertTrue(welcome.getBooleanValue("read"));

        // the store's reply on the left with its emoji as an image, mine on the right
        ListView list = (ListView) c.findViewById(R.id.listView);
        // Row 0 is the store's reply, row 1 the user's message; the padding views show which side
        // each sits on.
        View theirs = row(list, 0), mine = row(list, 1);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.leftpadding).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.rightpadding).getVisibility());
        // The emoji tag in the store's reply is drawn as the s1 image.
        assertEquals(R.drawable.s1, emoji(theirs, 0));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rightpadding).getVisibility());
        assertEquals("你好", text(mine, R.id.text));

        // the emoji panel appends tags; the keyboard's send sends them
        c.findViewById(R.id.emoji_btn).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.emoji_layout).getVisibility());
        ViewPager pager = (ViewPager) c.findViewById(R.id.mViewPager);
        // The emoji pager builds its first page asynchronously, so the test waits for it before
        // reading the grid.
        idleUntil(() -> pager.getChildCount() == 1);
        GridView page = (GridView) pager.getChildAt(0);
        // Positions 6 and 2 are clicked in that order, and their tags are appended to the input in
        // click order.
        page.getAdapter().getView(6, null, page).findViewById(R.id.emoji).performClick();
        page.getAdapter().getView(2, null, page).findViewById(R.id.emoji).performClick();
        assertEquals("[疑问][大笑]", post.getText().toString());
        // a later page, built as the screen builds its pages, inserts its own emoji's tag (index 20: none)
        int[] icons = new int[21];
        Arrays.fill(icons, R.drawable.s1);
        // The screen builds its pages with a GridViewAdapterByEmoji and a page index; this one is
        // built by hand as page 1 with 21 icons.
        GridView second = new GridView(c);
        second.setAdapter(new GridViewAdapterByEmoji(c, icons, post, 1));
        second.getAdapter().getView(0, null, second).findViewById(R.id.emoji).performClick();
        assertEquals("[疑问][大笑]", post.getText().toString());
        // The keyboard's send action sends like the send button does, so history grows to three.
        post.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> history(c).getCount() == 3);
        // Each tag in the sent text becomes its own span, here s64 for the first and s11 for the
        // second.
        assertEquals(R.drawable.s64, emoji(row(list, 2), 0));
        assertEquals(R.drawable.s11, emoji(row(list, 2), 1));

        // each send is stored for the store's owner, unread, and pushed to the owner's client
        JSONObject last = server.find("messages", "content", "[疑问][大笑]");
        // The stored message has the user as sender, consumer type, the owner as recipient, and is
        // unread until the store reads it.
        assertEquals("1001 CONSUMER 2001 false", last.getString("senderId") + " " + last.getString("senderType") + " "
                + last.getString("to") + " " + last.getString("read"));
        // One push per send, so two in all; the second carries the emoji text to the owner's
        // client id.
        idleUntil(() -> server.list("pushes").size() == 2);
        assertEquals("cid-2001", server.list("pushes").getJSONObject(1).getString("clientId"));
        assertEquals("[疑问][大笑]", server.list("pushes").getJSONObject(1).getString("payload"));
    }

    @Test
    public void picturesFromTheAlbumAreUploadedShownAndBrowsed() throws Exception {
        login("token1001");
        RetailChatActivity_ c = chat("1");
        c.findViewById(R.id.more_btn).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.more_layout).getVisibility());
        // With external storage removed, choosing the first dialog item shows this toast instead
        // of starting the album.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c.findViewById(R.id.send_pic).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Whether /mnt/sdcard existed before decides the cleanup: only the app's photo folder if
        // it did, else the whole tree this test created.
        boolean hadSdcard = new File("/mnt/sdcard").exists();
        List<byte[]> pictures = new ArrayList<byte[]>();
        try {
            for (int n = 1; n <= 2; n++) {
                c.findViewById(R.id.send_pic).performClick();
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
                // The app starts a chooser that wraps the pick intent; the pick's "output" extra
                // is the file Uri the album is asked to write the cropped picture to.
                Intent chooser = shadowOf(c).getNextStartedActivity();
                Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                // the album writes the cropped picture where it is asked to
                byte[] jpeg = ("picture " + n).getBytes("UTF-8");
                pictures.add(jpeg);
                Files.write(new File(((Uri) pick.getParcelableExtra("output")).getPath()).toPath(), jpeg);
                // The result carries an empty intent, so the app must read the picture from the
                // output file it asked for.
                shadowOf(c).receiveResult(chooser, Activity.RESULT_OK, new Intent());
                // Copied into an effectively final local so the lambda can read it.
                int count = n;
                idleUntil(() -> history(c).getCount() == count);
            }
        } finally {
            // Cleanup sits in finally so a failed wait still removes the files written.
            deleteTree(new File(hadSdcard ? "/mnt/sdcard/gartevia/photo" : "/mnt/sdcard"));
        }

        // shown as images, served back by the chat server
        ListView list = (ListView) c.findViewById(R.id.listView);
        for (int n = 0; n < 2; n++) {
            MessageTable m = history(c).getItem(n);
            assertEquals("PICTURE", m.getType());
            // Each picture path is a URL on the chat host, so the image was uploaded rather than
            // shown from the local file.
            assertTrue(m.getPicturePath(), m.getPicturePath().startsWith(AppUrl.CHAT_HOST + "/"));
            assertEquals(View.VISIBLE, row(list, n).findViewById(R.id.image).getVisibility());
            try (InputStream in = new URL(m.getPicturePath()).openStream()) {
                // Downloading each picture returns the exact bytes written for it, in sending
                // order.
                assertArrayEquals(pictures.get(n), in.readAllBytes());
            }
        }

        // the tapped picture opens the chat's pictures at that one
        list.performItemClick(row(list, 1), 1, 1);
        RetailChatPictureActivity_ gallery = next(c, RetailChatPictureActivity_.class);
        Gallery g = (Gallery) gallery.findViewById(R.id.mGallery);
        assertEquals(2, g.getAdapter().getCount());
        assertEquals(1, g.getSelectedItemPosition());
        assertEquals(history(c).getItem(1).getPicturePath(), ((MessageTable) g.getSelectedItem()).getPicturePath());
    }

    @Test
    public void aSendThatFailsKeepsTheTextAndSaysSo() throws Exception {
        login("token1001");
        RetailChatActivity_ c = chat("1");
        EditText post = (EditText) c.findViewById(R.id.post_text);
        post.setText("你好");
        // Stopping the server makes the send fail.
        server.stop();
        c.findViewById(R.id.send_btn).performClick();
        // The input is re-enabled once the send attempt ends, which is the signal that the failure
        // has been handled.
        idleUntil(post::isEnabled);
        assertEquals("发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The typed text is kept after a failure, so the user can send it again.
        assertEquals("你好", post.getText().toString());

        // a picture too
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        boolean hadSdcard = new File("/mnt/sdcard").exists();
        // The latest toast already holds the failure text, so the test counts toasts to tell when
        // a new one appears.
        int toasts = ShadowToast.shownToastCount();
        c.findViewById(R.id.send_pic).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(c).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        try {
            // A one-byte file is enough, since the upload fails before its content matters.
            Files.write(new File(((Uri) pick.getParcelableExtra("output")).getPath()).toPath(), new byte[] {1});
            shadowOf(c).receiveResult(chooser, Activity.RESULT_OK, new Intent());
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            deleteTree(new File(hadSdcard ? "/mnt/sdcard/gartevia/photo" : "/mnt/sdcard"));
        }
        assertEquals("发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    private static void deleteTree(File f) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there; a
        // missing path leads only to a delete that returns false, and delete results are ignored.
        for (File child : f.listFiles() == null ? new File[0] : f.listFiles()) {
            deleteTree(child);
        }
        f.delete();
    }

    @Test
    public void addressAndFavouriteButtons() throws Exception {
        login("token1001");
        // the home screen fills the address cache after a login
        home();
        // Logging in alone leaves the address list empty; the home screen loads it, so the test
        // waits for the cached result before opening the dialog.
        idleUntil(() -> UserAddressListResponse.getUserAddressListResult() != null);
        RetailChatActivity_ c = chat("1");
        c.findViewById(R.id.logistics_address).performClick();
        // The address button opens a LogisticsDialog listing the user's addresses.
        LogisticsDialog dialog = (LogisticsDialog) ShadowDialog.getLatestDialog();
        // user 1001's seeded addresses
        assertEquals("漕溪北路88号", dialog.mListView.getAdapter().getItem(0));
        // Choosing an address sends it as one text message of name, phone and full address on
        // separate lines.
        dialog.mListView.performItemClick(null, 0, 0);
        idleUntil(() -> history(c).getCount() == 1);
        assertEquals("姓名：小明\n电话：13800000001\n地址：上海市市辖区徐汇区漕溪北路88号",
                history(c).getItem(0).getContent());

        // The size before the click is the index the new favourite will take.
        int favourites = server.list("favorites").size();
        c.findViewById(R.id.fav_retail).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject fav = server.list("favorites").getJSONObject(favourites);
        assertEquals("1001", fav.getString("uid"));
        assertEquals("1", fav.getString("sid"));
    }

    @Test
    public void messageCentreListsOpensAndDeletesConversations() throws Exception {
        login("token1001");
        String first = conversation("1", "2001"), second = conversation("2", "2002");
        // The second conversation gets one picture reply, already read, and the first gets two
        // unread text replies, so the home badge should count 2.
        reply(second, "PICTURE", "").put("read", true);
        reply(first, "TEXT", "到货了");
        reply(first, "TEXT", "明天见[哭泣]");
        SysHomeActivity_ home = home();
        TextView badge = (TextView) badgeOf(home.findViewById(R.id.right_menu1));
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        home.findViewById(R.id.right_menu1).performClick();
        // The controller is kept so the message centre can be destroyed later and its effect on
        // the home badge observed.
        ActivityController<UserMessageActivity_> centre = Robolectric.buildActivity(UserMessageActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ListView list = ((UserMessageActivity.UserMessageFragment) centre.get().fragments.get(0)).listView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the first conversation and row 1 the second, as the following assertions check.
        View latest = row(list, 0), older = row(list, 1);
        assertEquals(server.find("stores", "sid", "1").getString("name"), text(latest, R.id.username));
        // The preview shows the conversation's last message, its emoji tag drawn as s51, with the
        // message's sent time as the date.
        assertEquals(R.drawable.s51, emoji(latest, 0));
        assertEquals("2026-12-01 10:00:00", text(latest, R.id.date));
        TextView unread = (TextView) badgeOf(latest.findViewById(R.id.avatar));
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The row's unread badge shows that conversation's two unread replies.
        assertEquals("2", unread.getText().toString());
        // A picture message is previewed as a placeholder text rather than its empty content.
        assertEquals("[图片]", text(older, R.id.text));
        // The second conversation has no unread messages, so its badge is hidden.
        assertEquals(View.GONE, badgeOf(older.findViewById(R.id.avatar)).getVisibility());

        // a row opens its chat
        list.performItemClick(older, 1, 1);
        RetailChatActivity_ c = next(centre.get(), RetailChatActivity_.class);
        ConversationTable t = c.conversation;
        // The opened chat gets the row's conversation id, owner id 2002 and store id 2.
        assertEquals(second + " 2002 2", t.getConId() + " " + t.getRetailId() + " " + t.getRecipientSid());
        idleUntil(() -> history(c).getCount() == 1);

        // a long press asks, then deletes
        list.getOnItemLongClickListener().onItemLongClick(list, latest, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除对话?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Deleting keeps the record on the server and adds the user's id to its deleted list.
        assertTrue(server.find("conversations", "conId", first).getJSONArray("deleted").contains("1001"));

        // leaving refreshes the home badge
        assertEquals(View.VISIBLE, badge.getVisibility());
        centre.destroy();
        idleUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void pushRegistersTheClientAndAMessageNotifiesAndRefreshes() throws Exception {
        // the push client's id, at the launcher, is registered for the device (logged out)
        Robolectric.buildActivity(SysLauncherActivity_.class).setup();
        // Starting the launcher registers the push client id for the device id, since no one is
        // logged in.
        idleUntil(() -> server.find("registrations", "userId", app.deviceid) != null);
        // The id registered is the one kept in the push client's preferences, and the app holds
        // the same value.
        String cid = app.getSharedPreferences("igexin", Context.MODE_PRIVATE).getString("clientid", null);
        assertEquals(cid, server.find("registrations", "userId", app.deviceid).getString("clientId"));
        assertEquals(cid, app.client_id);

        login("token1001");
        String conId = conversation("1", "2001");
        reply(conId, "TEXT", "在吗");
        UserMessageActivity_ centre = Robolectric.buildActivity(UserMessageActivity_.class).setup().get();
        ListView list = ((UserMessageActivity.UserMessageFragment) centre.fragments.get(0)).listView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        RetailChatActivity_ c = next(centre, RetailChatActivity_.class);
        idleUntil(() -> history(c).getCount() == 1);

        // the store replies and the push service delivers it, with the device's notification sound: the open chat
        // and the list show it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        reply(conId, "TEXT", "有货");
        // Setting the package limits the broadcast to the app, imitating the push service
        // delivering a message with action 10001 and the text as payload.
        Intent push = new Intent("com.igexin.sdk.action.gartevia").setPackage(app.getPackageName());
        app.sendBroadcast(push.putExtra("action", 10001).putExtra("payload", "有货".getBytes("UTF-8")));
        // The push makes both the open chat reload its history and the message centre's first row
        // show the new text.
        idleUntil(() -> history(c).getCount() == 2
                && "有货".equals(text(row(list, 0), R.id.text)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification is shown, with the pushed text, and tapping it opens the
        // message centre.
        assertEquals(1, shown.size());
        assertEquals("有货", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(UserMessageActivity_.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
