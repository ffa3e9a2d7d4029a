/*
 * Lets the user pick one coupon and send it back through the event bus. initData requests the
 * coupon list filtered by choujiang_status. doGetCouponListTask checks the generic success flag
 * before it parses the full list, and doGetCouponListUI fills the adapter or shows an empty or
 * message cover. Tapping a row selects it in the adapter and stores it in coupon. The right button
 * posts that coupon and closes the screen.
 */
package com.gartevia.activity;

import android.view.View;
import android.widget.ListView;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.gartevia.adapter.ListViewAdapterByCouponAvailableList;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.CouponListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.OrderSelectCouponEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.order_coupon_available_list)
@HierarchyViewerSupport
public class UserCouponAvailableActivity extends BaseFragmentActivity {

	@FragmentById
	BaseCoverFragment base_cover;

	@ViewById
	ListView listView;

	ListViewAdapterByCouponAvailableList mAdapter;

	/**
	 * The last tapped coupon. It stays null until a row is tapped, so pressing the right button
	 * before any tap posts an event that carries null.
	 */
	CouponListResponse.Coupon coupon = null;

	/**
	 * Sent as choujiang_status. The shown code never changes it, so initData always asks for
	 * status "1".
	 */
	String couponStatus = "1";

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("我的优惠券");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		mAdapter = new ListViewAdapterByCouponAvailableList(this, R.layout.user_coupon_list_item_available);
		listView.setAdapter(mAdapter);
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		RequestParams params = new RequestParams();
		params.put("choujiang_status", couponStatus);

		doGetCouponListTask(params);
	}

	@Override
	@ItemClick(R.id.listView)
	public void initItemClick(int position) {
		// Each tap updates both the adapter selection and coupon, so a later tap replaces the
		// earlier choice.
		mAdapter.select(position);
		coupon = mAdapter.getItem(position);
	}

	@Override
	@Click({ R.id.leftBtn, R.id.rightBtn })
	public void initClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			onBackPressed();
		} else if (v.getId() == R.id.rightBtn) {
			// The event is posted before the screen closes. The left button closes without posting
			// anything.
			mEventBus.post(new OrderSelectCouponEvent(coupon));
			onBackPressed();
		}
	}

	@Trace
	void doGetCouponListTask(RequestParams params) {
		String actionUrl = String.format(AppUrl.COUPONS_LIST_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(actionUrl, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The body is parsed twice: first as BaseResponse to read only the success
					// flag and message, then as CouponListResponse once success is known. A parse
					// failure in either step falls through to onFailure and shows the no-network
					// cover.
					BaseResponse result = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);

					if (result.Success()) {
						CouponListResponse response = AxBaseResult.JSONRest.parseAs(CouponListResponse.class,
								responseString);
						doGetCouponListUI(response);
					} else {
						base_cover.changeStatus(AxBaseCover.message(result.message));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				base_cover.changeStatus(AxBaseCover.noNet());
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}

	@UiThread
	void doGetCouponListUI(CouponListResponse response) {
		// There are three outcomes. A non-empty list fills the adapter, an empty list shows the
		// no-result cover, and a null list shows the server message.
		if (response.result != null) {
			if (response.result.size() > 0) {
				mAdapter.setData(response.result);
				base_cover.changeStatus(AxBaseCover.finish());
			} else {
				base_cover.changeStatus(AxBaseCover.noResult());
			}
		} else {
			base_cover.changeStatus(AxBaseCover.message(response.message));
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
