/*
 * Part of the stand-in server (see StandInServer): the store detail, its reviews and the review add.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves a store's detail and reviews from the server's stores, users and comments lists. The
 * review route appends to comments and rewrites the store's rating in place as Math.round of the
 * mean of all its reviews, so later detail requests show the new value. For example, ratings 4 and
 * 5 give 4.5, stored as 5.
 */
class DetailRoutes {

    static void register(final StandInServer s) {
        // result is a list holding the store's detail, with favorite_id for the token's user ("0" when none)
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/detail", req -> {
            JSONObject st = s.find("stores", "sid", req.param("sid"));
            JSONArray result = new JSONArray();
            if (st != null) {
                JSONObject v = s.storeView(st, req.param("auto_token"), null, null);
                JSONObject d = new JSONObject(true);
                d.put("sid", st.getString("sid"));
                d.put("favorite_id", v.getString("id"));
                d.put("name", st.getString("name"));
                d.put("intro", st.getString("intro"));
                d.put("classify", st.getString("class_name"));
                d.put("telephone", st.getString("telphone"));
                d.put("mobile", st.getString("mobile"));
                d.put("address", st.get("address"));
                d.put("location", v.get("location"));
                JSONArray images = new JSONArray();
                if (st.getString("img_url").length() > 0) {
                    JSONObject img = new JSONObject(true);
                    img.put("url", st.getString("img_url"));
                    img.put("title", st.getString("name"));
                    images.add(img);
                }
                d.put("images", images);
                d.put("is_sign", st.getString("is_sign"));
                d.put("flagship", st.getString("flagship"));
                d.put("rating", st.getIntValue("rating"));
                JSONObject owner = new JSONObject(true);
                JSONObject ownerUser = s.find("users", "uid", st.getString("owner_uid"));
                owner.put("uid", st.getString("owner_uid"));
                owner.put("name", ownerUser == null ? "" : ownerUser.getString("name"));
                d.put("retail_owner", owner);
                result.add(d);
            }
            return StandInServer.ok(result);
        });

        // the store's reviews, newest first, a page of "limit"
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/retail/{}/comments", req -> {
            List<JSONObject> all = comments(s, req.var(0));
            all.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("created"))
                    .thenComparingInt(c -> c.getIntValue("cid")).reversed());
            JSONArray contents = new JSONArray();
            for (Object o : StandInServer.page(all, req.intParam("page", 1), req.intParam("limit", 10))) {
                JSONObject c = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("cid", c.getString("cid"));
                v.put("username", c.getString("username"));
                v.put("rating", c.getString("rating"));
                v.put("comment", c.getString("comment"));
                v.put("created", c.getString("created"));
                v.put("user_pic", c.getString("user_pic"));
                contents.add(v);
            }
            JSONObject result = new JSONObject(true);
            result.put("total", all.size());
            result.put("contents", contents);
            return StandInServer.ok(result);
        });

        // adds the token's user's review and sets the store's rating to the rounded mean of its reviews
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/retail/{}/comment/add", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONObject st = s.find("stores", "sid", req.var(1));
            if (st == null) {
                return StandInServer.fail(2, "店铺不存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("cid", s.nextId("comments", "cid"));
            c.put("sid", st.getString("sid"));
            c.put("uid", user.getString("uid"));
            c.put("username", user.getString("name"));
            c.put("user_pic", user.getString("picture"));
            c.put("rating", String.valueOf(req.intParam("rating", 0)));
            c.put("comment", req.param("comment"));
            c.put("created", String.valueOf(System.currentTimeMillis() / 1000));
            s.list("comments").add(c);
            int sum = 0;
            List<JSONObject> all = comments(s, st.getString("sid"));
            for (JSONObject o : all) {
                sum += o.getIntValue("rating");
            }
            st.put("rating", Math.round((float) sum / all.size()));
            return StandInServer.ok(null, "评论成功");
        });
    }

    private static List<JSONObject> comments(StandInServer s, String sid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : s.list("comments")) {
            if (sid.equals(((JSONObject) o).getString("sid"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }
}
