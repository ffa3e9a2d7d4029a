/*
 * Shows the signed-in user's orders in two swipeable tabs and opens an order's detail screen when
 * one is tapped. initView builds the pager and the tab strip. doGetOrderListTask then requests the
 * whole list with the user's token, and doGetOrderListUI splits it by order_status into the
 * current and history fragments. The same request runs on start, on the refresh menu item and when
 * the activity receives a new intent. base_cover shows the loading, message, no-network or
 * finished state along the way.
 */
package com.gartevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.adapter.AxBaseFragmentPagerAdapter;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.TabPageIndicator;
import com.gartevia.adapter.ListViewAdapterByOrder;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.OrderListResponse;
import com.gartevia.entity.response.UserResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.user_order_center)
@HierarchyViewerSupport
@OptionsMenu(value = { R.menu.menu_refresh })
public class UserOrderActivity extends BaseFragmentActivity {

	// Orders whose order_status equals either of these strings go to the history tab; any other
	// value, null included, goes to the current tab.
	private static final String HISTORY_ORDER0 = "0";
	private static final String HISTORY_ORDER4 = "4";
	// Tab titles by pager position; getCount returns this array's length, so the pager shows two
	// pages, the two lists that doGetOrderListUI fills.
	private final static String CONTENT[] = { "当前订单", "历史订单" };

	@ViewById
	TabPageIndicator indicator;

	@ViewById
	ViewPager pager;

	@FragmentById
	BaseCoverFragment base_cover;

	FragmentPagerAdapter fragmentPagerAdapter;
	// Filled only in initView; doGetOrderListUI reads entries 0 and 1, so it relies on initView
	// having run first.
	List<Fragment> fragments;

	@Override
	@OptionsItem(R.id.item_refresh)
	public void initMenuItem(MenuItem item) {
		// The annotation already ties this to item_refresh; the id check leaves any other item as
		// a no-op.
		if (item.getItemId() == R.id.item_refresh)
			doGetOrderListTask();
	}

	@Override
	@AfterViews
	@Trace
	public void initView() {
		mActionBar.setTitle("我的订单");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		fragments = new ArrayList<Fragment>();
		// Each entry is later cast to OrderListFragment in doGetOrderListUI, so these instances
		// have to be of that type.
		fragments.add(new UserOrderActivity_.OrderListFragment_());
		fragments.add(new UserOrderActivity_.OrderListFragment_());
		fragments.add(new UserOrderActivity_.OrderListFragment_());

		fragmentPagerAdapter = new OrderCenterPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(fragmentPagerAdapter);

		// The indicator reads its tabs from the pager's adapter, so the adapter must be set before
		// setViewPager.
		indicator.setViewPager(pager);
	}

	@Override
	@AfterViews
	public void initData() {
		doGetOrderListTask();
	}

	// Submitting or closing an order brings this screen back to the front (REORDER_TO_FRONT), so
	// it reloads then.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		doGetOrderListTask();
	}

	@Trace
	void doGetOrderListTask() {
		// The endpoint template takes the signed-in user's auto_token, so getUser() must return a
		// user whenever this runs.
		String url = String.format(AppUrl.ORDERS_LIST_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// The cover stays on loading from the start of each request until a result or a
				// failure replaces it.
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {
					OrderListResponse response = AxBaseResult.JSONRest.parseAs(OrderListResponse.class, responseString);
					// A parse exception is handled as a failed request.
					doGetOrderListUI(response);
				} catch (Exception e) {
					e.printStackTrace();
					// Reuses the failure path, so a body that fails to parse shows the no-network
					// cover and a toast with the success code, e.g. "网络请求失败(200)".
					onFailure(statusCode, headers, responseString, e);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				base_cover.changeStatus(AxBaseCover.noNet());
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}

	@UiThread
	void doGetOrderListUI(OrderListResponse response) {
		// A response with no result, or one not marked successful, shows the server's message on
		// the cover and leaves both tabs as they were.
		if (response.result == null || !response.Success()) {
			base_cover.changeStatus(AxBaseCover.message(response.message));
			return;
		}
		List<OrderListResponse.Order> currentOrderList = new ArrayList<OrderListResponse.Order>();
		List<OrderListResponse.Order> historyOrderList = new ArrayList<OrderListResponse.Order>();
		// Example: statuses "0", "2", "4" put the first and third orders in history and the "2"
		// order in current; an empty contents list empties both tabs.
		for (OrderListResponse.Order order : response.result.contents) {
			if (HISTORY_ORDER0.equals(order.order_status) || HISTORY_ORDER4.equals(order.order_status))
				historyOrderList.add(order);
			else
				currentOrderList.add(order);
		}
		((OrderListFragment) fragments.get(0)).initData(currentOrderList);
		((OrderListFragment) fragments.get(1)).initData(historyOrderList);
		// The cover switches to finished only after both tabs have their lists.
		base_cover.changeStatus(AxBaseCover.finish());
	}

	class OrderCenterPagerAdapter extends AxBaseFragmentPagerAdapter {

		public OrderCenterPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm, fragments);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 is the current-orders tab and 1 the history tab, the same indexes that
			// doGetOrderListUI fills.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}

	@EFragment(R.layout.user_order_list)
	public static class OrderListFragment extends BaseFragment {

		@ViewById
		ListView listView;
		ListViewAdapterByOrder mAdapter = null;

		@AfterViews
		void initView() {
			mAdapter = new ListViewAdapterByOrder(mActivity, R.layout.user_order_list_item);
			listView.setAdapter(mAdapter);
		}

		/**
		 * mAdapter is created only in initView, so this must be called after the fragment's views
		 * are bound.
		 */
		void initData(List<OrderListResponse.Order> mList) {
			mAdapter.setData(mList);
		}

		@ItemClick(R.id.listView)
		void initItemClick(OrderListResponse.Order mItem) {
			if (mItem != null) {
				Bundle bundle = new Bundle();
				// The key "orderItem" is the extra that UserOrderDetailActivity_ reads into
				// orderItem; the order has to be Serializable to go into the bundle.
				bundle.putSerializable("orderItem", mItem);
				gotoActivity(UserOrderDetailActivity_.class, bundle);
			}
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
