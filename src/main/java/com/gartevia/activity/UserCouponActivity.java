/*
 * Shows the user's coupons across three tabs of a pager, all filled from one request. initView
 * builds three CouponListFragment pages typed 1, 2 and 3 and links them to the pager and the tab
 * indicator. initData, the refresh menu item and a CouponListEvent each call doGetCouponListTask.
 * That task moves the cover fragment through its loading, finished, message or no-network states
 * and passes the parsed response to doGetCouponListUI, which sorts coupons by status and pushes
 * each group to its page. Pages are found by index in fragments, so list order, tab titles and
 * type values must stay aligned.
 */
package com.gartevia.activity;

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
import com.gartevia.adapter.ListViewAdapterByCouponCurrentList;
import com.gartevia.adapter.ListViewAdapterByCouponUselessList;
import com.gartevia.adapter.ListViewAdapterByCouponWaitList;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.CouponListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.CouponListEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.user_coupon_center)
@HierarchyViewerSupport
@OptionsMenu(R.menu.menu_refresh)
public class UserCouponActivity extends BaseFragmentActivity {

	/**
	 * Server status codes: "0" goes to the third tab, "1" to the first and "2" to the second. A
	 * coupon with any other status appears on no tab.
	 */
	private final static String STATUS0 = "0";
	private final static String STATUS1 = "1";
	private final static String STATUS2 = "2";

	/**
	 * Tab titles, indexed by pager position. Its length also sets the page count, so it needs one
	 * entry per fragment in fragments.
	 */
	private final static String[] CONTENT = new String[] { "可使用", "已使用", "待抽奖" };

	@FragmentById
	BaseCoverFragment base_cover;

	@ViewById
	ViewPager pager;

	@ViewById
	TabPageIndicator indicator;

	/**
	 * Holds the three pages in tab order. doGetCouponListUI casts entries 0, 1 and 2 to
	 * CouponListFragment, so each entry must be one.
	 */
	private List<Fragment> fragments = null;
	private FragmentPagerAdapter fragmentPagerAdapter = null;

	@Override
	@OptionsItem(R.id.item_refresh)
	public void initMenuItem(MenuItem menu) {
		if (menu.getItemId() == R.id.item_refresh) {
			doGetCouponListTask();
		}
	}

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("优惠券");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		fragments = new ArrayList<Fragment>();
		fragments.add(UserCouponActivity_.CouponListFragment_.builder().type(1).build());
		fragments.add(UserCouponActivity_.CouponListFragment_.builder().type(2).build());
		fragments.add(UserCouponActivity_.CouponListFragment_.builder().type(3).build());

		fragmentPagerAdapter = new CouponCenterPagerAdapter(getSupportFragmentManager(), fragments);

		// A limit of 3 keeps all three pages alive once they are created, so refreshData can reach
		// each page's adapter even when its tab is not on screen.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(fragmentPagerAdapter);

		indicator.setViewPager(pager);
	}

	@Override
	@AfterViews
	public void initData() {
		doGetCouponListTask();
	}

	@Subscribe
	public void onUpdateCouponListEvent(CouponListEvent ce) {
		// Each CouponListEvent delivered here reloads all three tabs from the server.
		doGetCouponListTask();
	}

	@Trace
	void doGetCouponListTask() {
		// The current user's auto_token is formatted into the URL. getUser() must return a
		// non-null user, or this line fails before any request is sent.
		String actionUrl = String.format(AppUrl.COUPONS_LIST_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(actionUrl, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					CouponListResponse response = AxBaseResult.JSONRest.parseAs(CouponListResponse.class,
							responseString);
					doGetCouponListUI(response);
				} catch (Exception e) {
					// A parse error is handled as a failed request.
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				// The cover shows no network and a toast such as "网络请求失败(500)" is shown.
				base_cover.changeStatus(AxBaseCover.noNet());
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}

	@UiThread
	void doGetCouponListUI(CouponListResponse response) {
		// A null result or a non-success response shows the server message on the cover instead,
		// and the tabs keep their previous data.
		if (response.result != null && response.Success()) {

			List<CouponListResponse.Coupon> couponWaitList = new ArrayList<CouponListResponse.Coupon>();
			List<CouponListResponse.Coupon> currentCouponList = new ArrayList<CouponListResponse.Coupon>();
			List<CouponListResponse.Coupon> uselessCouponList = new ArrayList<CouponListResponse.Coupon>();

			// Example: statuses "1", "0", "1" put two coupons on the first tab and one on the
			// third. The second tab receives an empty list, which still replaces its old data.
			for (CouponListResponse.Coupon item : response.result) {
				if (STATUS0.equals(item.status))
					couponWaitList.add(item);
				else if (STATUS1.equals(item.status))
					currentCouponList.add(item);
				else if (STATUS2.equals(item.status))
					uselessCouponList.add(item);
			}

			// 可用优惠券列表
			((CouponListFragment) fragments.get(0)).refreshData(1, currentCouponList);
			// 不可用优惠券列表
			((CouponListFragment) fragments.get(1)).refreshData(2, uselessCouponList);
			// 待抽奖的优惠券列表
			((CouponListFragment) fragments.get(2)).refreshData(3, couponWaitList);

			base_cover.changeStatus(AxBaseCover.finish());
		} else {
			base_cover.changeStatus(AxBaseCover.message(response.message));
		}
	}

	class CouponCenterPagerAdapter extends AxBaseFragmentPagerAdapter {
		public CouponCenterPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm, fragments);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * One tab's list. The type argument, set through the builder, picks which adapter and item
	 * layout the list uses. Types 1 and 2 share the current-coupon item layout, and type 3 uses
	 * the wait layout.
	 */
	@EFragment(R.layout.user_coupon_list)
	public static class CouponListFragment extends BaseFragment {

		@ViewById
		ListView listView;

		@FragmentArg
		int type;

		ListViewAdapterByCouponCurrentList currentCouponListAdapter;
		ListViewAdapterByCouponWaitList waitCouponListAdapter;
		ListViewAdapterByCouponUselessList uselessCouponListAdapter;

		@AfterViews
		void initData() {
			// Only the adapter that matches type is created, and the other two fields stay null. A
			// type outside 1 to 3 leaves the list with no adapter.
			if (type == 1) {
				currentCouponListAdapter = new ListViewAdapterByCouponCurrentList(mActivity,
						R.layout.user_coupon_list_item_current);
				listView.setAdapter(currentCouponListAdapter);
			} else if (type == 2) {
				uselessCouponListAdapter = new ListViewAdapterByCouponUselessList(mActivity,
						R.layout.user_coupon_list_item_current);
				listView.setAdapter(uselessCouponListAdapter);
			} else if (type == 3) {
				waitCouponListAdapter = new ListViewAdapterByCouponWaitList(mActivity,
						R.layout.user_coupon_list_item_wait);
				listView.setAdapter(waitCouponListAdapter);
			}
		}

		/**
		 * Dispatches on the parameter, not on the field. The caller must pass the same type the
		 * fragment was built with, and must call only after initData has run; otherwise the chosen
		 * adapter is null.
		 */
		void refreshData(int type, List<CouponListResponse.Coupon> mList) {
			if (type == 1) {
				currentCouponListAdapter.setData(mList);
			} else if (type == 2) {
				uselessCouponListAdapter.setData(mList);
			} else if (type == 3) {
				waitCouponListAdapter.setData(mList);
			}
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
