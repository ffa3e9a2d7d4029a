/*
 * Shows one store passed in as an extra and offers actions on it. A right-hand sliding menu opens
 * the map, details, favorites, dialer and city screens, and the store view itself has a favorite
 * toggle, goods and promotion entries, and a chat starter. onCreate runs initSlidingMenu, initView
 * and initData in that order. The first one sets the content view, so the injected views the other
 * two use are bound only after it runs. favoriteId is the shared favorite state: "0" means not a
 * favorite, and any other value is the record id that a delete request sends. Chat creation runs
 * in an async task, and favorites go through an HTTP callback whose UI updates run on the UI
 * thread.
 */
package com.gartevia.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.salesuite.saf.http.rest.HttpResponseHandler;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestException;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.AsyncTaskExecutor;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.image.AxImageLoader;
import com.framework.sdk.base.AxBaseApplication;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.framework.sdk.utils.AxViewUtil;
import com.framework.sdk.view.sliding.SlidingMenu;
import com.gartevia.app.base.BaseAsyncTask;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.app.base.BaseSlidingMenuFragmentActivity;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.AddConversationResponse;
import com.gartevia.entity.response.ConversationListResponse;
import com.gartevia.entity.response.UserFavAddResponse;
import com.gartevia.entity.response.UserResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity
@OptionsMenu({ R.menu.menu_more })
public class RetailActivity extends BaseSlidingMenuFragmentActivity {
	// initView and the menu handlers dereference this store without a null check.
	@Extra
	RetailModel store;
	// When true, the favorite icon is hidden.
	@Extra
	Boolean isExperience = false; // 是否是体验店操作

	@ViewById
	ImageView store_img, isuserquan, flagship, store_fav;
	@ViewById
	TextView store_name, store_address,
			store_distance;
	@ViewById
	LinearLayout linearLayout_good;

	@ViewById
	LinearLayout linearLayout_chart;
	@ViewById
	LinearLayout linearLayout_promotion;
	// Set from store.id in initData, then replaced after each add or delete response.
	private String favoriteId = ""; // 收藏id

