/*
 * Stand-in for the framework's multi-direction sliding drawer
 * (com.framework.sdk.view.sliding_mdd.MultiDirectionSlidingDrawer), a repackaged drawer library that no
 * registry serves. Own code, written from the caller (RetailGoodActivity) and the layouts: a drawer made of
 * a handle, always shown, and a content view that is shown when the drawer is open and GONE when it is
 * closed. The direction says where the content comes from: bottomToTop or topToBottom, the two the layouts use.
 * A click on the handle toggles the drawer. Opening and closing complete at once.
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

	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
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
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateToggle();
			}
		});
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mContent.getVisibility() != View.GONE) {
			int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleWidth = mHandle.getMeasuredWidth();
		int handleHeight = mHandle.getMeasuredHeight();
		int handleLeft = (width - handleWidth) / 2;
		int handleTop;
		int contentTop = 0;
		if (mDirection == DIRECTION_BOTTOM_TO_TOP) {
			handleTop = mOpened ? 0 : height - handleHeight;
			contentTop = handleTop + handleHeight;
		} else {
			handleTop = mOpened ? height - handleHeight : 0;
		}
		mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
		if (mContent.getVisibility() != View.GONE) {
			mContent.layout(0, contentTop, mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
		}
	}
}
