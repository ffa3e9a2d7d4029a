/*
 * Shows a retail store's goods with a category drawer, a right-hand filter menu, a cart drawer,
 * pull-to-refresh and paging. The query state in mPage, mLow, mHig, mPname and mPorder, plus tid,
 * is read by doTask. doTask builds the request and sends it either to the first-page task, which
 * replaces the list, or to the next-page task, which appends. Cart changes arrive as
 * CartUpdateEvent on the event bus and refresh the badge, totals and cart list. Checkout first
 * sends the cart to an order-check request, then opens the order submit screen. onCreate must call
 * initSlidingMenu first, because it sets the content view that the other init methods use.
 */
package com.gartevia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxAppUtil;
import com.framework.sdk.utils.AxStringUtil;
import com.framework.sdk.utils.AxViewUtil;
import com.framework.sdk.view.badger.BadgeView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.framework.sdk.view.sliding.SlidingMenu;
import com.framework.sdk.view.sliding_mdd.MultiDirectionSlidingDrawer;
import com.framework.sdk.view.swipe.SwipeMenu;
import com.framework.sdk.view.swipe.SwipeMenuCreator;
import com.framework.sdk.view.swipe.SwipeMenuItem;
import com.framework.sdk.view.swipe.SwipeMenuListView;
import com.gartevia.adapter.ListViewAdapterByGood;
import com.gartevia.adapter.ListViewAdapterByGoodCart;
import com.gartevia.adapter.ListViewAdapterByGoodCategory;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.app.base.BaseSlidingMenuFragmentActivity;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.config.AppConstant;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.GoodListResponse;
import com.gartevia.entity.response.OrderCheckResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.CartUpdateEvent;
import com.gartevia.utils.AppUtil;
import com.gartevia.views.AutoScrollTextView;
import com.gartevia.views.ScrollListView;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.apache.http.Header;

@EActivity
@OptionsMenu(R.menu.menu_filter)
@HierarchyViewerSupport
public class RetailGoodActivity extends BaseSlidingMenuFragmentActivity {
	/**
	 * Store passed in by the caller. Its name titles the action bar, its delivery_inst feeds the
	 * scrolling notice, and its sid goes into the goods adapter and every goods request.
	 */
	@Extra
	RetailModel store;
	/**
	 * Category id sent as tid. It is replaced by the gid of whichever category is tapped in the
	 * category drawer.
	 */
	@Extra
	Integer tid;

	@ViewById
	ListView categoryListView;
	@ViewById
	ScrollListView listView;
	@ViewById
	SwipeMenuListView swipeMenuListView;
	@ViewById
	AutoScrollTextView delivery_autoTextview;
	@ViewById(R.id.cart_anim_icon)
	ImageView mAnimImageView;

	@ViewById
	PtrClassicFrameLayout mPtrFrame;
	@ViewById
	MultiDirectionSlidingDrawer mDrawerCategory;
	@ViewById
	MultiDirectionSlidingDrawer mDrawerCart;
	@AnimationRes
	Animation cart_add_anim;
	@AnimationRes
	Animation cart_front_anim;
	@AnimationRes
	Animation cart_back_anim;
	@ViewById
	TextView cart_num;
	@ViewById
	TextView cart_amount;
	@ViewById
	LinearLayout cart_operating;
	@ViewById
	Button cart_submit_btn;
	@ViewById
	Button cart_btn;
	@ViewById
	Button btn_price_cigarette;
	@ViewById
	Button btn_price_order;

	@FragmentById
	GoodCoverFragment goodCover;

	private ListViewAdapterByGood goodListAdapter;
	private ListViewAdapterByGoodCart shoppingCartAdapter;
	private ListViewAdapterByGoodCategory goodCategoryListAdapter;
	private ShoppingCart shoppingCart;
	BadgeView buyNum;
	/**
	 * Alternates on each end of cart_back_anim, so successive taps on the cart bar switch it
	 * between the black and gray styling.
	 */
	private boolean isCartOperatingBack = false;

