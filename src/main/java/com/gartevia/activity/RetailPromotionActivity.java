/*
 * Shows a store's promotions in a list and keeps a cart-count badge in step with the shopping
 * cart. initView builds the badge, the list adapter keyed by the store's sid, and the add-to-cart
 * animation. initData sends the same sid to the promotions endpoint, and the parsed response is
 * handed to the UI method, which fills the adapter and sets the cover fragment's status. Cart
 * update events refresh the badge and can replay the animation, and go opens the detail screen for
 * a chosen promotion.
 */
package com.gartevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.view.badger.BadgeView;
import com.gartevia.R;
import com.gartevia.adapter.ListViewAdapterByGoodPromotion;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.PromotionListResponse;
import com.gartevia.event.CartUpdateEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 零售店铺促销商品首页
 */
@EActivity(R.layout.retail_good_promotion_list)
@HierarchyViewerSupport
public class RetailPromotionActivity extends BaseFragmentActivity {
	/**
	 * Store passed in by the launching intent; its sid picks both the adapter's data and the
	 * request parameter, so it must be present before initView and initData run.
	 */
	@Extra
	RetailModel store;

	@ViewById
	ListView listView;
	@ViewById(R.id.cart_anim_icon)
	ImageView mAnimImageView;

	@FragmentById
	BaseCoverFragment base_cover;

	/**
	 * Cart-count badge built with no target button; it is visible only while the cart holds more
	 * than zero items.
	 */
	private BadgeView buyNum = null;
	private Animation mAnimation = null;
	private ListViewAdapterByGoodPromotion promotionListAdapter = null;
	private ShoppingCart shoppingCart = null;

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("促销");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		shoppingCart = ShoppingCart.newInstance(this);
		buyNum = new BadgeView(this, (ImageButton) null);
		buyNum.setText("" + shoppingCart.getShoppingCartItemsNum());
		buyNum.setTextColor(Color.WHITE);
		buyNum.setBadgeBackgroundColor(Color.RED);
		buyNum.setWidth(10);
		buyNum.setHeight(10);
		buyNum.setBadgePosition(2);
		// With 0 items the text is set to "0" but the badge stays hidden; with 3 items it shows
		// "3".
		if (shoppingCart.getShoppingCartItemsNum() > 0) {
			buyNum.show();
		} else {
			buyNum.hide();
		}
		promotionListAdapter = new ListViewAdapterByGoodPromotion(this,
				R.layout.retail_good_promotion_list_item, store.sid);
		listView.setAdapter(promotionListAdapter);

		// The listener hides the flying cart icon when the animation ends, so the icon is seen
		// only while it plays; initEvent makes it visible again before each start.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_add_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimImageView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		RequestParams params = new RequestParams();
		params.put("sid", store.sid);
		doGetRetailPromotionTask(params);
	}

	/**
	 * Otto handler for cart changes: it plays the animation only when the event asks for it, then
	 * recounts the items with the same show-or-hide rule as initView.
	 */
	@Subscribe
	public void initEvent(CartUpdateEvent event) {
		if (event.anim) {
			mAnimImageView.setVisibility(View.VISIBLE);
			mAnimImageView.startAnimation(mAnimation);
		}
		buyNum.setText("" + shoppingCart.getShoppingCartItemsNum());
		if (shoppingCart.getShoppingCartItemsNum() > 0) {
			buyNum.show();
		} else {
			buyNum.hide();
		}
	}

	/**
	 * The bundle keys match the extras the detail activity reads, promotionId and promotionName,
	 * so renaming either side breaks the hand-off.
	 */
	public void go(PromotionListResponse.Promotion promotion) {
		Bundle bundle = new Bundle();
		bundle.putString("promotionId", promotion.promotion_id);
		bundle.putString("promotionName", promotion.name);
		gotoActivity(RetailPromotionDetailActivity_.class, bundle);
	}

	@Trace
	void doGetRetailPromotionTask(RequestParams params) {
		AxHttpClient.get(AppUrl.RETAIL_PROMOTIONS_URL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						base_cover.changeStatus(AxBaseCover.loading());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A response that cannot be parsed is handed to onFailure.
						try {
							PromotionListResponse promotionListResponse = AxBaseResult.JSONRest
									.parseAs(PromotionListResponse.class,
											responseString);
							doGetRetailPromotionUI(promotionListResponse);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(statusCode, headers, responseString, e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// When reached from onSuccess after a parse error, the toast carries the
						// success code, e.g. 网络请求失败(200).
						base_cover.changeStatus(AxBaseCover.noNet());
						showToast(String.format("网络请求失败(%d)", statusCode));
					}
				});
	}

	/**
	 * Picks one of three cover states: a non-empty list fills the adapter and clears the cover, an
	 * empty list shows no-result, and a null result or a false Success() shows the server's
	 * message.
	 */
	@UiThread
	void doGetRetailPromotionUI(PromotionListResponse promotionListResponse) {
		if (promotionListResponse.result != null
				&& promotionListResponse.Success()) {
			if (promotionListResponse.result.size() > 0) {
				promotionListAdapter.setData(promotionListResponse.result);
				base_cover.changeStatus(AxBaseCover.finish());
			} else {
				base_cover.changeStatus(AxBaseCover.noResult());
			}
		} else {
			base_cover.changeStatus(AxBaseCover
					.message(promotionListResponse.message));
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