	@OptionsItem(R.id.item_more)
	@Override
	public void initMenuItem(MenuItem item) {
		// Toggling opens or closes the menu, and the open/close listeners then refresh the icon.
		if (item.getItemId() == R.id.item_more) {
			slidingMenu.toggle();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The icon follows the menu state. This runs again each time the open or closed listener
		// calls invalidateOptionsMenu.
		if (slidingMenu.isMenuShowing()) {
			menu.findItem(R.id.item_more).setIcon(
					R.drawable.actionbar_sidling_in_btn);
		} else {
			menu.findItem(R.id.item_more).setIcon(
					R.drawable.actionbar_sidling_out_btn);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSlidingMenu();
		initView();
		initData();
	}

	SlidingMenu slidingMenu;

	@Trace
	public void initSlidingMenu() {
		setContentView(R.layout.retail);
		setBehindContentView(R.layout.retail_view_silding);
		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The width starts at 0 and is replaced further down by the menu's measured width once the
		// menu view exists.
		slidingMenu.setBehindWidth(0);
		slidingMenu.setFadeDegree(0.35f);

		slidingMenu.setFadeEnabled(true);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu
				.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
					@Override
					public void transformCanvas(Canvas canvas, float percentOpen) {
						// The scale grows linearly from 0.75 when closed to 1.0 when fully open,
						// centred on the canvas. At percentOpen 0.5 it is 0.875.
						float scale = (float) (percentOpen * 0.25 + 0.75);
						canvas.scale(scale, scale, canvas.getWidth() / 2,
								canvas.getHeight() / 2);
					}
				});
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				RetailActivity.this.invalidateOptionsMenu();
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				RetailActivity.this.invalidateOptionsMenu();
			}
		});
		setSlidingActionBarEnabled(true);
		// size the behind view to the measured menu width
		final View view = slidingMenu.getMenu();
		AxViewUtil.measureView(view);
		// Measuring the menu view before layout gives its natural width, so the behind view is as
		// wide as its content.
		slidingMenu.setBehindWidth(view.getMeasuredWidth());
		Button home_menu_near = (Button) view.findViewById(R.id.home_silding_local);
		home_menu_near.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The map screen receives lat, lon, name and address as bundle strings.
				b.putString("lat",store.location.lat);
				b.putString("lon",store.location.lon);
				b.putString("name", store.name);
				b.putString("address", store.address.detail);
				gotoActivity(RetailMapActivity_.class, b);

			}
		});

		Button home_silding_evaluate = (Button) view
				.findViewById(R.id.home_silding_evaluate);
		home_silding_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("sid", store.sid);
				gotoActivity(RetailDetailActivity_.class, b);
			}
		});
		Button home_menu_fav = (Button) view.findViewById(R.id.home_menu_fav);
		home_menu_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserResponse.UserMoudel.isLoggedIn()) {
					showToast(R.string.please_login);
					gotoActivity(UserLoginActivity_.class);
				} else {
					// The favorites list is started and this store screen is finished, so Back
					// does not return here. The city button below does the same.
					gotoActivity(UserFavoriteActivity_.class);
					((AxBaseApplication) getApplication()).getAxFAManager()
							.finishActivity(RetailActivity.this);
				}
			}
		});

		Button home_silding_tel = (Button) view
				.findViewById(R.id.home_silding_tel);
		home_silding_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefers telphone, falls back to mobile, and does nothing when both are empty.
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				if (!AxStringUtil.isEmpty(store.telphone)) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + store.telphone)));
				} else if (!AxStringUtil.isEmpty(store.mobile)) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + store.mobile)));
				}
			}
		});

		Button home_menu_city = (Button) view.findViewById(R.id.home_menu_city);
		home_menu_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(CityActivity_.class);
				((AxBaseApplication) getApplication()).getAxFAManager()
						.finishActivity(RetailActivity.this);
			}
		});
	}

	@Override
	public void initView() {
		mActionBar.setTitle(store.name);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		if (isExperience)
			store_fav.setVisibility(View.GONE);
		mActionBar.setTitle(store.name);
		store_name.setText(store.name);
		store_address.setText(store.address.detail);
		// A distance of "0" hides the field, but its text is still set on the next line.
		if (store.distance.equals("0"))
			store_distance.setVisibility(View.GONE);
		store_distance.setText(RetailModel.getDis(store.distance));
		mApp.getAxImageLoader().displayImage(store.img_url, store_img,
				AxImageLoader.getOptions());

		if (store.flagship != null && store.flagship.equals("1")) {
			flagship.setVisibility(View.VISIBLE);
		} else {
			flagship.setVisibility(View.GONE);
		}
		// "0" and "1" choose the two badge images. Any other value, including null, leaves the
		// layout's background unchanged.
		if (store.isusequan != null && store.isusequan.equals("0")) {
			isuserquan.setBackgroundResource(R.drawable.isuserquan0);
		} else if (store.isusequan != null && store.isusequan.equals("1")) {
			isuserquan.setBackgroundResource(R.drawable.isuserquan1);
		}
		linearLayout_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Categories are re-initialised, the first one is marked selected and saved back,
				// and its gid is sent as "tid" along with the store. With no categories, the click
				// does nothing.
				SysConfigMoudel.CategoryModel.initCategoryModels();
				List<SysConfigMoudel.CategoryModel> categoryModels = SysConfigMoudel.CategoryModel.getCategoryModels();
				if (categoryModels.size() > 0) {
					categoryModels.get(0).isSelected = true;
					SysConfigMoudel.CategoryModel.setCategoryModels(categoryModels);
					Bundle b = new Bundle();
					b.putSerializable("tid", categoryModels.get(0).gid);
					b.putSerializable("store", store);
					gotoActivity(RetailGoodActivity_.class, b);
				}
			}
		});

		linearLayout_promotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("store", store);
				gotoActivity(RetailPromotionActivity_.class, b);
			}
		});

		linearLayout_chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A chat needs the owner's uid as recipient. Without it, a toast appears and no
				// task runs.
				if (AxStringUtil.isEmpty(store.owner_uid)) {
					showToast("店铺没有uid无法创建对话");
				} else {
					AsyncTaskExecutor.executeAsyncTask(new AddConversationTask(), new String[0]);
				}
			}
		});
	}

	class AddConversationTask extends BaseAsyncTask<String, String[], Integer> {
		/**
		 * Filled in by the POST callback, then read by onExecute's null check and by
		 * onPostExecute.
		 */
		private AddConversationResponse addConversationResponse = null;

		@Override
		protected Integer onExecute(String... params) {
			try {
				UrlBuilder builder = new UrlBuilder(
						AppUrl.ADD_CONVERSATION);
				Map<String, String> paramsMap = new HashMap<String, String>();
				// When the current user has no uid, the sender is the device id with the
				// anonymous-user name string.
				if (AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
					// anonymous user: identify by device id
					paramsMap.put("senderId", mApp.deviceid);
					paramsMap.put("senderName", getString(R.string.anonymous_user));
				} else {
					paramsMap.put("senderId", UserResponse.UserMoudel.getUser().uid);
					paramsMap.put("senderName",UserResponse.UserMoudel.getUser().name);
				}
				paramsMap.put("recipientId", store.owner_uid);
				paramsMap.put("recipientSid", store.sid);
				paramsMap.put("recipientName", store.name);
				paramsMap.put("senderType", "CONSUMER");
				String url = builder.buildUrl();

				RestClient.post(url, paramsMap, new HttpResponseHandler() {
					@Override
					public void onSuccess(String responseBody) {
						try {
							addConversationResponse = AxBaseResult.JSONRest.parseAs(
									AddConversationResponse.class, responseBody);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(RestException e) {
					}
				});
				// If the callback has not stored a parsed response, the IOException goes to the
				// catch and the task returns -2. This happens when onFail runs, since it does
				// nothing, or when parsing fails, since that error is only printed.
				if (addConversationResponse == null) {
					throw new IOException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only 1 counts as success; -2 or null shows the failure toast. A response whose
			// result is null opens nothing and shows no toast.
			if (result != null && result == 1) {
				if (addConversationResponse.result != null) {
					// The table links the conversation id, the current user, the store owner and
					// the store details. It is passed to the chat screen as "conversation".
					ConversationListResponse.ConversationTable conversationTable = new ConversationListResponse.ConversationTable();
					conversationTable
							.setConId(addConversationResponse.result.conId);
					conversationTable.setUserId(UserResponse.UserMoudel.getUser().uid);
					conversationTable.setRetailId(store.owner_uid);
					conversationTable.setRetailName(store.name);
					conversationTable
							.setRecipientAddress(store.address.detail);
					conversationTable.setRecipientSid(store.sid);
					if (store != null) {
						Bundle mbundle = new Bundle();
						mbundle.putSerializable("conversation", conversationTable);
						gotoActivity(RetailChatActivity_.class, mbundle);
					}
				}
			} else {
				showToast("创建对话失败");
			}
		}
	}

	@Override
	@Trace
	public void initData() {
		// If store.id is "0", the not-favorite image is shown; any other id shows the favorite
		// image.
		favoriteId = store.id;
		if (favoriteId.equals("0")) {
			store_fav.setBackgroundResource(R.drawable.isfav0);
		} else {
			store_fav.setBackgroundResource(R.drawable.isfav1);
		}
	}

	@Click(R.id.store_fav)
	@Override
	public void initClick(View v) {
		// Only the favorite button is handled here. Logged-out users are sent to login instead.
		if (v == store_fav) {
			if (!UserResponse.UserMoudel.isLoggedIn()) {
				showToast(R.string.please_login);
				gotoActivity(UserLoginActivity_.class);
			} else {
				// "0" sends an add (type 1); any other value sends a delete (type 2) for the
				// current id.
				if (favoriteId.equals("0")) {
					doFavouriteTask(1);
				} else {
					doFavouriteTask(2);
				}
			}
		}
	}

	@Trace
	void doFavouriteTask(final Integer type) {
		String url = null;
		// Add is keyed by the store sid and delete by the favorite record id. Both URLs carry the
		// user's token.
		if (type == 1) {
			url = String.format(AppUrl.ADD_FAVOURITE_URL,
					UserResponse.UserMoudel.getUser().auto_token, store.sid);
		}
		if (type == 2) {
			url = String.format(AppUrl.DELETE_FAVOURITE_URL,
					UserResponse.UserMoudel.getUser().auto_token, favoriteId);
		}
		AxHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress dialog shown here is dismissed in onFinish, after either success or
				// failure.
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// The body is first parsed as a generic response to check success. A parse
					// error is only printed, and the icon and favoriteId stay unchanged.
					BaseResponse addFavouriteResponse = AxBaseResult.JSONRest
							.parseAs(BaseResponse.class, responseString);
					doFavouriteUI(addFavouriteResponse, type,
							responseString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Example: a 500 response shows "网络请求失败(500)".
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				dismiss();
			}
		});
	}

	@UiThread
	void doFavouriteUI(BaseResponse addFavouriteResponse, int type, String responseString) {
		try {
			// The server message is toasted whether or not the call succeeded.
			if (addFavouriteResponse.Success()) {

				if (type == 1) {
					// The same body is parsed again as the add-specific type so the new favorite
					// id can be read.
					UserFavAddResponse res = AxBaseResult.JSONRest.parseAs(
							UserFavAddResponse.class, responseString);
					doAddFavouriteUI(res);
				}
				if (type == 2) {
					// After a delete, the icon and favoriteId go back to the not-favorite state,
					// so the next click sends an add.
					store_fav.setBackgroundResource(R.drawable.isfav0);
					favoriteId = "0";
				}
			}
			showToast(addFavouriteResponse.message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void doAddFavouriteUI(UserFavAddResponse addFavouriteResponse) {
		if (addFavouriteResponse.Success()) {
			store_fav.setBackgroundResource(R.drawable.isfav1);
			// Stores the new id so the next click sends a delete for it.
			favoriteId = addFavouriteResponse.result.id;
		}
	}

	@Override
	protected int getFragmentContainerId() {
		// Gives home_main as the fragment container id.
		return R.id.home_main;
	}
}