	/**
	 * Query state read by doTask: the page to request, a price range set by the filter menu (0
	 * until one is applied), the search text, and the sort flag (1 or 2) toggled by
	 * btn_price_order.
	 */
	public Integer mPage = 1;
	public Integer mLow = 0;
	public Integer mHig = 0;
	public String mPname = "";
	public Integer mPorder = 1;

	/**
	 * The filter action-bar item is the only way to open the right menu, because swiping is
	 * disabled in initSlidingMenu.
	 */
	@Override
	@OptionsItem(R.id.item_filter)
	public void initMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.item_filter) {
			showMenu();
		}
	}

	@Override
	@Trace
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initSlidingMenu sets the content view, initView then configures views and
		// starts the first load, and initData pushes the current cart into the labels.
		super.onCreate(savedInstanceState);
		initSlidingMenu();
		initView();
		initViewCart();
		initViewCategory();
		initUI();
		initData();
	}

	GoodMenuFragment goodMenuFragment;
	SlidingMenu slidingMenu;

	@Trace
	public void initSlidingMenu() {
		setContentView(R.layout.retail_good_list);
		setBehindContentView(R.layout.abx_layout_slidingmenu_menu_frame);
		
		// The annotation-generated subclass is instantiated, so the fragment's injected views and
		// @AfterViews setup run when it attaches.
		goodMenuFragment = new RetailGoodActivity_.GoodMenuFragment_();
		
		// Committing with state loss avoids an exception if onCreate runs after state has already
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, goodMenuFragment).commitAllowingStateLoss();
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// With touch mode NONE the menu cannot be dragged open; only showMenu opens it.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the behind view from 75% to full size as it opens: percentOpen 0 gives
				// 0.75, 0.5 gives 0.875, and 1 gives 1.0.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// Hides the keyboard that the menu's search field may have left open.
				AxAppUtil.closeSoftInput(RetailGoodActivity.this);
			}
		});
		setSlidingActionBarEnabled(true);
	}

	@Override
	@Trace
	public void initView() {
		mActionBar.setTitle(store.name);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		// Falls back to a fixed hint about clearing cart rows when the store has no delivery_inst.
		if (!AxStringUtil.isEmpty(store.delivery_inst)) {
			delivery_autoTextview.setText(store.delivery_inst);
		} else {
			delivery_autoTextview.setText("友情提示：选中商品长按商品条目或者选中条目向左滑动可以清空商品条目哦~");
		}

		delivery_autoTextview.init(getWindowManager());
		delivery_autoTextview.startScroll();

		btn_price_order.setSelected(false);

		shoppingCart = ShoppingCart.newInstance(this);

		buyNum = new BadgeView(this, cart_btn);
		buyNum.setText("0");
		buyNum.setTextColor(Color.WHITE);
		buyNum.setGravity(Gravity.CENTER);
		buyNum.setBadgeBackgroundColor(Color.RED);
		buyNum.setBadgePosition(2);
		buyNum.show();

		cart_add_anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// The flying icon is only visible while the add-to-cart animation plays;
				// onUpdateCartNumEvent shows it and this hides it again.
				mAnimImageView.setVisibility(View.INVISIBLE);
			}
		});

		cart_back_anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				int textcolor = 0;
				// Swaps the cart bar between two color schemes each time the flip-back animation
				// ends, then plays the front half so the color change happens mid-flip.
				if (isCartOperatingBack) {
					cart_operating.setBackgroundColor(getResources().getColor(R.color.qg_bg_black));
					cart_submit_btn.setBackgroundResource(R.drawable.selector_goods_cart_account_red_btn);
					textcolor = getResources().getColor(R.color.qg_textcolor_orange);
					isCartOperatingBack = false;
				} else {
					cart_operating.setBackgroundColor(getResources().getColor(R.color.qg_bg_gray));
					cart_submit_btn.setBackgroundResource(R.drawable.selector_goods_cart_account_org_btn);
					textcolor = getResources().getColor(R.color.qg_textcolor_red_dark);
					isCartOperatingBack = true;
				}

				cart_num.setTextColor(textcolor);
				cart_amount.setTextColor(textcolor);
				cart_operating.startAnimation(cart_front_anim);
			}
		});

		goodListAdapter = new ListViewAdapterByGood(this, R.layout.retail_good_list_item, store.sid);
		// This list only pages upward. Pull-down refresh belongs to mPtrFrame, whose handler
		// reloads page 1.
		listView.setPullDownEnable(false);
		listView.setPullUpEnable(true);
		listView.setAdapter(goodListAdapter);
		listView.setXListViewListener(new ScrollListView.IXListViewListener() {
			public void onRefresh() {
			}
			public void onLoadMore() {
				// The page is advanced before the request. doGoodsListPageTask rolls it back on
				// failure, so a failed fetch of page 3 leaves mPage at 2 for the next attempt.
				mPage++;
				doTask(2);
			}
		});

		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mPtrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A refresh always restarts from page 1. It clears the cover, the rows and
						// the footer before doTask(1) replaces the data.
						goodCover.changeStatus(AxBaseCover.finish());
						goodListAdapter.clear();
						listView.hideFooter();
						mPage = 1;
						doTask(1);
					}
				}, 100);
			}
		});
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setInterceptEventWhileWorking(true);
		// Triggers the first load by running onRefreshBegin after layout.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	@Override
	@Trace
	public void initData() {
		// A non-animated update so the badge, totals and cart list show the stored cart as soon as
		// the screen opens.
		mEventBus.post(new CartUpdateEvent(false));
	}

	@Trace
	@UiThread
	public void initUI() {
		ViewTreeObserver vto2 = btn_price_cigarette.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the sizing below runs once, on the first
				// layout pass when the button has a real width.
				btn_price_cigarette.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				final int goodCategoryWigth = btn_price_cigarette.getWidth();
				ViewGroup.LayoutParams params = categoryListView.getLayoutParams();
				params.height = AppConstant.height;
				// The category list is made as wide as the category button above it and as tall as
				// AppConstant.height.
				params.width = goodCategoryWigth;
				categoryListView.setLayoutParams(params);
			}
		});
	}

	@Override
	@Trace
	@Click({ R.id.cart_operating, R.id.btn_price_order, R.id.btn_price_cigarette, R.id.delivery_autoTextview })
	public void initClick(View view) {
		if (view == delivery_autoTextview) {
			// Tapping the scrolling notice dismisses it for the rest of the screen's life.
			delivery_autoTextview.setVisibility(View.GONE);
		} else if (view.getId() == R.id.cart_operating) {
			// Plays the flip animation, whose end listener restyles the bar, while toggling the
			// cart drawer.
			cart_operating.startAnimation(cart_back_anim);
			mDrawerCart.animateToggle();
		} else if (view == btn_price_cigarette) {
			mDrawerCategory.animateToggle();
		} else if (view == btn_price_order) {
			// Toggles price sorting and restarts from page 1. A selected button becomes unselected
			// with mPorder 1 and the down icon; an unselected one becomes selected with mPorder 2
			// and the up icon.
			mPage = 1;
			if (btn_price_order.isSelected()) {
				mPorder = 1;
				Drawable nav_down = getResources().getDrawable(R.drawable.good_order_down);
				nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
				btn_price_order.setCompoundDrawables(null, null, nav_down, null);
				btn_price_order.setSelected(false);
			} else {
				mPorder = 2;
				Drawable nav_up = getResources().getDrawable(R.drawable.good_order_up);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				btn_price_order.setCompoundDrawables(null, null, nav_up, null);
				btn_price_order.setSelected(true);
			}

			// Reloads with the new sort through the refresh handler.
			mPtrFrame.autoRefresh();
		}
	}

	@Trace
	public void initViewCart() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(RetailGoodActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// The delete button is 90dp wide, converted to pixels for the current screen
				// density.
				deleteItem.setWidth(AxViewUtil.dip2px(RetailGoodActivity.this, 90));
				deleteItem.setIcon(R.drawable.goods_cart_delete_all);
				menu.addMenuItem(deleteItem);
			}
		};

		shoppingCart = ShoppingCart.newInstance(this);
		shoppingCartAdapter = new ListViewAdapterByGoodCart(this, R.layout.retail_good_cart_item);
		shoppingCartAdapter.setData(shoppingCart.getShoppingCartItems());
		swipeMenuListView.setAdapter(shoppingCartAdapter);
		swipeMenuListView.setMenuCreator(creator);
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				final ShoppingCartItem shoppingCartItem = shoppingCartAdapter.getItem(position);
				// Index 0 is the only menu item the creator adds, the delete-all button.
				switch (index) {
				case 0:
					// The row's quantity is negated before UpdateProduct, so a row holding 3 is
					// passed with -3.
					shoppingCartItem.num = -shoppingCartItem.num;
					shoppingCart.UpdateProduct(shoppingCartItem, false);
					shoppingCartAdapter.setData(shoppingCart.getShoppingCartItems());

					// Closes the cart drawer once the cart count drops to zero or below.
					if (shoppingCart.getShoppingCartItemsNum() <= 0) {
						mDrawerCart.animateClose();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Trace
	public void initViewCategory() {
		// The open and close listeners keep the category button's icon and label in step with the
		// drawer state.
		mDrawerCategory.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				Drawable nav_close = getResources().getDrawable(R.drawable.good_order_cigarette_close);
				nav_close.setBounds(0, 0, nav_close.getMinimumWidth(), nav_close.getMinimumHeight());
				btn_price_cigarette.setCompoundDrawables(null, null, nav_close, null);
				btn_price_cigarette.setText("关闭");
			}
		});
		mDrawerCategory.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				Drawable nav_open = getResources().getDrawable(R.drawable.good_order_cigarette_open);
				nav_open.setBounds(0, 0, nav_open.getMinimumWidth(), nav_open.getMinimumHeight());
				btn_price_cigarette.setCompoundDrawables(null, null, nav_open, null);
				btn_price_cigarette.setText("分类");
			}
		});

		goodCategoryListAdapter = new ListViewAdapterByGoodCategory(this, R.layout.retail_good_category_list_item);
		goodCategoryListAdapter.setData(SysConfigMoudel.CategoryModel.getCategoryModels());
		categoryListView.setAdapter(goodCategoryListAdapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goodCategoryListAdapter.select(position);
				SysConfigMoudel.CategoryModel categoryModel = goodCategoryListAdapter.getItem(position);
				// Tapping a category switches tid, loads that category's filter options into the
				// side menu, and clears every other filter before reloading page 1.
				tid = categoryModel.gid;
				goodMenuFragment.initData(position);
				doRest();
				mPtrFrame.autoRefresh();
			}
		});
	}

	@Trace
	public void doRest() {
		mPage = 1;
		mLow = 0;
		mHig = 0;
		mPname = "";
		mPorder = 1;
		Drawable nav_down = getResources().getDrawable(R.drawable.good_order_down);
		nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
		btn_price_order.setCompoundDrawables(null, null, nav_down, null);
		btn_price_order.setSelected(false);
		goodMenuFragment.filterModel = null;
	}

	@Trace
	public void doTask(int type) {
		// Every request carries the full query state, including the defaults, so the server always
		// receives the same set of keys.
		RequestParams params = new RequestParams();
		params.put("sid", store.sid);
		params.put("tid", tid);
		params.put("page", mPage);
		params.put("low", mLow);
		params.put("hig", mHig);
		params.put("pname", mPname);
		params.put("p_order", mPorder);

		// Type 1 loads a first page that replaces the list, and type 2 loads a further page that
		// appends to it. Any other value sends no request.
		if (type == 1) {
			doGoodsListTask(params);
		}
		if (type == 2) {
			doGoodsListPageTask(params);
		}
	}

	@Click(R.id.cart_submit_btn)
	@Trace
	public void clickSubmit() {
		// Ignores rapid repeated taps so one checkout does not start two order checks.
		if (AppUtil.isFastDoubleClick()) {
			return;
		}
		if (!UserResponse.UserMoudel.isLoggedIn()) {
			showToast(R.string.please_login);
			gotoActivity(UserLoginActivity_.class);
		} else {
			if (shoppingCart.getShoppingCartItemsNum() == 0) {
				showToast(R.string.order_list_null);
			} else {
				// Comma-terminated entries of relation_id|cost|relation_type, without duplicates
				String listOrders = "";
				for (ShoppingCartItem shoppingCartItem : shoppingCart.getShoppingCartItems()) {
					String temp = shoppingCartItem.relation_id + "|" + shoppingCartItem.cost + "|" + shoppingCartItem.relation_type;
					// Wrapping both sides in commas matches whole entries only. For example, after
					// "7|2.5|1," a second identical item checks ",7|2.5|1," against ",7|2.5|1,"
					// and is skipped. New entries are prepended.
					if (!("," + listOrders).contains("," + temp + ",")) {
						listOrders = temp + "," + listOrders;
					}
				}

				RequestParams params = new RequestParams();
				params.put("listOrders", listOrders);
				checkOrderTask(params);
			}
		}
	}

	@Trace
	public void checkOrderTask(final RequestParams params) {
		AxHttpClient.get(AppUrl.order_check, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A response that fails to parse is sent to onFailure, so it shows the same
					// error toast with the status code of the reply.
					OrderCheckResponse orderCheckResponse = AxBaseResult.JSONRest.parseAs(OrderCheckResponse.class, responseString);
					checkOrderUI(orderCheckResponse);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
			@Override
			public void onFinish() {
				// onFinish closes the progress dialog that onStart opened, whether the request
				// succeeded or failed.
				dismiss();
			}
		});
	}

	@UiThread
	public void checkOrderUI(OrderCheckResponse orderCheckResponse) {
		// A passing check goes straight to order submission with the cart total. Otherwise the
		// server's message and its list of affected goods are shown for confirmation.
		if (orderCheckResponse.Success()) {
			Bundle extras = new Bundle();
			extras.putString("amount", shoppingCart.getTotalCost());
			gotoActivity(UserOrderSubmitActivity_.class, extras);
		} else {
			checkOrderDialog(orderCheckResponse.message, orderCheckResponse.result);
		}
	}

	@Trace
	public void checkOrderDialog(String message, final List<OrderCheckResponse.GoodProduct> goodProducts) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message + "，要继续购买吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				for (ShoppingCartItem shoppingCartItem : shoppingCart.getShoppingCartItems()) {
					for (OrderCheckResponse.GoodProduct goodProduct : goodProducts) {
						if (goodProduct.goodsId.equals(shoppingCartItem.relation_id)) {
							shoppingCartItem.cost = goodProduct.price;
							if (goodProduct.gstatus == 2) {
								shoppingCartItem.num = -shoppingCartItem.num;
							} else {
								shoppingCartItem.num = 0;
							}
							shoppingCart.UpdateProduct(shoppingCartItem, false);
						}
					}
				}

				Bundle extras = new Bundle();
				extras.putString("amount", shoppingCart.getTotalCost());
				gotoActivity(UserOrderSubmitActivity_.class, extras);
			}
		});
		// Cancelling leaves the cart unchanged and stays on this screen.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Trace
	public void doGoodsListTask(RequestParams params) {
		// Both goods tasks build the same URL from the host and the logged-in user's auto_token,
		// so they require a logged-in user.
		String url = String.format(AppUrl.URL_HOST + "/retailstore/gartevia/goods_list_query", UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					GoodListResponse goodListResponse = AxBaseResult.JSONRest.parseAs(GoodListResponse.class, responseString);
					doGoodsListUI(goodListResponse);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh header whether the first page loaded or failed.
				mPtrFrame.refreshComplete();
			}
		});
	}

	@UiThread
	public void doGoodsListUI(GoodListResponse goodListResponse) {
		// A non-empty page replaces the rows and shows the paging footer. An empty result shows
		// the no-result cover, and a failed or missing result passes the server message to the
		// cover.
		if (goodListResponse.result != null && goodListResponse.Success()) {
			if (goodListResponse.result.contents.size() > 0) {
				goodListAdapter.setData(goodListResponse.result.contents);
				goodCover.changeStatus(AxBaseCover.finish());
				listView.showFooter();
			} else {
				listView.hideFooter();
				goodCover.changeStatus(AxBaseCover.noResult());
			}
		} else {
			goodCover.changeStatus(AxBaseCover.message(goodListResponse.message));
		}
	}

	@Trace
	public void doGoodsListPageTask(RequestParams params) {
		String url = String.format(AppUrl.URL_HOST + "/retailstore/gartevia/goods_list_query", UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					GoodListResponse goodListResponse = AxBaseResult.JSONRest.parseAs(GoodListResponse.class, responseString);
					doGoodsListPageUI(goodListResponse);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Undoes the increment made in onLoadMore so the same page is requested again next
				// time.
				mPage--;
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				// Stops the list's load-more indicator whatever the outcome.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	@UiThread
	public void doGoodsListPageUI(GoodListResponse goodListResponse) {
		if (goodListResponse.result != null && goodListResponse.Success()) {
			if (goodListResponse.result.contents.size() > 0) {
				// Appends rather than replaces, unlike doGoodsListUI.
				goodListAdapter.add(goodListResponse.result.contents);
				listView.showFooter();
			} else {
				listView.hideFooter();
				// An empty page hides the footer and sets mPage back to 1.
				mPage = 1;
			}
		} else {
			// A server-side failure rolls the page back just like a network failure.
			mPage--;
		}
	}

	@SuppressLint("StringFormatMatches")
	@Trace
	public void doUpdateCartNum() {
		// The cart's total cost string is parsed with Double.valueOf before formatting, so it must
		// hold a number.
		cart_amount.setText(String.format(getString(R.string.price_format, Double.valueOf(shoppingCart.getTotalCost()))));

		// The same count is shown on the badge over the cart button and in the cart bar.
		String num = shoppingCart.getShoppingCartItemsNum() + "";
		buyNum.setText(num);
		cart_num.setText(num);
		shoppingCartAdapter.setData(shoppingCart.getShoppingCartItems());
	}

	@Subscribe
	@Trace
	public void onUpdateCartNumEvent(CartUpdateEvent event) {
		// Only events flagged for animation play the add-to-cart animation. Every event refreshes
		// the totals and the cart list.
		if (event.anim) {
			mAnimImageView.setVisibility(View.VISIBLE);
			mAnimImageView.startAnimation(cart_add_anim);
		}
		doUpdateCartNum();
	}

	@Override
	protected int getFragmentContainerId() {
		// Identifies the container the base activity uses for fragments.
		return R.id.r3;
	}

	/**
	 * Right-hand filter menu. It edits the activity's query fields directly through mActivity and
	 * relies on that being a RetailGoodActivity.
	 */
	@EFragment(R.layout.retail_good_menu)
	public static class GoodMenuFragment extends BaseFragment {

		@ViewById
		EditText search;
		@ViewById
		ListView menuListView;
		ListViewAdapterByMenu menuAdapter = null;
		/**
		 * The last filter row tapped. It stays null until a row is tapped and is set back to null
		 * by doRest.
		 */
		SysConfigMoudel.CategoryModel.FilterModel filterModel = null;

		@AfterViews
		@Trace
		void initView() {
			menuAdapter = new ListViewAdapterByMenu(mActivity);
			menuListView.setAdapter(menuAdapter);
			menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// Each row opens a single-choice dialog of that filter's option names,
					// preselecting its current num.
					filterModel = menuAdapter.getItem(position);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
					alertDialog.setTitle(filterModel.name);
					alertDialog.setSingleChoiceItems(filterModel.options_name, filterModel.num, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stores the chosen index on the filter itself, so the row label and a
							// later submit both use it.
							filterModel.num = which;
							menuAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			});
			// Starts with the filters of the first category, matching the initial state before any
			// category is tapped.
			initData(0);
		}

		@Trace
		void initData(int position) {
			// position indexes the shared category list. An empty list leaves the menu adapter
			// untouched.
			List<SysConfigMoudel.CategoryModel> categoryModels = SysConfigMoudel.CategoryModel.getCategoryModels();
			if (categoryModels.size() > 0) {
				menuAdapter.setData(SysConfigMoudel.CategoryModel.FilterModel.initFilterData(categoryModels.get(position).price_array));
			}
		}

		@Click(R.id.rest)
		@Trace
		void rest() {
			// Clears the search box, resets the activity's query and restores the first category's
			// filters. No reload is triggered here.
			search.setText(null);
			((RetailGoodActivity) mActivity).doRest();
			initData(0);
		}

		@Click(R.id.submit)
		@Trace
		void submit() {
			((RetailGoodActivity) mActivity).mPage = 1;
			((RetailGoodActivity) mActivity).mPname = getViewString(search);
			if (filterModel != null) {
				// The chosen option value must hold two comma-separated integers. For example,
				// "10,50" sets mLow to 10 and mHig to 50; any other shape makes parseInt or the
				// index access throw.
				String[] str = filterModel.options_value[filterModel.num].split(",");
				((RetailGoodActivity) mActivity).mLow = Integer.parseInt(str[0]);
				((RetailGoodActivity) mActivity).mHig = Integer.parseInt(str[1]);
			}
			((RetailGoodActivity) mActivity).goodListAdapter.clear();
			((RetailGoodActivity) mActivity).showContent();
			((RetailGoodActivity) mActivity).mPtrFrame.autoRefresh();
			AxAppUtil.closeSoftInput(mActivity);
		}

		/**
		 * Shows each filter's name with the name of its currently chosen option.
		 */
		class ListViewAdapterByMenu extends AxBaseListAdapter<SysConfigMoudel.CategoryModel.FilterModel> {
			private ViewHolder holder = null;

			public ListViewAdapterByMenu(Context mContext) {
				super(mContext);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reused rows carry their ViewHolder in the tag, so findViewById only runs for
				// newly inflated rows.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = listItemInflater.inflate(R.layout.retail_good_menu_item, parent, false);
					holder = new ViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.filter = (TextView) convertView.findViewById(R.id.filter);
					convertView.setTag(holder);
				}

				SysConfigMoudel.CategoryModel.FilterModel filterModel = getItem(position);
				holder.name.setText(filterModel.name);
				holder.filter.setText(filterModel.options_name[filterModel.num]);
				return convertView;
			}

			class ViewHolder {
				TextView name;
				TextView filter;
			}
		}
	}

	@EFragment(R.layout.retail_good_view_cover)
	public static class GoodCoverFragment extends BaseFragment {
		@ViewById
		FrameLayout no_net;
		@ViewById
		FrameLayout no_result;

		@Trace
		public void changeStatus(AxBaseCover cover) {
			// Only the NONET, NORESULT and FINISH statuses change visibility. Any other status
			// leaves both views as they were.
			if (cover.status == AxBaseCover.STATUS.NONET) {
				noNet();
			} else if (cover.status == AxBaseCover.STATUS.NORESULT) {
				noResult();
			} else if (cover.status == AxBaseCover.STATUS.FINISH) {
				finish();
			}
		}

		@UiThread
		void noNet() {
			// Each of the three state methods sets both views, so exactly one or none is visible
			// afterwards.
			no_net.setVisibility(View.VISIBLE);
			no_result.setVisibility(View.GONE);
		}

		@UiThread
		void noResult() {
			no_net.setVisibility(View.GONE);
			no_result.setVisibility(View.VISIBLE);
		}

		@UiThread
		void finish() {
			no_net.setVisibility(View.GONE);
			no_result.setVisibility(View.GONE);
		}
	}
}
