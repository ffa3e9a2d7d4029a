/*
 * Process-wide cart singleton that holds no items itself. Every query reads the item list from the
 * app cache through ShoppingCartItem, and every change writes the list back and posts a
 * CartUpdateEvent on the shared event bus. UpdateProduct merges items by relation_id and drops any
 * whose quantity falls to zero or below. A cart is grouped by sid: getSid reports the first item's
 * sid.
 */
package com.gartevia.app.cart;

import android.content.Context;

import com.framework.sdk.app.eventbus.AxEventBus;
import com.gartevia.event.CartUpdateEvent;
import com.squareup.otto.BasicBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 购物车，具体功能只需要看这里
public class ShoppingCart implements Serializable {

	private static final long serialVersionUID = 4874433722667331687L;
	/**
	 * Created by the first newInstance call; later calls return it and ignore their Context, which
	 * the constructor does not use either.
	 */
	private static ShoppingCart mShoppingCart;

	private BasicBus eventBus = AxEventBus.getInstance();

	public static ShoppingCart newInstance(Context context) {
		if (mShoppingCart == null) {
			mShoppingCart = new ShoppingCart(context);
		}
		return mShoppingCart;
	}

	private ShoppingCart(Context context) {
		eventBus.register(this);
	}

	// 获取当前购物车所属於的sid
	public String getSid() {
		String sid = null;
		// Tests total quantity rather than list size; when it is positive, the sid comes from the
		// first stored item.
		if (getShoppingCartItemsNum() > 0) {
			sid = ShoppingCartItem.getShoppingCartItems().get(0).sid;
		}
		return sid;
	}

	// 判断当前要加入的商品是否是属于当前购物车
	public boolean isTheSidDifferent(String sid) {
		boolean isHas = false;
		// Each iteration overwrites the flag, so the result reflects only the last item: true when
		// its sid differs from the given one. An empty cart gives false.
		for (ShoppingCartItem shoppingCartItem : ShoppingCartItem.getShoppingCartItems()) {
			if (shoppingCartItem.sid.equals(sid)) {
				isHas = false;
			} else {
				isHas = true;
			}
		}
		return isHas;
	}

	public boolean isTheSidProduct(String relation_id) {
		boolean isHas = false;
		for (ShoppingCartItem shoppingCartItem : ShoppingCartItem.getShoppingCartItems()) {
			if (shoppingCartItem.relation_id.equals(relation_id)) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}

	// 更新商品数量
	public void UpdateProduct(ShoppingCartItem product, boolean anim) {
		List<ShoppingCartItem> shoppingCartItems = ShoppingCartItem.getShoppingCartItems();
		if (isTheSidProduct(product.relation_id)) {
			for (ShoppingCartItem shoppingCartItem : shoppingCartItems) {
				if (shoppingCartItem.relation_id.equals(product.relation_id)) {
					shoppingCartItem.num += product.num;
					shoppingCartItem.cost = product.cost;
				}
			}
		} else {
			shoppingCartItems.add(product);
		}
		// 首先过滤掉数量为0的对象，在更新事件
		List<ShoppingCartItem> TEMP_shoppingCartItem = new ArrayList<ShoppingCartItem>();
		for (ShoppingCartItem shoppingCartItem : shoppingCartItems) {
			if (shoppingCartItem.num != 0) {
				if (shoppingCartItem.num > 0) {
					TEMP_shoppingCartItem.add(shoppingCartItem);
				}
			}
		}
		// Saving the filtered list replaces the whole cached cart.
		ShoppingCartItem.setShoppingCartItems(TEMP_shoppingCartItem);
		eventBus.post(new CartUpdateEvent(anim));
	}

	// 清空购物车
	public void clearShoppingCart() {
		ShoppingCartItem.clearShoppingCartItems();
		eventBus.post(new CartUpdateEvent(false));
	}

	// 获取购物车内商品
	public List<ShoppingCartItem> getShoppingCartItems() {
		return ShoppingCartItem.getShoppingCartItems();
	}

	// 获取购物车中总的商品数量
	public int getShoppingCartItemsNum() {
		int result = 0;
		for (ShoppingCartItem good : ShoppingCartItem.getShoppingCartItems()) {
			result += good.num;
		}
		return result;
	}

	// 获取购物车中总的金额
	public String getTotalCost() {
		// cost must parse as a double. For example, "2.5" with num 4 adds 10.0, returned as "10.0".
		Double result = 0.0;
		for (ShoppingCartItem good : ShoppingCartItem.getShoppingCartItems()) {
			result += Double.parseDouble(good.cost) * good.num;
		}
		// Rounds to two decimals: 3.14159 becomes 314.159, then 314 after Math.round, then 3.14.
		// An empty cart returns "0.0".
		return String.valueOf(Math.round(result * 100) / 100.0);
	}

}
