/*
 * Shows one order's full detail and lets the user close it. The order tapped in the list arrives
 * as orderItem. initView binds the goods adapter, and initData fetches the detail by that order's
 * id. doGetOrderDetailTaskUI then stores the result in order and fills every field. The delete
 * menu item is offered only for orders outside statuses "0" and "4"; it asks for confirmation,
 * then sends a close request with the id and reasonTag, and on success opens the order list and
 * backs out of this screen.
 */
package com.gartevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.adapter.ListViewAdapterByOrderGoods;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.OrderDetailResponse;
import com.gartevia.entity.response.OrderListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.utils.AppUtil;
import com.gartevia.views.ListViewForScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@HierarchyViewerSupport
@EActivity(R.layout.user_order_detail)
public class UserOrderDetailActivity extends BaseFragmentActivity {

	/**
	 * The same status strings the order list uses for its history tab; orders with either one are
	 * not offered for closing.
	 */
	private static final String HISTORY_ORDER0 = "0";
	private static final String HISTORY_ORDER4 = "4";

	@FragmentById
	BaseCoverFragment base_cover;

	/**
	 * Set from the "orderItem" extra; initData and the close request both read its id, so this
	 * screen needs that extra to start.
	 */
	@Extra
	OrderListResponse.Order orderItem;
	@ViewById(R.id.order_id_content)
	TextView orderId;
	@ViewById(R.id.address_content)
	TextView address;
	@ViewById(R.id.reduce)
	TextView reduce;
	@ViewById(R.id.customer_name_content)
	TextView customerName;
	@ViewById(R.id.coupon)
	TextView coupon;
	@ViewById(R.id.phone_content)
	TextView phone;
	@ViewById(R.id.delivery_content)
	TextView delivery_content;
	@ViewById(R.id.freight_content)
	TextView freight;
	@ViewById(R.id.goods_information_list)
	ListViewForScrollView goodsList;
	@ViewById(R.id.cost_content)
	TextView cost;
	@ViewById(R.id.order_time_content)
	TextView orderTime;
	@ViewById(R.id.total_content)
	TextView total;
	@ViewById(R.id.coupon_content)
	TextView couponContent;
	@ViewById(R.id.order_state_content)
	TextView orderState;
	@ViewById(R.id.order_shop_content)
	TextView orderShop;

	/**
	 * Null until a detail request succeeds; the delete click reads it to recheck the status.
	 */
	OrderDetailResponse.Order order;
	ListViewAdapterByOrderGoods orderGoodsAdapter;
	/**
	 * Sent as the "reason" parameter of every close request; nothing in this class changes it from
	 * 1.
	 */
	private int reasonTag = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu item is added only when the passed order is not status "0" or "4". The click
		// handler checks again, this time against the fetched detail order once it has arrived.
		if (orderItem != null && !HISTORY_ORDER0.equals(orderItem.order_status)
				&& !HISTORY_ORDER4.equals(orderItem.order_status))
			menu.add(0, R.id.item_delete, 0, "删除").setIcon(R.drawable.actionbar_delete_btn)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.item_delete) {
			// Reads the fetched detail order, which is assigned only after a successful detail
			// response; until then the passed order's status, checked by the menu, stands.
			if (order != null && (HISTORY_ORDER0.equals(order.order_status) || HISTORY_ORDER4.equals(order.order_status))) {
				showToast("历史订单暂不能删除");
			} else {
				// Only the positive button sends the close request; the negative button just
				// dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("关闭订单？");
				builder.setPositiveButton(getString(R.string.confirm_with_blank),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								RequestParams params = new RequestParams();
								// The id comes from the passed list order, not from the fetched
								// detail, so closing does not depend on the detail request having
								// succeeded.
								params.put("id", orderItem.id);
								params.put("reason", reasonTag);
								doCloseOrderDetailTask(params);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.cancel_with_blank),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("订单详情");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		orderGoodsAdapter = new ListViewAdapterByOrderGoods(this, R.layout.user_order_list_goods_item);
		goodsList.setAdapter(orderGoodsAdapter);
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		RequestParams params = new RequestParams();
		// The id is read straight from orderItem, so a missing extra fails here.
		params.put("id", orderItem.id);
		doGetOrderDetailTask(params);
	}

	@Trace
	void doGetOrderDetailTask(RequestParams params) {
		String url = String.format(AppUrl.ORDERS_DETAIL_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {
					OrderDetailResponse response = AxBaseResult.JSONRest.parseAs(OrderDetailResponse.class, responseString);
					doGetOrderDetailTaskUI(response);
				} catch (Exception e) {
					e.printStackTrace();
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
	void doGetOrderDetailTaskUI(OrderDetailResponse response) {
		// On this path the fields keep their layout defaults and order stays null.
		if (response.result == null || !response.Success()) {
			base_cover.changeStatus(AxBaseCover.message(response.message));
			return;
		}
		order = response.result;
		// Empty money fields default to "0" so the Double.valueOf calls below get a number; e.g.
		// an empty amount shows as 0.0 through price_format.
		if (AxStringUtil.isEmpty(order.total_cost))
			order.total_cost = "0";
		if (AxStringUtil.isEmpty(order.freight))
			order.freight = "0";
		if (AxStringUtil.isEmpty(order.amount))
			order.amount = "0";
		if (AxStringUtil.isEmpty(order.goods_cost))
			order.goods_cost = "0";
		// The coupon rows appear only when choujiang_amount and choujiang_code are both non-empty
		// and the amount is not "0"; e.g. amount "5" with any code shows 5.0 through price_format.
		if (!AxStringUtil.isEmpty(order.choujiang_amount) && !AxStringUtil.isEmpty(order.choujiang_code)
				&& !"0".equals(order.choujiang_amount)) {
			coupon.setVisibility(View.VISIBLE);
			reduce.setVisibility(View.VISIBLE);
			couponContent.setVisibility(View.VISIBLE);
			couponContent.setText(String.format(getString(R.string.price_format),
					Double.valueOf(order.choujiang_amount)));
		}
		orderId.setText(order.id);
		orderTime.setText(AppUtil.covert2DateTime(order.order_time));
		orderShop.setText(order.shop_name);

		orderState.setText(AppUtil.covertOrderState(order.order_status));
		customerName.setText(order.user_name);

		phone.setText(order.phone);
		address.setText(order.address);
		delivery_content.setText(AppUtil.convertOrderDelivery(order.delivery));
		cost.setText(String.format(getString(R.string.price_format), Double.valueOf(order.total_cost)));
		// Freight is shown as raw text, not passed through price_format like cost and total.
		freight.setText(order.freight);
		total.setText(String.format(getString(R.string.price_format), Double.valueOf(order.amount)));
		// The products are added to the adapter, not swapped in for its contents.
		orderGoodsAdapter.add(order.products);

		base_cover.changeStatus(AxBaseCover.finish());
	}

	@Trace
	void doCloseOrderDetailTask(RequestParams params) {
		String url = String.format(AppUrl.ORDERS_ClOSE_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress dialog shown here is closed in onFinish, which runs after either
				// success or failure.
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					BaseResponse response = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					if (response != null && response.Success()) {
						// On success this opens the order list screen, then leaves this screen
						// through onBackPressed.
						gotoActivity(UserOrderActivity_.class);
						onBackPressed();
					} else {
						showToast(response.message);
					}
				} catch (Exception e) {
					// A body that fails to parse is only logged, and the user sees no toast.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				dismiss();
			}
		});
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
