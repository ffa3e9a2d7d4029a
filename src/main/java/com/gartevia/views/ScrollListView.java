package com.gartevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView
 *
 * It always holds exactly one header (callers count rows from position 1) and one load-more
 * footer. Neither is selectable, so item clicks only ever come from data rows. Pulling down at
 * the top calls onRefresh when pull-down is enabled; reaching the bottom or tapping the footer
 * calls onLoadMore once, until stopLoadMore, while pull-up is enabled and the footer is shown.
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pull distance in dp that starts a refresh. */
	private static final int PULL_REFRESH_DP = 60;

	private IXListViewListener mListViewListener;

	private TextView mFooterText;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mFooterShown = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	private float mDownY = -1;

	public ScrollListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		setOnScrollListener(this);

		View headerView = new View(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		LinearLayout footerView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setText("查看更多");
		footerView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setPullDownEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullUpEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
	}

	public void showFooter() {
		mFooterShown = true;
		updateFooter();
	}

	/**
	 * Used when there is nothing more to load: the footer collapses and no further load-more fires.
	 */
	public void hideFooter() {
		mFooterShown = false;
		updateFooter();
	}

	/**
	 * The footer row stays in the list; hiding its content collapses it to no height.
	 */
	private void updateFooter() {
		mFooterText.setVisibility(mEnablePullLoad && mFooterShown ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && mFooterShown && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getRawY() - mDownY;
			if (mEnablePullRefresh && !mPullRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0
					&& pulled > PULL_REFRESH_DP * getResources().getDisplayMetrics().density
					&& mListViewListener != null) {
				mPullRefreshing = true;
				mListViewListener.onRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a user scroll that comes to rest with the footer in view loads the next page.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
