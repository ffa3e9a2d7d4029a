/*
 * Part of the stand-in server (see StandInServer): the chat server under AppUrl.CHAT_HOST.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

class ChatRoutes {

    static final String HOST = "http://203.0.113.10:9080/qg-api2";

    static void register(final StandInServer s) {
        // messages to the user (uid or device id) not read yet
        s.on(HOST + "/message/{}/unreadcount", req -> {
            int count = 0;
            for (Object o : s.list("messages")) {
                JSONObject m = (JSONObject) o;
                if (req.var(0).equals(m.getString("to")) && !m.getBooleanValue("read")) {
                    count++;
                }
            }
            return StandInServer.ok(String.valueOf(count));
        });
    }
}
