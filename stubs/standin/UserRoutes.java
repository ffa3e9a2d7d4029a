/*
 * Part of the stand-in server (see StandInServer): users and their addresses.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

class UserRoutes {

    static void register(final StandInServer s) {
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user/addresses", req -> {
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

        // Creates an address (no address_id) or updates one of the user's; is_default "1" leaves it the only default.
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user/address/edit", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            String uid = user.getString("uid");
            JSONObject address;
            String id = req.param("address_id");
            if (id == null || id.length() == 0) {
                address = new JSONObject(true);
                address.put("address_id", s.nextId("addresses", "address_id"));
                address.put("uid", uid);
                address.put("postcode", "");
            } else {
                address = s.find("addresses", "address_id", id);
                if (address == null || !uid.equals(address.getString("uid"))) {
                    return StandInServer.fail(1, "地址不存在");
                }
            }
            address.put("full_name", req.param("full_name"));
            address.put("phone", req.param("phone"));
            address.put("province_id", req.param("province"));
            address.put("province_name", regionName(s, req.param("province")));
            address.put("city_id", req.param("city"));
            address.put("city_name", regionName(s, req.param("city")));
            address.put("county_id", req.param("county"));
            address.put("county_name", regionName(s, req.param("county")));
            address.put("detail", req.param("detail"));
            if ("1".equals(req.param("is_default"))) {
                for (Object o : s.list("addresses")) {
                    if (uid.equals(((JSONObject) o).getString("uid"))) {
                        ((JSONObject) o).put("is_default", "0");
                    }
                }
            }
            address.put("is_default", "1".equals(req.param("is_default")) ? "1" : "0");
            if (id == null || id.length() == 0) {
                s.list("addresses").add(address);
            }
            return StandInServer.ok(address, "保存成功");
        });

        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user/address/{}/delete", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONObject address = s.find("addresses", "address_id", req.var(1));
            if (address == null || !user.getString("uid").equals(address.getString("uid"))) {
                return StandInServer.fail(1, "地址不存在");
            }
            s.list("addresses").remove(address);
            return StandInServer.ok(null, "删除成功");
        });
    }

    /** The name of a province, city or district id (seed list "regions"), "" for none. */
    private static String regionName(StandInServer s, String id) {
        JSONObject region = s.find("regions", "id", id);
        return region == null ? "" : region.getString("name");
    }
}
