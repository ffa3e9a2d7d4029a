/*
 * Lists the stores the user has marked as favourites and lets the user open or remove one.
 * initData requests one page of favourites from pageNum and pageSize; doGetFavListTask parses the
 * reply, and doGetFavListUI fills the adapter or shows an empty or message cover. A tap opens the
 * store's screen with the store passed in a bundle. A long press asks for confirmation, then
 * doDeleteFavTask calls the delete endpoint, and on success doDeleteFavUI drops that store from
 * the adapter's list.
 */
package com.gartevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.gartevia.adapter.ListViewAdapterByRetailFav;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.UserFavListResponse;
import com.gartevia.entity.response.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.user_fav_list)
@HierarchyViewerSupport
@OptionsMenu(R.menu.menu_refresh)
public class UserFavoriteActivity extends BaseFragmentActivity {

	private ListViewAdapterByRetailFav adapter;

	@FragmentById
	BaseCoverFragment base_cover;

	@ViewById
	ListView listView;

	/**
	 * Sent as limit and page. One request asks for up to 100 stores, and the refresh item resets
	 * pageNum to 1.
	 */
	private int pageSize = 100;
	private int pageNum = 1;

	@Override
	@OptionsItem(R.id.item_refresh)
	public void initMenuItem(MenuItem menu) {
		if (menu.getItemId() == R.id.item_refresh) {
			pageNum = 1;
			// Clearing the adapter before the reload empties the list at once, so stale rows are
			// not shown while the request runs or if it fails.
			adapter.clear();
			initData();
		}
	}

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("收藏店铺");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		adapter = new ListViewAdapterByRetailFav(getBaseContext(), R.layout.user_fav_list_item);
		listView.setAdapter(adapter);
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		RequestParams params = new RequestParams();
		params.put("page", pageNum);
		params.put("limit", pageSize);

		doGetFavListTask(params);
	}

	@ItemClick(R.id.listView)
	void initItemClick(final RetailModel store) {
		// 查看:进入店铺
		if (store != null) {
			Bundle bundle = new Bundle();
			// The whole RetailModel goes into the bundle under "store" through putSerializable, so
			// RetailModel must implement Serializable.
			bundle.putSerializable("store", store);

			gotoActivity(RetailActivity_.class, bundle);
		}
	}

	@ItemLongClick(R.id.listView)
	void initItemLongClick(final RetailModel store) {
		// 删除:从收藏夹中移除
		if (store != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("删除收藏?");
			// Only the positive button starts the delete. The negative button just cancels the
			// dialog.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					doDeleteFavTask(store);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

	@Trace
	void doGetFavListTask(RequestParams params) {
		String actionUrl = String.format(AppUrl.FAVOURITE_LIST_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(actionUrl, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					UserFavListResponse response = AxBaseResult.JSONRest.parseAs(UserFavListResponse.class,
							responseString);
					doGetFavListUI(response);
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
	void doGetFavListUI(UserFavListResponse response) {
		if (response.result != null && response.Success()) {
			// A successful reply with a null or empty stores_list shows the no-result cover. The
			// adapter is not cleared here, so it keeps whatever it held before.
			if (response.result.stores_list != null && response.result.stores_list.size() > 0) {
				adapter.setData(response.result.stores_list);
				base_cover.changeStatus(AxBaseCover.finish());
			} else {
				base_cover.changeStatus(AxBaseCover.noResult());
			}
		} else {
			base_cover.changeStatus(AxBaseCover.message(response.message));
		}
	}

	@Trace
	void doDeleteFavTask(final RetailModel store) {
		String actionUrl = String.format(AppUrl.DELETE_FAVOURITE_URL,
				UserResponse.UserMoudel.getUser().auto_token, store.id);
		AxHttpClient.get(actionUrl, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// The progress dialog opened here is closed in onFinish, which runs after either
				// onSuccess or onFailure.
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResponse response;
				try {
					response = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					doDeleteFavUI(response, store);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				dismiss();
			}
		});
	}

	@UiThread
	void doDeleteFavUI(BaseResponse response, final RetailModel store) {
		if (response.Success()) {
			// Removes the same RetailModel object that the long press received, so the row
			// disappears without a reload. A non-success reply changes nothing and shows no
			// message.
			adapter.getList().remove(store);
			adapter.notifyDataSetChanged();
			showToast(response.message);
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
