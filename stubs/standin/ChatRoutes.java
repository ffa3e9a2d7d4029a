/*
 * Part of the stand-in server (see StandInServer): the chat server under AppUrl.CHAT_HOST. A conversation joins a
 * sender (the app's user: uid, or the device id when logged out) and a store (its sid and its owner's uid, the
 * recipient of the user's messages); messages carry their recipient ("to") and a read flag; uploaded pictures are
 * kept and served back under CHAT_HOST/pictures/; push registrations map a user to a push client id, and every push
 * the server would hand the push service is logged in "pushes". A store's reply is a message whose senderType is not
 * CONSUMER (tests add one to "messages").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ChatRoutes {

    static void register(final StandInServer s) {
        // finds the sender's conversation with the store's owner, or starts one; shown again if the sender deleted it
        s.on(AppUrl.CHAT_HOST + "/conversations/add", req -> {
            String sender = req.param("senderId"), owner = req.param("recipientId"), sid = req.param("recipientSid");
            if (empty(sender) || empty(owner)) {
                return StandInServer.fail(1, "缺少对话双方");
            }
            JSONObject con = null;
            for (Object o : s.list("conversations")) {
                JSONObject c = (JSONObject) o;
                if (sender.equals(c.getString("senderId")) && owner.equals(c.getString("recipientId"))
                        && String.valueOf(sid).equals(c.getString("recipientSid"))) {
                    con = c;
                }
            }
            if (con == null) {
                con = new JSONObject(true);
                con.put("conId", s.nextId("conversations", "conId"));
                con.put("senderId", sender);
                con.put("recipientId", owner);
                con.put("recipientSid", sid);
                con.put("created", now());
                s.list("conversations").add(con);
            }
            con.put("senderName", req.param("senderName"));
            con.put("recipientName", req.param("recipientName"));
            for (String key : new String[] {"recipientAddress", "retailProfile"}) {
                if (req.param(key) != null) {
                    con.put(key, req.param(key));
                }
            }
            deleted(con).remove(sender);
            JSONObject result = new JSONObject(true);
            result.put("conId", con.getString("conId"));
            return StandInServer.ok(result);
        });

        // the user's conversations, latest message first, each with its last message and the user's unread count
        s.on(AppUrl.CHAT_HOST + "/user/{}/conversations", req -> {
            String user = req.var(0);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Object o : s.list("conversations")) {
                JSONObject c = (JSONObject) o;
                if (!user.equals(c.getString("senderId")) || deleted(c).contains(user)) {
                    continue;
                }
                List<JSONObject> messages = messages(s, c.getString("conId"));
                JSONObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                JSONObject store = s.find("stores", "sid", c.getString("recipientSid"));
                JSONObject row = new JSONObject(true);
                row.put("conId", c.getString("conId"));
                row.put("recipientId", c.getString("recipientId"));
                row.put("recipientSid", c.getString("recipientSid"));
                row.put("retailName", c.getString("recipientName"));
                row.put("recipientAddress", !empty(c.getString("recipientAddress")) || store == null
                        ? c.getString("recipientAddress") : store.getJSONObject("address").getString("detail"));
                row.put("retailProfile", !empty(c.getString("retailProfile")) || store == null
                        ? c.getString("retailProfile") : store.getString("img_url"));
                row.put("type", last == null ? "TEXT" : last.getString("type"));
                row.put("content", last == null ? "" : last.getString("content"));
                row.put("sentTime", last == null ? c.getString("created") : last.getString("sentTime"));
                row.put("lastId", last == null ? 0 : last.getIntValue("id"));
                int unread = 0;
                for (JSONObject m : messages) {
                    if (user.equals(m.getString("to")) && !m.getBooleanValue("read")) {
                        unread++;
                    }
                }
                row.put("unreadCount", String.valueOf(unread));
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("lastId"))
                    .thenComparingInt(r -> r.getIntValue("conId")).reversed());
            for (JSONObject r : rows) {
                r.remove("lastId");
            }
            return StandInServer.ok(new JSONArray(new ArrayList<Object>(rows)));
        });

        // the conversation's messages as the user sees them, oldest first; those addressed to the user are now read
        s.on(AppUrl.CHAT_HOST + "/conversations/{}/{}/messages", req -> {
            JSONObject con = s.find("conversations", "conId", req.var(0));
            String user = req.var(1);
            JSONArray result = new JSONArray();
            if (con != null && (user.equals(con.getString("senderId")) || user.equals(con.getString("recipientId")))) {
                for (JSONObject m : messages(s, con.getString("conId"))) {
                    result.add(m.clone());
                    if (user.equals(m.getString("to"))) {
                        m.put("read", true);
                    }
                }
            }
            return StandInServer.ok(result);
        });

        s.on(AppUrl.CHAT_HOST + "/conversations/{}/messages/addtext",
                req -> add(s, req, "TEXT", req.param("content"), null));

        // keeps the uploaded picture and serves it back at the message's picturePath
        s.on(AppUrl.CHAT_HOST + "/conversations/{}/messages/addpic", req -> {
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                return StandInServer.fail(1, "没有图片");
            }
            String name = s.nextId("messages", "id") + ".jpg";
            JSONObject answer = add(s, req, "PICTURE", "", AppUrl.CHAT_HOST + "/pictures/" + name);
            if (answer.getIntValue("status") == 0) {
                JSONObject picture = new JSONObject(true);
                picture.put("name", name);
                picture.put("data", file);
                s.list("pictures").add(picture);
            }
            return answer;
        });

        s.on(AppUrl.CHAT_HOST + "/pictures/{}", req -> {
            JSONObject picture = s.find("pictures", "name", req.var(0));
            return picture == null ? null : (byte[]) picture.get("data");
        });

        // hides the conversation from the user (until a new message or a new chat with the store) and reads it
        s.on(AppUrl.CHAT_HOST + "/user/{}/{}/delete", req -> {
            JSONObject con = s.find("conversations", "conId", req.var(1));
            String user = req.var(0);
            if (con == null || !user.equals(con.getString("senderId"))) {
                return StandInServer.fail(1, "对话不存在");
            }
            deleted(con).add(user);
            for (JSONObject m : messages(s, con.getString("conId"))) {
                if (user.equals(m.getString("to"))) {
                    m.put("read", true);
                }
            }
            return StandInServer.ok(null);
        });

        // messages to the user (uid or device id) not read yet
        s.on(AppUrl.CHAT_HOST + "/message/{}/unreadcount", req -> {
            int count = 0;
            for (Object o : s.list("messages")) {
                JSONObject m = (JSONObject) o;
                if (req.var(0).equals(m.getString("to")) && !m.getBooleanValue("read")) {
                    count++;
                }
            }
            return StandInServer.ok(String.valueOf(count));
        });

        // the user's (uid or device id) push client id, replacing an earlier one
        s.on(AppUrl.CHAT_HOST + "/PushRegist/addorUpdate", req -> {
            String user = req.param("userId"), clientId = req.param("RegistorId");
            if (empty(user) || empty(clientId)) {
                return StandInServer.fail(1, "缺少参数");
            }
            JSONObject reg = s.find("registrations", "userId", user);
            if (reg == null) {
                reg = new JSONObject(true);
                reg.put("userId", user);
                s.list("registrations").add(reg);
            }
            reg.put("clientId", clientId);
            return StandInServer.ok(null);
        });

        // pushes Content to the recipient's registered client (logged in "pushes")
        s.on(AppUrl.CHAT_HOST + "/PushRegist/{}/userSendMessage/2_0", req -> {
            JSONObject reg = s.find("registrations", "userId", req.param("recipientId"));
            if (reg == null) {
                return StandInServer.fail(1, "对方未注册推送");
            }
            JSONObject push = new JSONObject(true);
            push.put("clientId", reg.getString("clientId"));
            push.put("payload", req.param("Content"));
            s.list("pushes").add(push);
            return StandInServer.ok(null);
        });
    }

    /** A message from senderId (a side of the conversation) to recipientId, unread; the conversation shows again. */
    private static JSONObject add(StandInServer s, StandInServer.Req req, String type, String content,
            String picturePath) {
        JSONObject con = s.find("conversations", "conId", req.var(0));
        String sender = req.param("senderId");
        if (con == null || !(String.valueOf(sender).equals(con.getString("senderId"))
                || String.valueOf(sender).equals(con.getString("recipientId")))) {
            return StandInServer.fail(1, "对话不存在");
        }
        JSONObject m = new JSONObject(true);
        m.put("id", s.nextId("messages", "id"));
        m.put("conId", con.getString("conId"));
        m.put("senderId", sender);
        m.put("senderType", req.param("senderType"));
        m.put("to", req.param("recipientId"));
        m.put("type", type);
        m.put("content", content);
        m.put("picturePath", picturePath);
        m.put("sentTime", now());
        m.put("read", false);
        s.list("messages").add(m);
        deleted(con).clear();
        return StandInServer.ok(m);
    }

    private static List<JSONObject> messages(StandInServer s, String conId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : s.list("messages")) {
            if (conId.equals(((JSONObject) o).getString("conId"))) {
                out.add((JSONObject) o);
            }
        }
        out.sort(Comparator.comparingInt(m -> m.getIntValue("id")));
        return out;
    }

    /** The users who deleted the conversation. */
    private static JSONArray deleted(JSONObject con) {
        if (con.getJSONArray("deleted") == null) {
            con.put("deleted", new JSONArray());
        }
        return con.getJSONArray("deleted");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean empty(String v) {
        return v == null || v.length() == 0;
    }
}
