/*
 * Lists promotions near the device's last known location and opens a detail screen for the tapped
 * one. After the views are bound, initView sets up the action bar and adapter. initData then reads
 * the location and, if one exists, sends a GET request with the coordinates, a distance of 3 and
 * the user's token. The parsed response goes to doGetNearByPromotionListUI on the UI thread, which
 * fills the adapter and sets base_cover to finished, empty or a message. The refresh menu item
 * clears the list and runs initData again.
 */
package com.gartevia.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.gartevia.adapter.ListViewAdapterByPromotion;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.map.LocationManager;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.NearByPromotionListResponse;
import com.gartevia.entity.response.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.sys_nearby_promotion_list)
@OptionsMenu(R.menu.menu_refresh)
@HierarchyViewerSupport
public class SysPromotionActivity extends BaseFragmentActivity {

	@ViewById(R.id.listView)
	ListView listView;

	/**
	 * Overlay fragment that shows loading, no network, no result, a message, or finished at each
	 * step of the request.
	 */
	@FragmentById
	BaseCoverFragment base_cover;

	/**
	 * Created in initView. The refresh handler and the UI callback both use it, so initView must
	 * run first.
	 */
	private ListViewAdapterByPromotion nearByPromotionListAdapter = null;

	@Override
	@OptionsItem(R.id.item_refresh)
	public void initMenuItem(MenuItem item) {
		// Clearing first removes the old rows while the new request loads. If the location is now
		// missing, the list stays empty and the cover shows the location message.
		if (item.getItemId() == R.id.item_refresh) {
			nearByPromotionListAdapter.clear();
			initData();
		}
	}

	@AfterViews
	@Override
	public void initView() {
		mActionBar.setTitle("周边促销包");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		nearByPromotionListAdapter = new ListViewAdapterByPromotion(this, R.layout.sys_nearby_promotion_list_item);
		listView.setAdapter(nearByPromotionListAdapter);
	}

	@AfterViews
	@Override
	public void initData() {
		// Without a location no request is sent. The cover shows the retry message and the list
		// keeps whatever it already held.
		if (LocationManager.getInstance().getLocation() == null) {
			base_cover.changeStatus(AxBaseCover.message("定位失败，请稍后重试"));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("lat", LocationManager.getInstance().getLocation().getLatitude());
		params.put("lon", LocationManager.getInstance().getLocation().getLongitude());
		params.put("distance", 3);
		// getUser() must return a user here, because its auto_token is read without a null check.
		params.put("auto_token", UserResponse.UserMoudel.getUser().auto_token);

		doGetNearByPromotionListTask(params);
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@ItemClick(R.id.listView)
	void initItemClick(NearByPromotionListResponse.Promotion promotion) {
		// Null rows are ignored. The detail screen receives the promotion's id and name under
		// promotionId and promotionName.
		if (promotion != null) {
			Bundle bundle=new Bundle();
			bundle.putString("promotionId", promotion.promotion_id);
			bundle.putString("promotionName", promotion.promotion_name);
			gotoActivity(RetailPromotionDetailActivity_.class,bundle);
		}
	}

	@Trace
	void doGetNearByPromotionListTask(RequestParams params) {
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// The cover shows loading until onSuccess or onFailure replaces it. This handler
				// has no onFinish, so no further step follows.
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					NearByPromotionListResponse nearByPromotionListResponse = AxBaseResult.JSONRest.parseAs(
							NearByPromotionListResponse.class, responseString);
					doGetNearByPromotionListUI(nearByPromotionListResponse);
				} catch (Exception e) {
					e.printStackTrace();
					// A body that fails to parse is treated like a network failure. The cover
					// shows no network and the toast carries the status, for example 网络请求失败(200).
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				base_cover.changeStatus(AxBaseCover.noNet());
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

		};

		AxHttpClient.get(AppUrl.NEARBY_PROMOTIONS_LIST_URL, params, handler);
	}

	/**
	 * Runs on the UI thread because it changes the adapter and the cover.
	 */
	@UiThread
	void doGetNearByPromotionListUI(NearByPromotionListResponse nearByPromotionListResponse) {
		// A successful result with an empty promotions_list shows no result instead of finishing.
		// A null result or a failed status shows the server's message.
		if (nearByPromotionListResponse.result != null && nearByPromotionListResponse.Success()) {
			if (nearByPromotionListResponse.result.promotions_list.size() > 0) {
				nearByPromotionListAdapter.setData(nearByPromotionListResponse.result.promotions_list);
				base_cover.changeStatus(AxBaseCover.finish());
			} else {
				base_cover.changeStatus(AxBaseCover.noResult());
			}
		} else {
			base_cover.changeStatus(AxBaseCover.message(nearByPromotionListResponse.message));
		}
	}

}
