/*
 * Cart line item, plus static helpers that keep the whole cart as one JSON array string in the app
 * cache under a single key. Each read parses that string into new objects, so editing a returned
 * list changes nothing until it is passed to setShoppingCartItems.
 */
package com.gartevia.app.cart;

import com.alibaba.fastjson.JSON;
import com.gartevia.app.GarteViaApp;
import com.gartevia.config.AppConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartItem implements Serializable {

	private static final long serialVersionUID = 5282793456429177952L;
	public String img;
	public String name;
	public String unit;
	public String cost;
    public int num;
    public String sid;
    public String relation_type;
    public String relation_id;

	// 获得当前购物车商品列表
	public static List<ShoppingCartItem> getShoppingCartItems() {
		String json = GarteViaApp.getInstance().getAxCache().getAsString(AppConstant.SHOP_CART_LIST_CACHE);
		List<ShoppingCartItem> list = null;
		// No cached entry, whether never saved or cleared, yields an empty mutable list, so
		// callers can add to it directly.
		if (json != null) {
			list = JSON.parseArray(json, ShoppingCartItem.class);
		} else {
			list = new ArrayList<ShoppingCartItem>();
		}
		return list;
	}

	// 保存购物车
	public static void setShoppingCartItems(List<ShoppingCartItem> shoppingCartItems) {
		String json = JSON.toJSON(shoppingCartItems).toString();
		// Overwrites the entire stored cart with this list.
		GarteViaApp.getInstance().getAxCache().put(AppConstant.SHOP_CART_LIST_CACHE, json);
	}

	// 清空购物车
	public static void clearShoppingCartItems() {
		GarteViaApp.getInstance().getAxCache().remove(AppConstant.SHOP_CART_LIST_CACHE);
	}

}
