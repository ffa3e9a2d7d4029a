/*
 * Part of the stand-in server (see StandInServer): favourites, a store's promotions, the promotion detail and nearby promotions.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RetailRoutes {

    static void register(final StandInServer s) {
        // a favourite store of the token's user: a new id, or the one the user already has for the store
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user/favorite/{}/add", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            if (s.find("stores", "sid", req.var(1)) == null) {
                return StandInServer.fail(1, "店铺不存在");
            }
            JSONObject fav = s.favorite(user, "sid", req.var(1));
            String message = "已收藏";
            if (fav == null) {
                fav = new JSONObject(true);
                fav.put("id", s.nextId("favorites", "id"));
                fav.put("uid", user.getString("uid"));
                fav.put("sid", req.var(1));
                s.list("favorites").add(fav);
                message = "收藏成功";
            }
            JSONObject result = new JSONObject(true);
            result.put("id", fav.getString("id"));
            return StandInServer.ok(result, message);
        });

        // one of the user's favourites, by its id
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user/favorite/{}/delete", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONObject fav = s.favorite(user, "id", req.var(1));
            if (fav == null) {
                return StandInServer.fail(1, "收藏不存在");
            }
            s.list("favorites").remove(fav);
            return StandInServer.ok(null, "已取消收藏");
        });

        // the store's promotion packs, as list entries
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/promotions/list", req -> {
            if (s.find("stores", "sid", req.param("sid")) == null) {
                return StandInServer.fail(1, "店铺不存在");
            }
            JSONArray result = new JSONArray();
            for (Object o : s.list("promotions")) {
                JSONObject p = (JSONObject) o;
                if (p.getString("sid").equals(req.param("sid"))) {
                    JSONObject entry = new JSONObject(true);
                    entry.putAll(p);
                    entry.remove("id");
                    entry.remove("sid");
                    entry.put("promotion_id", p.getString("id"));
                    result.add(entry);
                }
            }
            return StandInServer.ok(result);
        });

        // one promotion pack, with the store's other packs
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/promotion/detail", req -> {
            JSONObject p = s.find("promotions", "id", req.param("id"));
            if (p == null) {
                return StandInServer.fail(1, "促销不存在");
            }
            JSONObject result = new JSONObject(true);
            result.putAll(p);
            result.remove("saled_number");
            JSONArray others = new JSONArray();
            for (Object o : s.list("promotions")) {
                JSONObject other = (JSONObject) o;
                if (other != p && other.getString("sid").equals(p.getString("sid"))) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("id", other.getString("id"));
                    entry.put("pictures", other.getString("pictures"));
                    others.add(entry);
                }
            }
            result.put("other_promotion", others);
            return StandInServer.ok(result);
        });

        // promotion packs of the stores within "distance" km of lat/lon, nearest first, distance in metres
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/nearby_promotions_list", req -> {
            Double lat = StandInServer.doubleParam(req, "lat"), lon = StandInServer.doubleParam(req, "lon");
            if (lat == null || lon == null) {
                return StandInServer.fail(1, "无法获取位置");
            }
            Double radius = StandInServer.doubleParam(req, "distance");
            double metres = (radius == null ? 3 : radius) * 1000;
            List<JSONObject> packs = new ArrayList<JSONObject>();
            for (Object o : s.list("promotions")) {
                JSONObject p = (JSONObject) o;
                JSONObject store = s.find("stores", "sid", p.getString("sid"));
                long distance = Math.round(StandInServer.distance(lat, lon,
                        store.getDoubleValue("lat"), store.getDoubleValue("lon")));
                if (distance <= metres) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("promotion_id", p.getString("id"));
                    entry.put("promotion_name", p.getString("name"));
                    entry.put("promotion_price", p.getString("price"));
                    entry.put("flagship", store.getString("flagship"));
                    entry.put("retail_title", store.getString("name"));
                    entry.put("distance", distance);
                    entry.put("sid", store.getString("sid"));
                    entry.put("promotion_pictures", p.getString("pictures"));
                    packs.add(entry);
                }
            }
            packs.sort(Comparator.comparingLong(e -> e.getLongValue("distance")));
            JSONObject result = new JSONObject(true);
            result.put("total", packs.size());
            result.put("promotions_list", new JSONArray(new ArrayList<Object>(packs)));
            return StandInServer.ok(result);
        });
    }
}
