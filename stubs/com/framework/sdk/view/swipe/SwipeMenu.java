/*
 * Stand-in for the framework's swipe menu list (com.framework.sdk.view.swipe), a repackaged swipe-to-reveal
 * list library that no registry serves. Own code, written from the caller (RetailGoodActivity).
 * The items a swipe reveals on one row of a SwipeMenuListView.
 */
package com.framework.sdk.view.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
