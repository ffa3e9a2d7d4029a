/*
 * Part of the stand-in server (see StandInServer): the system config, Baidu's reverse geocoder, the home screen's
 * nearby stores and the experience store.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class SysRoutes {

    static void register(final StandInServer s) {
        s.on(AppUrl.URL_HOST + "/mapi/gartevia/sys_config_query", req -> StandInServer.ok(s.list("config")));

        // result.addressComponent.city of the seeded city nearest to "lat,lon"
        s.on(AppUrl.BAIDU_API_GEOCODE, req -> {
            // Unlike Baidu's reverse geocoder, which resolves the real address and returns many
            // more fields, this stub returns only result.addressComponent.city: the name of the
            // nearest seeded city with "市" appended.
            String[] ll = req.param("location").split(",");
            double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
            JSONObject nearest = null;
            for (Object o : s.list("cities")) {
                JSONObject c = (JSONObject) o;
                if (nearest == null || StandInServer.distance(lat, lon, c.getDoubleValue("lat"), c.getDoubleValue("lon"))
                        < StandInServer.distance(lat, lon, nearest.getDoubleValue("lat"), nearest.getDoubleValue("lon"))) {
                    nearest = c;
                }
            }
            JSONObject component = new JSONObject();
            component.put("city", nearest.getString("name") + "市");
            JSONObject result = new JSONObject();
            result.put("addressComponent", component);
            JSONObject answer = new JSONObject();
            answer.put("status", 0);
            answer.put("result", result);
            return answer;
        });

        // the city's stores within 3 km of lat/lon, nearest first
        s.on(AppUrl.URL_HOST + "/flagshipretailstore/gartevia/{}/list/index", req -> {
            Double lat = StandInServer.doubleParam(req, "lat"), lon = StandInServer.doubleParam(req, "lon");
            double metres = 3 * 1000;
            List<JSONObject> stores = new ArrayList<JSONObject>();
            for (Object o : s.list("stores")) {
                JSONObject st = (JSONObject) o;
                if (!req.var(0).equals(st.getString("city"))) {
                    continue;
                }
                JSONObject v = s.storeView(st, req.param("auto_token"), lat, lon);
                if (lat == null || Double.parseDouble(v.getString("distance")) <= metres) {
                    stores.add(v);
                }
            }
            Collections.sort(stores, Comparator.comparingDouble(v -> Double.parseDouble(v.getString("distance"))));
            JSONObject result = new JSONObject(true);
            result.put("stores_list", new JSONArray(new ArrayList<Object>(stores)));
            JSONObject answer = StandInServer.ok(result);
            answer.put("total", stores.size());
            return answer;
        });

        s.on(AppUrl.URL_HOST + "/flagshipretailstore/gartevia/one_detail", req -> {
            JSONObject st = s.find("stores", "sid", req.param("sid"));
            if (st == null) {
                return StandInServer.fail(1, "店铺不存在");
            }
            JSONObject result = new JSONObject();
            result.put("stores_list_item", s.storeView(st, req.param("auto_token"),
                    StandInServer.doubleParam(req, "lat"), StandInServer.doubleParam(req, "lon")));
            return StandInServer.ok(result);
        });
    }
}
