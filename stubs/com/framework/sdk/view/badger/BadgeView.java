/*
 * Stand-in for the framework's badge view (com.framework.sdk.view.badger.BadgeView), a repackaged badge
 * library that no registry serves. Own code, written from the callers (RetailGoodActivity,
 * RetailPromotionActivity, ListViewAdapterByMessage): a TextView drawn as a small coloured badge over the
 * top right corner of a target view (the only position the callers ask for). It starts hidden; show() and
 * hide() switch it.
 */
package com.framework.sdk.view.badger;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private static final int CORNER_DP = 8;
	private static final int PADDING_DP = 4;

	private static final int GRAVITY = Gravity.RIGHT | Gravity.TOP;

	/**
	 * Builds a hidden badge. With a target, the badge is placed over it: the target is moved, with its
	 * layout params, into a FrameLayout that takes its place in its parent and holds the badge too.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (PADDING_DP * density);
		setPadding(padding, 0, padding, 0);
		setTypeface(Typeface.DEFAULT_BOLD);
		setVisibility(View.GONE);
		if (target != null) {
			attach(target);
		}
	}

	private void attach(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY));
	}

	public void setBadgeBackgroundColor(int color) {
		float radius = CORNER_DP * getResources().getDisplayMetrics().density;
		float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(color);
		setBackground(background);
	}

	/** Keeps the badge at the top right, the position (2) every caller passes. */
	public void setBadgePosition(int position) {
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.gravity = GRAVITY;
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
