/*
 * Stand-in for the framework's multi-direction sliding drawer
 * (com.framework.sdk.view.sliding_mdd.MultiDirectionSlidingDrawer), a repackaged drawer library that no
 * registry serves. Own code, written from the caller (RetailGoodActivity) and the layouts: a drawer made of
 * a handle, always shown, and a content view that is shown when the drawer is open and GONE when it is
 * closed. The direction says where the content comes from. Opening and closing complete at once.
 * Attributes: declare-styleable MultiDirectionSlidingDrawer in res/values/attrs.xml.
 */
package com.framework.sdk.view.sliding_mdd;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gartevia.res.sdk.R;

public class MultiDirectionSlidingDrawer extends ViewGroup {

	public static final int DIRECTION_RIGHT_TO_LEFT = 0;
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	public static final int DIRECTION_LEFT_TO_RIGHT = 2;
	public static final int DIRECTION_TOP_TO_BOTTOM = 3;

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private final int mHandleId;
	private final int mContentId;
	private final int mDirection;
	private final boolean mAnimateOnClick;
	private final boolean mAllowSingleTap;
	/** Gap left at the far side when the drawer is open. */
	private final int mTopOffset;
	/** How far the closed handle sits past the edge it rests on (negative: inside). */
	private final int mBottomOffset;

	private View mHandle;
	private View mContent;
	private boolean mOpened;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mTopOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mBottomOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		mContent.setVisibility(View.GONE);
		if (mAllowSingleTap) {
			mHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAnimateOnClick) {
						animateToggle();
					} else {
						toggle();
					}
				}
			});
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mOnDrawerCloseListener = listener;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void toggle() {
		if (mOpened) {
			close();
		} else {
			open();
		}
	}

	public void animateToggle() {
		toggle();
	}

	public void animateOpen() {
		open();
	}

	public void animateClose() {
		close();
	}

	public void open() {
		if (mOpened) {
			return;
		}
		mOpened = true;
		mContent.setVisibility(View.VISIBLE);
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	public void close() {
		if (!mOpened) {
			return;
		}
		mOpened = false;
		mContent.setVisibility(View.GONE);
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	private boolean isVertical() {
		return mDirection == DIRECTION_BOTTOM_TO_TOP || mDirection == DIRECTION_TOP_TO_BOTTOM;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mContent.getVisibility() != View.GONE) {
			if (isVertical()) {
				int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
				mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
			} else {
				int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
				mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleWidth = mHandle.getMeasuredWidth();
		int handleHeight = mHandle.getMeasuredHeight();
		int handleLeft;
		int handleTop;
		int contentLeft = 0;
		int contentTop = 0;
		switch (mDirection) {
		case DIRECTION_BOTTOM_TO_TOP:
			handleLeft = (width - handleWidth) / 2;
			handleTop = mOpened ? mTopOffset : height - handleHeight + mBottomOffset;
			contentTop = handleTop + handleHeight;
			break;
		case DIRECTION_TOP_TO_BOTTOM:
			handleLeft = (width - handleWidth) / 2;
			handleTop = mOpened ? height - handleHeight - mTopOffset : -mBottomOffset;
			break;
		case DIRECTION_RIGHT_TO_LEFT:
			handleTop = (height - handleHeight) / 2;
			handleLeft = mOpened ? mTopOffset : width - handleWidth + mBottomOffset;
			contentLeft = handleLeft + handleWidth;
			break;
		default:
			handleTop = (height - handleHeight) / 2;
			handleLeft = mOpened ? width - handleWidth - mTopOffset : -mBottomOffset;
			break;
		}
		mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
		if (mContent.getVisibility() != View.GONE) {
			mContent.layout(contentLeft, contentTop, contentLeft + mContent.getMeasuredWidth(),
					contentTop + mContent.getMeasuredHeight());
		}
	}
}
