/*
 * Part of the stand-in server (see StandInServer): users and their addresses.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class UserRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
        s.on(HOST + "/mapi/apptoken001/{}/user/addresses", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONArray contents = new JSONArray();
            for (Object o : s.list("addresses")) {
                if (user.getString("uid").equals(((JSONObject) o).getString("uid"))) {
                    contents.add(o);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("total", contents.size());
            result.put("contents", contents);
            return StandInServer.ok(result);
        });
    }
}
