/*
 * Shows the order confirmation screen and submits the order. On open, it fills the contact fields
 * from the first stored address, lists the cart items, and shows the amount extra as both goods
 * cost and total. Coupon and address choices made on other screens arrive through initEvent; they
 * rewrite the total, and the address choice also replaces the shared address list. clickSubmit
 * checks login, cart, delivery, address and a configured minimum. It then builds the request from
 * the text the views currently show, and doSubmitOrderTask posts it. A successful reply clears the
 * cart and opens the order list.
 */
package com.gartevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.adapter.ListViewAdapterOrderSubmitGoods;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.OrderSelectAddressEvent;
import com.gartevia.event.OrderSelectCouponEvent;
import com.gartevia.utils.AppUtil;
import com.gartevia.views.ListViewForScrollView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@HierarchyViewerSupport
@EActivity(R.layout.order_submit)
public class UserOrderSubmitActivity extends BaseFragmentActivity {
	
	@ViewById(R.id.phone_content)
	TextView phone;//客户电话
	@ViewById(R.id.address_content)
	TextView address;//客户地址
	@ViewById(R.id.delivery_layout)
	RelativeLayout delivery_layout;//选择配送方式
	@ViewById(R.id.goods_information_list)
	ListViewForScrollView goodsList;//订单信息列表
	@ViewById(R.id.next_coupon)
	ImageView nextCoupon;//选择优惠券
	@ViewById(R.id.cost_content)
	TextView cost;//商品金额
	@ViewById(R.id.del_item)
	ImageView delItem;//去掉优惠券
	@ViewById
	TextView delivery_content;//选择配送方式
	@ViewById(R.id.coupon_layout)
	RelativeLayout couponLayout;//选择优惠券
	@ViewById(R.id.customer_name_content)
	TextView customerName;//客户名称
	@ViewById(R.id.reduce)
	TextView reduce;//去除优惠金额
	@ViewById(R.id.customer_information_layout)
	LinearLayout customer_information_layout;
	@ViewById(R.id.total_content)
	TextView total;//订单总额
	@ViewById(R.id.coupon_content)
	TextView couponContent;//优惠券金额
	@ViewById(R.id.coupon_information_content)
	TextView couponInformationContent;//优惠券信息
	@ViewById(R.id.coupon)
	TextView coupon;//优惠券：
	@ViewById(R.id.freight_content)
	TextView freight;//配送费用
	/**
	 * Goods amount as a decimal string, replaced from the intent extra when present. It is parsed
	 * with Double.valueOf, so it must hold a plain number. Coupon removal restores the total from
	 * this value.
	 */
	@Extra
	String amount = "0";//商品金额
	
	private ListViewAdapterOrderSubmitGoods orderSubmitGoodsAdapter;
	private ShoppingCart shoppingCart;
	/**
	 * Code of the chosen coupon. It is only sent as choujiang_code while couponContent shows a
	 * non-empty value other than "0", so removing a coupon needs no reset here.
	 */
	private String couponCode = "0";
	/**
	 * One-based choice from the psfs dialog: option index which becomes which + 1. It starts at 1,
	 * the first option. Value 3 hides the contact block and skips the address and minimum-amount
	 * checks.
	 */
	private Integer delivery = 1;//配送方式，为 3 时不需要收货信息
	
