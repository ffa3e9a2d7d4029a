/*
 * Stand-in for the framework's swipe menu list (com.framework.sdk.view.swipe), a repackaged swipe-to-reveal
 * list library that no registry serves. Own code, written from the caller (RetailGoodActivity).
 * One button of a row's swipe menu: a background, a width in pixels and an icon.
 */
package com.framework.sdk.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private Drawable mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
