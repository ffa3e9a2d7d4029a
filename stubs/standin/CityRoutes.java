/*
 * Part of the stand-in server (see StandInServer): a city's stores (CITY_HOME), paged and searched by name.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.util.ArrayList;
import java.util.List;

class CityRoutes {

    /** Stores on one page of a city's list. */
    static final int PAGE_SIZE = 10;

    static void register(final StandInServer s) {
        // the stores of the city {pinyin} whose name holds "name" (ignoring case) when given; page "page" (the search
        // sends it as "num"), each with its favourite id for the token's user or "0"
        s.on(AppUrl.URL_HOST + "/retailstore/gartevia/{}/home/index", req -> {
            String name = req.param("name");
            int page = req.intParam("page", req.intParam("num", 1));
            List<JSONObject> stores = new ArrayList<JSONObject>();
            for (Object o : s.list("stores")) {
                JSONObject st = (JSONObject) o;
                if (req.var(0).equals(st.getString("city"))
                        && (name == null || st.getString("name").toLowerCase().contains(name.toLowerCase()))) {
                    stores.add(s.storeView(st, req.param("auto_token"), null, null));
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("stores_list", StandInServer.page(stores, page, PAGE_SIZE));
            JSONObject answer = StandInServer.ok(result);
            answer.put("total", stores.size());
            return answer;
        });
    }
}