	/**
	 * Sets the default delivery label and keeps the contact block visible, since the starting
	 * delivery value 1 is not 3.
	 */
	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("订单提交");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		delivery_content.setText("立即配送");
		customer_information_layout.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		// Only the first stored address is shown. With a null or empty list, the contact fields
		// keep their layout text.
		List<UserAddressListResponse.UserAddress> addressList = UserAddressListResponse.getUserAddressListResult().contents;
		if (addressList != null && addressList.size() > 0) {
			UserAddressListResponse.UserAddress UserAddressMoudel = UserAddressListResponse.getUserAddressListResult().contents
					.get(0);
			customerName.setText(UserAddressMoudel.full_name);
			phone.setText(UserAddressMoudel.phone);
			address.setText(UserAddressMoudel.province_name
					+ UserAddressMoudel.city_name + UserAddressMoudel.detail);

		}
		// The adapter reads the cart's item list, and clickSubmit and getProducts read the same
		// cart later.
		shoppingCart = ShoppingCart.newInstance(UserOrderSubmitActivity.this);
		orderSubmitGoodsAdapter = new ListViewAdapterOrderSubmitGoods(
				this,
				shoppingCart.getShoppingCartItems(), R.layout.user_order_list_goods_item);
		if (orderSubmitGoodsAdapter != null) {
			goodsList.setAdapter(orderSubmitGoodsAdapter);
		}
		// Freight is shown as 0 and is never added to the total.
		freight.setText("0");
		// Cost and total both start at the goods amount. For example, amount "25" formats 25.0
		// through price_format into both views.
		if (amount != null) {
			cost.setText(String.format(getString(R.string.price_format),
					Double.valueOf(amount)));
			total.setText(String.format(getString(R.string.price_format),
					Double.valueOf(amount)));
		}
		couponLayout.setClickable(true);
		// Opens the coupon list. The picked coupon comes back as an OrderSelectCouponEvent handled
		// by updateView.
		couponLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(UserCouponAvailableActivity_.class);
			}
		});

		// Resets the coupon area to its no-coupon state and restores the total to the full amount.
		// Setting couponContent to "0" keeps clickSubmit from sending choujiang_code.
		delItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextCoupon.setVisibility(View.VISIBLE);
				delItem.setVisibility(View.GONE);
				couponInformationContent.setText("0");
				couponInformationContent.setVisibility(View.GONE);
				coupon.setVisibility(View.GONE);
				reduce.setVisibility(View.GONE);
				couponContent.setText("0");
				couponContent.setVisibility(View.GONE);
				couponLayout.setClickable(true);
				total.setText(String.format(getString(R.string.price_format),
						Double.valueOf(amount)));
			}
		});
	}

	/*********************************************************
	 * 消息订阅
	 **********************************************************/
	@Override
	@Subscribe
	@Trace
	public void initEvent(Object event) {
		// Dispatches by event type. Events of any other type are ignored.
		if (event instanceof OrderSelectCouponEvent) {
			updateView((OrderSelectCouponEvent) event);
		} else if (event instanceof OrderSelectAddressEvent) {
			updateAddressView((OrderSelectAddressEvent) event);
		}
	}

	/** 选择优惠券后数据刷新 */
	@Trace
	void updateView(OrderSelectCouponEvent event) {
		// Shows the coupon details and makes the coupon row unclickable, so a second coupon can
		// only be chosen after the delete icon restores it.
		if (event.coupon != null) {
			couponCode = event.coupon.code;
			nextCoupon.setVisibility(View.GONE);
			delItem.setVisibility(View.VISIBLE);
			couponInformationContent.setVisibility(View.VISIBLE);
			coupon.setVisibility(View.VISIBLE);
			reduce.setVisibility(View.VISIBLE);
			couponContent.setVisibility(View.VISIBLE);
			couponInformationContent.setText(couponCode);
			couponContent.setText(String.format(getString(R.string.price_format), Double.valueOf(event.coupon.amount)));
			couponLayout.setClickable(false);
			// Both values go through AppUtil.getNumber before parsing. For example, amount 50 with
			// a coupon of 20 gives a total of 30.
			Double currentAmount = Double.valueOf(AppUtil.getNumber(amount)) - Double
					.valueOf(AppUtil.getNumber(event.coupon.amount));
			total.setText(String.format(getString(R.string.price_format),
					currentAmount));
			// The check re-reads the formatted text instead of using currentAmount. A coupon of 60
			// on 50 gives -10, which the next line replaces with "0".
			Double totalValue = Double.valueOf(AppUtil.getNumber(total.getText().toString()));
			if (totalValue < 0) {
				total.setText("0");
			}
		} else {
			// A null coupon restores the same no-coupon state as the delete icon.
			nextCoupon.setVisibility(View.VISIBLE);
			delItem.setVisibility(View.GONE);
			couponInformationContent.setText("0");
			couponInformationContent.setVisibility(View.GONE);
			coupon.setVisibility(View.GONE);
			reduce.setVisibility(View.GONE);
			couponContent.setText("0");
			couponContent.setVisibility(View.GONE);
			couponLayout.setClickable(true);
			total.setText(String.format(getString(R.string.price_format),
					Double.valueOf(amount)));
		}
	}

	/** 选择收货地址后数据刷新 */
	void updateAddressView(OrderSelectAddressEvent event) {
		// Stores the chosen address as a one-item shared list with total 1. Later reads, such as
		// clickCustomerLayout, then treat the user as having an address.
		if (event.address != null) {
			customerName.setText(event.address.full_name);
			phone.setText(event.address.phone);
			address.setText(event.address.province_name
					+ event.address.city_name + event.address.detail);
			List<UserAddressListResponse.UserAddress> addressList = new ArrayList<UserAddressListResponse.UserAddress>();
			addressList.add(event.address);
			UserAddressListResponse.UserAddressListResult result = new UserAddressListResponse.UserAddressListResult();
			result.contents = addressList;
			result.total = 1;
			UserAddressListResponse.setUserAddressListResult(result);
		} else {
			// With no address, the fields are cleared and an empty list with total 0 is stored, so
			// clickCustomerLayout then opens the address edit screen.
			customerName.setText("");
			phone.setText("");
			address.setText("");
			UserAddressListResponse.UserAddressListResult result = new UserAddressListResponse.UserAddressListResult();
			result.contents = new ArrayList<UserAddressListResponse.UserAddress>();
			result.total = 0;
			UserAddressListResponse.setUserAddressListResult(result);
		}
	}

	/*********************************************************
	 * 事件处理
	 **********************************************************/

	@Click(R.id.customerLayout)
	void clickCustomerLayout() {
		// Opens the address list when any address is stored, otherwise the edit screen. Both
		// receive a type value of 2.
		List<UserAddressListResponse.UserAddress> addressList = UserAddressListResponse.getUserAddressListResult().contents;
		if (addressList != null && addressList.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			gotoActivity(UserAddressActivity_.class, bundle);
		} else {
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("type", 2);
			gotoActivity(UserAddressEditActivity_.class, bundle2);
		}
	}

	@Click(R.id.leftBtn)
	void onClickLeftBtn() {
		onBackPressed();
	}

	@Click(R.id.rightBtn)
	void clickSubmit() {
		// Checks run in order and each failure returns early: login, non-empty cart, delivery
		// chosen, then address text for delivery other than 3.
		if (!UserResponse.UserMoudel.isLoggedIn()) {
			showToast(R.string.please_login);
			gotoActivity(UserLoginActivity_.class);
			return;
		} else if (shoppingCart.getShoppingCartItemsNum() == 0) {
			showToast(R.string.order_list_null);
			return;
		} else if (delivery == null) {
			showToast("请选择配送方式");
			return;
		} else {
			if (delivery != 3) {
				if (AxStringUtil.isEmpty(address.getText().toString())) {
					showToast(R.string.address_list_null);
					return;
				}
			}else if(delivery==3) {
				customerName.setText("");
				phone.setText("");
				address.setText("");
			}
			if (orderSubmitGoodsAdapter != null) {
				// The minimum applies to cost, the goods amount before the coupon. For example,
				// cost 30 with a limit of 50 blocks the order unless delivery is 3.
				Double totalValue = Double.valueOf(AppUtil.getNumber(cost.getText().toString()));
				Double limitValue = Double.valueOf(SysConfigMoudel.getConfigCartLimit().value);
				if (totalValue < limitValue && delivery != 3) {
					showToast(String.format(
							getString(R.string.order_limit),
							String.valueOf(limitValue)));
					return;
				}
				// Every value is read from the views. total_cost comes from cost and amount from
				// total, which already includes the coupon reduction.
				RequestParams params = new RequestParams();
				params.put("sid", shoppingCart.getSid());
				params.put("delivery", delivery.toString());
				params.put("client_type", "1");
				params.put("user_name", customerName.getText().toString());
				params.put("phone", phone.getText().toString());
				params.put("address", address.getText().toString());
				params.put("total_cost",
						AppUtil.getNumber(cost.getText().toString()));
				params.put("amount",
						AppUtil.getNumber(total.getText().toString()));
				if (!AxStringUtil.isEmpty(couponContent.getText().toString())
						&& !"0".equals(couponContent.getText().toString())) {
					params.put("choujiang_code", couponCode);
				}
				params.put("order_status", "1");
				// products is the cart serialized as JSON by getProducts.
				params.put("products", getProducts());
				doSubmitOrderTask(params);
			}
		}
	}

	@Click(R.id.delivery_layout)
	void clickDelivery() {
		// The dialog preselects index delivery - 1. A choice stores which + 1, updates the label,
		// closes the dialog and hides the contact block only for 3.
		String arry[] = getResources().getStringArray(R.array.psfs);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("配送方式");
		alertDialog.setSingleChoiceItems(arry, delivery - 1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delivery = which + 1;
						delivery_content.setText(arry[which].toString());
						dialog.dismiss();
						if (delivery != 3) {
							customer_information_layout
									.setVisibility(LinearLayout.VISIBLE);
						} else {
							customer_information_layout
									.setVisibility(LinearLayout.GONE);
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * Serializes every cart item to JSON while leaving out the name property. An empty cart yields
	 * an empty string.
	 */
	private String getProducts() {
		String json = "";
		if (shoppingCart.getShoppingCartItemsNum() > 0) {
			SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
			filter.getExcludes().add("name");
			json = JSON.toJSONString(shoppingCart.getShoppingCartItems(),
					filter);
		}
		return json;
	}

	@Trace
	void doSubmitOrderTask(RequestParams params) {
		// The URL embeds the logged-in user's auto_token. clickSubmit checks login before reaching
		// here.
		String url = String.format(AppUrl.ORDERS_VERIFY_URL,
				UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// The progress dialog opens when the request starts and closes in onFinish.
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A response that fails to parse is handled as a failed request, and onFinish
				// still closes the dialog.
				try {
					// A reply that parses is handed to doSubmitOrderUI whether or not it reports
					// success.
					BaseResponse result = AxBaseResult.JSONRest
							.parseAs(BaseResponse.class, responseString);
					doSubmitOrderUI(result);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Shows a generic failure toast that includes the HTTP status code.
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				dismiss();
			}

		});
	}

	@UiThread
	void doSubmitOrderUI(BaseResponse result) {
		// On success, clears the cart, opens the order list and closes this screen. The server
		// message is shown as a toast in both outcomes.
		if (result.Success()) {
			shoppingCart.clearShoppingCart();
			gotoActivity(UserOrderActivity_.class);
			onBackPressed();
		}
		showToast(result.message);
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
