/*
 * Lists the user's delivery addresses and, depending on the type extra, either opens a tapped
 * address for editing or picks it for an order. initView first shows the list cached in
 * UserAddressListResponse; onResume then clears the adapter and reloads from the server. A
 * successful non-empty load replaces the cache, while an empty one clears the cache and posts an
 * OrderSelectAddressEvent with a null address. Long-pressing an item asks for confirmation,
 * deletes the address, then reloads the list. The base_cover fragment shows loading, no-network,
 * empty or message states around the list request.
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
import com.loopj.android.http.TextHttpResponseHandler;
import com.gartevia.adapter.ListViewAdapterByAddress;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.OrderSelectAddressEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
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

/**
 * 地址管理
 * 
 * @ClassName UserAddressActivity
 * @Description 地址管理
 */
@EActivity(R.layout.user_address_list)
@OptionsMenu({ R.menu.menu_add, R.menu.menu_refresh })
@HierarchyViewerSupport
public class UserAddressActivity extends BaseFragmentActivity {

	// 地址管理
	protected final static int ADDRESS_MANAGER = 1;

	@ViewById
	ListView listView;

	// Filled from the "type" extra. initItemClick compares it with ADDRESS_MANAGER: equal means
	// management mode, and any other value means selection mode. It is also forwarded to the
	// adapter and the edit screen.
	@Extra
	Integer type;

	ListViewAdapterByAddress mAdapter;

	@Trace
	@AfterViews
	@Override
	public void initView() {
		mActionBar.setTitle("地址管理");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		mAdapter = new ListViewAdapterByAddress(this,
				R.layout.user_address_list_item, type);
		listView.setAdapter(mAdapter);

		// Showing the cached list right away gives the screen rows before the reload started in
		// onResume returns.
		UserAddressListResponse.UserAddressListResult res = UserAddressListResponse.getUserAddressListResult();
		if (null != res) {
			mAdapter.setData(res.contents);
		}
	}

	@OptionsItem({ R.id.item_add, R.id.item_refresh })
	@Override
	public void initMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.item_add) {
			Bundle bundle = new Bundle();
			// Only the type is passed here, without an address, so the edit screen opens for a new
			// address.
			bundle.putSerializable("type", type);
			gotoActivity(UserAddressEditActivity_.class, bundle);
		} else if (item.getItemId() == R.id.item_refresh) {
			// The adapter is cleared before reloading so old rows do not stay visible during the
			// request.
			mAdapter.clear();
			doGetUserAddressListTask();
		}
	}

	@ItemClick(R.id.listView)
	@Override
	public void initItemClick(int position) {
		UserAddressListResponse.UserAddress address = mAdapter.getItem(position);

		if (null != address) {
			
			// In management mode the tapped address and the type go to the edit screen. Otherwise
			// the row is marked, an OrderSelectAddressEvent with that address is posted on
			// mEventBus, and the screen closes.
			if (type == ADDRESS_MANAGER) {
				// 地址管理
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", address);
				bundle.putSerializable("type", type);
				gotoActivity(UserAddressEditActivity_.class, bundle);
			} else {
				mAdapter.select(position);
				mEventBus.post(new OrderSelectAddressEvent(address));
				onBackPressed();

			}
		}
	}

	@ItemLongClick(R.id.listView)
	public void initItemLongClick(final UserAddressListResponse.UserAddress address) {
		// The item is the adapter's entry at the pressed position. Only the positive button
		// deletes; the negative one just cancels the dialog.
		if (null != address) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("删除地址?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							doDeleteUserAddressTask(address);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.show();
		}
	}

	/**
	 * 获取用户所有配送地址
	 */
	@Trace
	void doGetUserAddressListTask() {
		String url = String.format(AppUrl.LOGISTICS_ADDRESS_LIST_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// The cover shows loading when the request starts and no-network on failure. A
				// parse exception in onSuccess is sent to onFailure as well, so the cover shows
				// no-network in that case too.
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					UserAddressListResponse base = AxBaseResult.JSONRest.parseAs(
							UserAddressListResponse.class, responseString);

					doGetUserAddressListUI(base);

				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				base_cover.changeStatus(AxBaseCover.noNet());
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}

	@UiThread
	void doGetUserAddressListUI(UserAddressListResponse base) {
		try {
			// If result is null or Success() is false, the cover shows the server's message. Any
			// exception in this method is only printed, leaving the cover in whatever state it
			// had.
			if (null != base.result && base.Success()) {

				// A non-empty list fills the adapter, replaces the cache and finishes the cover.
				// An empty list clears the cache, posts the event with a null address and shows
				// the no-result state.
				if (base.result.contents.size() > 0) {
					mAdapter.setData(base.result.contents);
					UserAddressListResponse.setUserAddressListResult(base.result);

					base_cover.changeStatus(AxBaseCover.finish());
				} else {
					// 清空地址列表
					UserAddressListResponse.clearUserAddressListResult();
					mEventBus.post(new OrderSelectAddressEvent(null));
					
					base_cover.changeStatus(AxBaseCover.noResult());
				}

			} else {
				base_cover.changeStatus(AxBaseCover.message(base.message));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除地址
	 * 
	 * @param address
	 */
	@Trace
	void doDeleteUserAddressTask(UserAddressListResponse.UserAddress address) {
		// The token and the address_id are filled into the format string in that order. This
		// request shows no loading state, and a parse error is only printed.
		String url = String.format(AppUrl.DELETE_LOGISTICS_ADDRESS_URL,
				UserResponse.UserMoudel.getUser().auto_token, address.address_id);
		AxHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					BaseResponse base = AxBaseResult.JSONRest.parseAs(BaseResponse.class,
							responseString);

					doDeleteUserAddressUI(base);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}

	@UiThread
	void doDeleteUserAddressUI(BaseResponse base) {
		// On success the list is cleared and reloaded. Both branches show the server's message as
		// a toast.
		if (base.Success()) {
			mAdapter.clear();
			doGetUserAddressListTask();
			showToast(base.message);
		} else {
			showToast(base.message);
		}
	}

	@Trace
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes back to the front, for example after returning from
		// the edit screen. mAdapter is already set, because initView runs during onCreate.
		mAdapter.clear();
		doGetUserAddressListTask();
	}

	@FragmentById
	BaseCoverFragment base_cover;

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
