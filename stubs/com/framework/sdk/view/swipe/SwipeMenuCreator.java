/*
 * Stand-in for the framework's swipe menu list (com.framework.sdk.view.swipe), a repackaged swipe-to-reveal
 * list library that no registry serves. Own code, written from the caller (RetailGoodActivity).
 * Builds the menu items of one row.
 */
package com.framework.sdk.view.swipe;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
