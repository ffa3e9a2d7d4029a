/*
 * Part of the stand-in server (see StandInServer): a store's goods (query by category, page, name, price range and order) and checkout's price check.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GoodsRoutes {

    /** Goods per page of the goods query. */
    static final int PAGE_SIZE = 10;

    /** A good's gstatus: on sale, or withdrawn (the app drops withdrawn lines from the cart). */
    static final int ON_SALE = 1;
    static final int WITHDRAWN = 2;

    static void register(final StandInServer s) {
        // a store's goods on sale in category tid, named like pname, in the price range low/hig
        // (low==hig: any; low<hig: low..hig; low>hig: low and above), by price (p_order 1 high to low, 2 low to high)
        s.on(AppUrl.URL_HOST + "/retailstore/gartevia/goods_list_query", req -> {
            int tid = req.intParam("tid", 0);
            int low = req.intParam("low", 0), hig = req.intParam("hig", 0);
            String pname = req.param("pname") == null ? "" : req.param("pname");
            List<JSONObject> goods = new ArrayList<JSONObject>();
            for (Object o : s.list("goods")) {
                JSONObject g = (JSONObject) o;
                double price = g.getDoubleValue("price");
                if (g.getString("sid").equals(req.param("sid")) && g.getIntValue("tid") == tid
                        && g.getIntValue("gstatus") == ON_SALE && g.getString("name").contains(pname)
                        && (low == hig || (low < hig ? price >= low && price <= hig : price >= low))) {
                    goods.add(g);
                }
            }
            Comparator<JSONObject> byPrice = Comparator.comparingDouble(g -> g.getDoubleValue("price"));
            goods.sort((req.intParam("p_order", 1) == 2 ? byPrice : byPrice.reversed())
                    .thenComparing(g -> Integer.valueOf(g.getString("id"))));
            JSONArray contents = new JSONArray();
            for (Object o : StandInServer.page(goods, req.intParam("page", 1), PAGE_SIZE)) {
                contents.add(goodView(s, (JSONObject) o));
            }
            JSONObject result = new JSONObject(true);
            result.put("totalnum", goods.size());
            result.put("contents", contents);
            return StandInServer.ok(result);
        });

        // listOrders: "relId|cost|type," entries (type 2 a good, 1 a promotion); each is compared with the current
        // price and availability, and every line that differs comes back with its current price and gstatus
        s.on(AppUrl.URL_HOST + "/mapi/gartevia/order_check_price", req -> {
            JSONArray changed = new JSONArray();
            List<String> notes = new ArrayList<String>();
            for (String entry : req.param("listOrders").split(",")) {
                if (entry.length() == 0) {
                    continue;
                }
                String[] f = entry.split("\\|");
                JSONObject current = "1".equals(f[2]) ? promotion(s, f[0]) : s.find("goods", "id", f[0]);
                JSONObject line = new JSONObject(true);
                line.put("goodsId", f[0]);
                if (current == null || current.getIntValue("gstatus") == WITHDRAWN) {
                    line.put("price", f[1]);
                    line.put("gstatus", WITHDRAWN);
                    notes.add((current == null ? "商品" + f[0] : current.getString("name")) + "已下架");
                } else if (new BigDecimal(current.getString("price")).compareTo(new BigDecimal(f[1])) != 0) {
                    line.put("price", current.getString("price"));
                    line.put("gstatus", ON_SALE);
                    notes.add(current.getString("name") + "的价格已变为" + current.getString("price") + "元");
                } else {
                    continue;
                }
                changed.add(line);
            }
            if (changed.isEmpty()) {
                return StandInServer.ok(changed);
            }
            JSONObject answer = StandInServer.fail(1, String.join("，", notes));
            answer.put("result", changed);
            return answer;
        });
    }

    /** A good as GoodListResponse.Good reads it. */
    private static JSONObject goodView(StandInServer s, JSONObject g) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[] {"id", "price", "body", "name", "bar_code", "danwei", "picture"}) {
            v.put(key, g.get(key));
        }
        JSONObject category = new JSONObject(true);
        category.put("tid", g.getString("tid"));
        category.put("name", categoryName(s, g.getIntValue("tid")));
        v.put("goods_categories", category);
        return v;
    }

    /** The name of category gid in the config's categories_name_price. */
    private static String categoryName(StandInServer s, int gid) {
        JSONObject config = s.find("config", "name", "categories_name_price");
        for (Object o : JSON.parseArray(config.getString("value"))) {
            if (((JSONObject) o).getIntValue("gid") == gid) {
                return ((JSONObject) o).getString("name");
            }
        }
        return null;
    }

    /** A promotion's name, current price and availability (sold out or ended: withdrawn), when the promotions list has it. */
    private static JSONObject promotion(StandInServer s, String id) {
        JSONObject p = s.find("promotions", "id", id);
        if (p == null) {
            return null;
        }
        JSONObject v = new JSONObject(true);
        v.put("name", p.getString("name"));
        v.put("price", p.getString("price"));
        boolean over = p.getIntValue("stock") <= 0
                || p.getLongValue("end_time") * 1000 < System.currentTimeMillis();
        v.put("gstatus", over ? WITHDRAWN : ON_SALE);
        return v;
    }
}
