/*
 * Part of the stand-in server (see StandInServer): orders, coupons and the favourites list.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class OrderRoutes {

    static void register(final StandInServer s) {
        // the user's coupons (0 = waiting for the lottery, 1 = usable, 2 = used), only one state when choujiang_status is given
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/{}/get_choujiang_code", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            String state = req.param("choujiang_status");
            JSONArray coupons = new JSONArray();
            for (Object o : s.list("coupons")) {
                JSONObject c = (JSONObject) o;
                if (user.getString("uid").equals(c.getString("uid")) && (state == null || state.equals(c.getString("status")))) {
                    coupons.add(c);
                }
            }
            return StandInServer.ok(coupons);
        });

        // the user's favourite stores, a page at a time
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user/favorites/index", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            List<JSONObject> stores = new ArrayList<JSONObject>();
            for (Object o : s.list("favorites")) {
                JSONObject f = (JSONObject) o;
                JSONObject store = s.find("stores", "sid", f.getString("sid"));
                if (user.getString("uid").equals(f.getString("uid")) && store != null) {
                    stores.add(s.storeView(store, req.var(0), null, null));
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("total", stores.size());
            result.put("stores_list", StandInServer.page(stores, req.intParam("page", 1), req.intParam("limit", 100)));
            return StandInServer.ok(result);
        });

        // the user's orders, newest first, as list rows (title = the shop)
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/{}/user/order/list", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONArray contents = new JSONArray();
            for (Object o : s.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (user.getString("uid").equals(order.getString("uid"))) {
                    JSONObject row = new JSONObject(true);
                    for (String key : new String[] { "id", "order_status", "order_time", "delivery", "user_name" }) {
                        row.put(key, order.getString(key));
                    }
                    row.put("title", order.getString("shop_name"));
                    contents.add(0, row);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("total", contents.size());
            result.put("contents", contents);
            return StandInServer.ok(result);
        });

        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/{}/user/order/detail", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONObject order = order(s, user, req.param("id"));
            return order == null ? StandInServer.fail(1, "订单不存在") : StandInServer.ok(order);
        });

        // cancels a current order (1 pending, 2 confirmed, 3 shipped)
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/{}/user/order/close", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONObject order = order(s, user, req.param("id"));
            if (order == null) {
                return StandInServer.fail(1, "订单不存在");
            }
            if (!"1".equals(order.getString("order_status")) && !"2".equals(order.getString("order_status"))
                    && !"3".equals(order.getString("order_status"))) {
                return StandInServer.fail(1, "订单不能关闭");
            }
            order.put("order_status", "0");
            return StandInServer.ok(null);
        });

        // creates a pending order from the posted cart lines; the cost is the lines' sum, a usable coupon of the user
        // is taken off it (not below 0) and becomes used
        s.on(AppUrl.URL_HOST + "/retailstore/apptoken001/{}/user/shoppingcart/verify", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            JSONObject store = s.find("stores", "sid", req.param("sid"));
            JSONArray lines = req.param("products") == null || req.param("products").isEmpty() ? new JSONArray()
                    : JSON.parseArray(req.param("products"));
            if (store == null || lines.isEmpty()) {
                return StandInServer.fail(1, "订单中没有商品");
            }
            JSONObject coupon = null;
            String code = req.param("choujiang_code");
            if (code != null) {
                for (Object o : s.list("coupons")) {
                    JSONObject c = (JSONObject) o;
                    if (code.equals(c.getString("code")) && user.getString("uid").equals(c.getString("uid"))
                            && "1".equals(c.getString("status"))) {
                        coupon = c;
                    }
                }
                if (coupon == null) {
                    return StandInServer.fail(1, "优惠券不可用");
                }
            }
            BigDecimal cost = BigDecimal.ZERO;
            JSONArray products = new JSONArray();
            for (Object o : lines) {
                JSONObject line = (JSONObject) o;
                cost = cost.add(new BigDecimal(line.getString("cost")).multiply(new BigDecimal(line.getString("num"))));
                JSONObject item = s.find("1".equals(line.getString("relation_type")) ? "promotions" : "goods", "id",
                        line.getString("relation_id"));
                JSONObject product = new JSONObject(true);
                product.put("relation_id", line.getString("relation_id"));
                product.put("relation_type", line.getString("relation_type"));
                product.put("title", item == null ? null : item.getString("name"));
                product.put("cost", line.getString("cost"));
                product.put("num", line.getString("num"));
                product.put("unit", line.getString("unit"));
                products.add(product);
            }
            BigDecimal amount = coupon == null ? cost : cost.subtract(new BigDecimal(coupon.getString("amount"))).max(BigDecimal.ZERO);
            String id = s.nextId("orders", "id");
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject order = new JSONObject(true);
            order.put("id", id);
            order.put("uid", user.getString("uid"));
            order.put("sid", store.getString("sid"));
            order.put("shop_name", store.getString("name"));
            order.put("order_time", now);
            order.put("order_status", "1");
            boolean pickup = "3".equals(req.param("delivery"));
            order.put("user_name", pickup ? "" : req.param("user_name"));
            order.put("phone", pickup ? "" : req.param("phone"));
            order.put("address", pickup ? "" : req.param("address"));
            order.put("delivery", req.param("delivery"));
            order.put("goods_cost", cost.toPlainString());
            order.put("total_cost", cost.toPlainString());
            order.put("freight", "0");
            order.put("amount", amount.toPlainString());
            order.put("choujiang_code", coupon == null ? "" : coupon.getString("code"));
            order.put("choujiang_amount", coupon == null ? "0" : coupon.getString("amount"));
            order.put("products", products);
            s.list("orders").add(order);
            if (coupon != null) {
                coupon.put("status", "2");
                coupon.put("used_time", now);
                coupon.put("used_order_id", id);
            }
            JSONObject result = new JSONObject(true);
            result.put("id", id);
            return StandInServer.ok(result, "订单提交成功");
        });
    }

    /** The user's order with that id, or null. */
    private static JSONObject order(StandInServer s, JSONObject user, String id) {
        JSONObject order = s.find("orders", "id", id);
        return order != null && user.getString("uid").equals(order.getString("uid")) ? order : null;
    }
}
