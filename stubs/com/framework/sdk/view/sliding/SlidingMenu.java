/*
 * Stand-in for the framework's sliding menu view (com.framework.sdk.view.sliding.SlidingMenu), a repackaged
 * "behind view" menu library that no registry serves. Own code, written from the callers (RetailActivity,
 * RetailGoodActivity, BaseSlidingMenuFragmentActivity): a FrameLayout holding a menu behind a content view;
 * showing the menu moves the content aside by the behind width, on the side the mode names.
 */
package com.framework.sdk.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the edge strip, in dp, that starts a drag in TOUCHMODE_MARGIN. */
	private static final int MARGIN_DP = 48;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mContent;
	private View mMenu;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private float mBehindScrollScale;
	private CanvasTransformer mTransformer;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	private boolean mMenuShowing;
	/** How far the menu is open, 0 (closed) to 1 (open). */
	private float mPercentOpen;

	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY;
	private float mDownPercent;
	private boolean mTracking;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mFadePaint.setColor(Color.BLACK);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		applyPercent(mPercentOpen);
	}

	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		addView(mMenu, 0, new FrameLayout.LayoutParams(menuWidthParam(), ViewGroup.LayoutParams.MATCH_PARENT,
				menuGravity()));
		applyPercent(mPercentOpen);
	}

	public View getMenu() {
		return mMenu;
	}

	public void setMode(int mode) {
		mMode = mode;
		updateMenuParams();
		applyPercent(mPercentOpen);
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		updateMenuParams();
		applyPercent(mPercentOpen);
	}

	/** The menu leaves this much of the screen width (a dimension resource) to the content. */
	public void setBehindOffsetRes(int resId) {
		int offset = getContext().getResources().getDimensionPixelSize(resId);
		setBehindWidth(getContext().getResources().getDisplayMetrics().widthPixels - offset);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyPercent(mPercentOpen);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * In this stub the menu jumps straight to fully open and onOpened fires at once. The library's
	 * showMenu() instead scrolls the content aside with an animation.
	 */
	public void showMenu() {
		applyPercent(1f);
		if (!mMenuShowing) {
			mMenuShowing = true;
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		}
	}

	/**
	 * In this stub the content jumps straight back with no animation and onClosed fires at once.
	 * The library's showContent() scrolls it back with an animation.
	 */
	public void showContent() {
		applyPercent(0f);
		if (mMenuShowing) {
			mMenuShowing = false;
			if (mClosedListener != null) {
				mClosedListener.onClosed();
			}
		}
	}

	private int menuWidthParam() {
		return mBehindWidth > 0 ? mBehindWidth : ViewGroup.LayoutParams.MATCH_PARENT;
	}

	private int menuGravity() {
		return mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
	}

	private void updateMenuParams() {
		if (mMenu != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMenu.getLayoutParams();
			params.width = menuWidthParam();
			params.gravity = menuGravity();
			mMenu.setLayoutParams(params);
		}
	}

	/** Width the content moves aside when the menu is fully open. */
	private int openDistance() {
		if (mBehindWidth > 0) {
			return mBehindWidth;
		}
		return getWidth() > 0 ? getWidth() : getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/** +1 when the content moves right to show the menu (menu on the left), -1 when it moves left. */
	private int openSign() {
		return mMode == RIGHT ? -1 : 1;
	}

	private void applyPercent(float percent) {
		mPercentOpen = percent;
		int distance = openDistance();
		if (mContent != null) {
			mContent.setTranslationX(openSign() * percent * distance);
		}
		if (mMenu != null) {
			mMenu.setVisibility(percent > 0f ? View.VISIBLE : View.GONE);
			mMenu.setTranslationX(-openSign() * (1f - percent) * distance * mBehindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyPercent(mPercentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mMenu) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		if (mTransformer != null) {
			mTransformer.transformCanvas(canvas, mPercentOpen);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		if (mFadeEnabled && mFadeDegree > 0f) {
			mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1f - mPercentOpen)));
			canvas.drawRect(child.getLeft() + child.getTranslationX(), child.getTop(),
					child.getRight() + child.getTranslationX(), child.getBottom(), mFadePaint);
		}
		return more;
	}

	/** Whether a touch starting at x, y may begin a gesture on the content. */
	private boolean touchAllowed(float x, float y) {
		if (mContent == null) {
			return false;
		}
		float left = mContent.getLeft() + mContent.getTranslationX();
		float right = mContent.getRight() + mContent.getTranslationX();
		if (x < left || x > right) {
			// on the menu: the menu handles its own touches
			return false;
		}
		if (mMenuShowing) {
			// a tap or drag on the content that is pushed aside closes the menu
			return true;
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			return mMode == RIGHT ? x >= right - margin : x <= left + margin;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = touchAllowed(ev.getX(), ev.getY());
			mDragging = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPercent = mPercentOpen;
			if (mTracking) {
				startVelocity(ev);
			}
			// an open menu takes every touch on the content
			return mTracking && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging) {
				mVelocityTracker.addMovement(ev);
				checkDrag(ev);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkDrag(ev);
			}
			if (mDragging) {
				float delta = openSign() * (ev.getX() - mDownX) / openDistance();
				applyPercent(Math.max(0f, Math.min(1f, mDownPercent + delta)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = openSign() * mVelocityTracker.getXVelocity();
				if (velocity > mMinFlingVelocity) {
					showMenu();
				} else if (velocity < -mMinFlingVelocity) {
					showContent();
				} else if (mPercentOpen > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing) {
				showContent();
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mMenuShowing) {
				showMenu();
			} else {
				showContent();
			}
			endTouch();
			break;
		}
		return true;
	}

	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			// a vertical gesture belongs to the content
			if (!mMenuShowing) {
				mTracking = false;
			}
		} else if (Math.abs(dx) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void startVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		mTracking = false;
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
