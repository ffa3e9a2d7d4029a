package com.gartevia.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 店铺详情页的评论列表
 *
 * It sits inside the detail page's scroll, so it measures every row instead of scrolling itself;
 * more comments load from its footer.
 */
public class CommentListView extends ScrollListView {

	public CommentListView(Context context) {
		super(context);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
