/*
 * Loads one promotion by id, shows its prices, stock, dates, description and picture, and lets the
 * user add it to the shopping cart. The id and title arrive as extras. initData creates the cart
 * and starts the detail request, and only a successful response stores the promotion that
 * clickBuyBtn later turns into a cart item. If the cart already holds another store's items,
 * adding goes through a dialog that empties the cart first.
 */
package com.gartevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.image.AxImageLoader;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.R;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.PromotionDetailResponse;
import com.gartevia.utils.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 零售店铺促销商品详情
 */
@EActivity(R.layout.retail_good_promotion_detail)
@HierarchyViewerSupport
public class RetailPromotionDetailActivity extends BaseFragmentActivity {

	@Extra
	String promotionName;
	@Extra
	String promotionId;

	@ViewById(R.id.original_price_content)
	TextView originalPrice;
	@ViewById(R.id.picture)
	ImageView picture;
	@ViewById(R.id.stock_num_content)
	TextView soldNum;
	@ViewById(R.id.describe_content)
	TextView describe;
	@ViewById(R.id.end_time_content)
	TextView endTime;
	@ViewById(R.id.start_time_content)
	TextView startTime;
	@ViewById(R.id.price_content)
	TextView price;

	private ShoppingCart shoppingCart = null;
	/**
	 * Built by clickBuyBtn and read by the dialog's confirm button, so it must be set before
	 * createDialog runs.
	 */
	private ShoppingCartItem goodInCart = null;

	/**
	 * Stays null until a successful detail response arrives; clickBuyBtn checks it so an item that
	 * has not loaded is never added.
	 */
	private PromotionDetailResponse.Promotion promotion = null;

	@Trace
	protected void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("购物车内已有其他店铺商品，是否清空原商品，添加此店铺商品？");
		builder.setPositiveButton(getString(R.string.confirm_with_blank),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm empties the cart, adds the pending item and leaves this screen;
						// cancel only closes the dialog, so nothing is added.
						shoppingCart.clearShoppingCart();
						shoppingCart.UpdateProduct(goodInCart, true);
						onBackPressed();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_with_blank),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle(".....");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		// The placeholder title set above is replaced at once by the promotion name from the
		// extras.
		mActionBar.setTitle(promotionName);
	}

	@Click(R.id.buyBtn)
	@Trace
	public void clickBuyBtn() {

		if (promotion == null) {
			showToast(R.string.load_message);
		} else {
			// Each tap builds a new item with quantity 1; its cost is promotion.price, which
			// updateDetail has already set to "0" if it was empty.
			goodInCart = new ShoppingCartItem();
			goodInCart.sid = promotion.sid;
			goodInCart.name = promotion.name;
			goodInCart.img = promotion.pictures;
			goodInCart.cost = promotion.price;
			goodInCart.num = 1;
			goodInCart.unit = "";
			goodInCart.relation_id = promotion.id;
			goodInCart.relation_type = "1";

			// When isTheSidDifferent is true, the item is added only after the user confirms in the
			// dialog.
			if (shoppingCart.isTheSidDifferent(promotion.sid)) {
				createDialog();
			} else {
				// The same-store path adds the item at once and, unlike the dialog's confirm,
				// stays on this screen.
				shoppingCart.UpdateProduct(goodInCart, true);
			}
		}
	}

	@AfterViews
	@Trace
	public void initData() {
		// The cart is created here rather than in initView, and both clickBuyBtn and createDialog
		// depend on it.
		shoppingCart = ShoppingCart.newInstance(this);

		RequestParams params = new RequestParams();
		params.put("id", promotionId);
		doGetPromotionDetailTask(params);

	}

	@Trace
	void doGetPromotionDetailTask(RequestParams params) {
		String url = String
				.format(AppUrl.URL_HOST + "/retailstore/apptoken001/promotion/detail");
		AxHttpClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress dialog opened here is closed in onFinish, which the handler runs
				// after either success or failure.
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					PromotionDetailResponse promotionDetailResponse = AxBaseResult.JSONRest
							.parseAs(PromotionDetailResponse.class,
									responseString);
					doGetPromotionDetailUI(promotionDetailResponse);
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse error only a toast is shown; promotion stays null, so the buy
					// button keeps answering with the loading message.
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				dismiss();
			}
		});
	}

	@UiThread
	void doGetPromotionDetailUI(PromotionDetailResponse promotionDetailResponse) {
		// A null result or a false Success() leaves the fields empty and promotion null, with no
		// message shown.
		if (promotionDetailResponse.result != null
				&& promotionDetailResponse.Success()) {
			promotion = promotionDetailResponse.result;
			updateDetail(promotion);
		}
	}

	private void updateDetail(PromotionDetailResponse.Promotion promotion) {
		// Empty amounts become "0" on the promotion object itself, so Double.valueOf below gets a
		// number and the stored promotion keeps the zero; an empty price, for example, shows as
		// price_format applied to 0.0 and goes into the cart as cost "0".
		if (AxStringUtil.isEmpty(promotion.original_price)) {
			promotion.original_price = "0";
		}
		if (AxStringUtil.isEmpty(promotion.price)) {
			promotion.price = "0";
		}
		if (AxStringUtil.isEmpty(promotion.stock)) {
			promotion.stock = "0";
		}
		describe.setText(promotion.detail);
		originalPrice.setText(String.format(getString(R.string.price_format),
				Double.valueOf(promotion.original_price)));
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price.setText(String.format(getString(R.string.price_format),
				Double.valueOf(promotion.price)));
		soldNum.setText(promotion.stock);
		startTime.setText(AppUtil.covert2Date(promotion.start_time));
		endTime.setText(AppUtil.covert2Date(promotion.end_time));

		mApp.getAxImageLoader().displayImage(promotion.pictures, picture,
				AxImageLoader.getOptions());
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
