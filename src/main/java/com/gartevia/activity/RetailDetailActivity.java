/*
 * Shows one retail store's details, comments, favourite state and chat entry point, for the store
 * id passed in the extra sid. After the views are bound, initView wires the click handlers and the
 * comment list, and initData starts the detail request and posts an event that loads the first
 * comment page. Network callbacks parse JSON and hand off to the @UiThread methods, which update
 * views and the shared fields retail and favoriteId. The favourite, chat and map actions read
 * those fields, so they act only once the detail response has filled them in.
 */
package com.gartevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.salesuite.saf.http.rest.HttpResponseHandler;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestException;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.AsyncTaskExecutor;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.image.AxImageLoader;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.R;
import com.gartevia.adapter.ListViewAdapterByComment;
import com.gartevia.app.base.BaseAsyncTask;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.AddConversationResponse;
import com.gartevia.entity.response.CommentsListResponse;
import com.gartevia.entity.response.ConversationListResponse;
import com.gartevia.entity.response.RetailDetailResponse;
import com.gartevia.entity.response.UserFavAddResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.GetCommentsListEvent;
import com.gartevia.views.CommentListView;
import com.gartevia.views.ScrollListView;
import com.gartevia.views.StoreStarImageView;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.retail_detail)
@OptionsMenu(R.menu.menu_map)
@HierarchyViewerSupport
public class RetailDetailActivity extends BaseFragmentActivity {

	@Extra
	String sid;
	@ViewById(R.id.store_address)
	TextView storeAddress;
	@ViewById(R.id.store_phone)
	TextView storePhone;
	@ViewById(R.id.store_img)
	ImageView storeImg;
	@ViewById(R.id.is_sign)
	TextView isSign;
	@ViewById(R.id.store_info)
	TextView storeInfo;
	@ViewById(R.id.classify_content)
	TextView classifyContent;
	@ViewById(R.id.phone_layout)
	RelativeLayout phoneLayout;
	@ViewById(R.id.address_layout)
	RelativeLayout addressLayout;
	@ViewById(R.id.comments_list)
	CommentListView mCommentsList;
	@ViewById(R.id.favorite)
	ImageView favoriteView;
	@ViewById(R.id.chat)
	ImageView chatView;
	@ViewById(R.id.comment)
	ImageView commentView;
	@ViewById(R.id.star_warp)
	StoreStarImageView starWarp;
	@FragmentById
	BaseCoverFragment base_cover;

	/**
	 * Server id of this user's favourite record for the store; null or "0" means not favourited,
	 * any other value is sent back to delete it.
	 */
	private String favoriteId;
	/**
	 * First detail record returned by the server; stays null until a successful detail response
	 * with at least one entry, and the click handlers check for that.
	 */
	private RetailDetailResponse.RetailDetail retail;
	/**
	 * Page size and 1-based page number shared by the first-page load and load-more requests.
	 */
	private int mLimit = 10;
	private int mPageNum = 1;

	private ListViewAdapterByComment mCommentAdapter;

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("...");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		favoriteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!UserResponse.UserMoudel.isLoggedIn()) {
					showToast(R.string.please_login);
					gotoActivity(UserLoginActivity_.class);
					return;
				}
				// A missing or "0" favourite id sends an add request (type 1); any other id sends
				// a delete request (type 2) for that id.
				if (favoriteId == null || favoriteId.equals("0")) {
					doFavouriteTask(1);
				} else {
					doFavouriteTask(2);
				}
			}
		});
		chatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A conversation needs the owner's uid as recipient, so the task runs only when
				// the detail has loaded and includes a non-empty owner uid; otherwise a toast is
				// shown.
				if (retail != null
						&& retail.retail_owner != null
						&& !AxStringUtil.isEmpty(retail.retail_owner.uid)) {
					AsyncTaskExecutor.executeAsyncTask(new AddConversationTask(), new String[] {});
				} else {
					showToast("店铺没有uid无法创建对话");
				}
			}
		});

		commentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!UserResponse.UserMoudel.isLoggedIn()) {
					showToast(R.string.please_login);
					gotoActivity(UserLoginActivity_.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("sid", sid);
					gotoActivity(RetailAddCommentActivity_.class, bundle);
				}
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (retail != null) {
					Bundle bundle = new Bundle();
					// Passes the store location, title and address text to the map screen; the
					// same bundle is built from the options menu in initMenuItem.
					bundle.putString("lat", retail.location.lat);
					bundle.putString("lon", retail.location.lon);
					bundle.putString("name", mActionBar.getTitle().toString());
					bundle.putString("address", storeAddress.getText()
							.toString());
					gotoActivity(RetailMapActivity_.class, bundle);
				}
			}
		});
		phoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call; nothing happens when the phone text is empty.
				if (!AxStringUtil.isEmpty(storePhone.getText().toString())) {
					String uri = "tel:" + storePhone.getText().toString();
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(uri));
					startActivity(intent);
				}
			}
		});
		mCommentAdapter = new ListViewAdapterByComment(this,
				R.layout.retail_detail_comment_item);
		mCommentsList.setPullUpEnable(true);
		// Pull-down refresh is disabled below, so onRefresh is left empty and only load-more is
		// used.
		mCommentsList.setXListViewListener(new ScrollListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Advances the shared page counter before the request, e.g. after the first page
				// (page 1, limit 10) the next scroll asks for page 2 with limit 10.
				mPageNum++;
				RequestParams params = new RequestParams();
				params.put("page", mPageNum);
				params.put("limit", mLimit);
				doGetCommentsListTask(params);
			}
		});
		mCommentsList.setPullDownEnable(false);
		mCommentsList.setAdapter(mCommentAdapter);
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		RequestParams params = new RequestParams();
		// The detail request carries the current user's auto_token together with the store id.
		params.put("auto_token", UserResponse.UserMoudel.getUser().auto_token);
		params.put("sid", sid);
		doGetRetailDetailTask(params);
		// The first comment page is not loaded directly here but through this bus event, which
		// initEvent handles.
		mEventBus.post(new GetCommentsListEvent());
	}

	/**
	 * Resets paging to page 1 with 10 items, so a received GetCommentsListEvent reloads the list
	 * from the start and replaces the adapter data.
	 */
	@Subscribe
	public void initEvent(GetCommentsListEvent event) {
		mLimit = 10;
		mPageNum = 1;
		RequestParams params = new RequestParams();
		params.put("page", mPageNum);
		params.put("limit", mLimit);
		doGetCommentsListTask(params);
	}

	@Override
	@OptionsItem(R.id.item_map)
	public void initMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.item_map && retail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("lat", retail.location.lat);
			bundle.putString("lon", retail.location.lon);
			bundle.putString("name", mActionBar.getTitle().toString());
			bundle.putString("address", storeAddress.getText().toString());
			gotoActivity(RetailMapActivity_.class, bundle);
		}
	}

	/**
	 * Returns "" for any value AxStringUtil.isEmpty reports as empty, and otherwise the value
	 * unchanged.
	 */
	private String checkString(String str) {
		if (AxStringUtil.isEmpty(str)) {
			return "";
		}
		return str;
	}

	/**
	 * Copies the detail fields into the views; only the first image is shown, and the signed badge
	 * is visible only when is_sign is exactly "1".
	 */
	public void updateDetail(RetailDetailResponse.RetailDetail retail) {
		mActionBar.setTitle(retail.name);
		storeInfo.setText(retail.intro);
		classifyContent.setText(retail.classify);
		storePhone.setText(checkString(retail.telephone));
		if (retail.address != null) {
			storeAddress.setText(retail.address.detail);
		}
		if (retail.images != null && retail.images.size() > 0) {
			mApp.getAxImageLoader().displayImage(retail.images.get(0).url,
					storeImg, AxImageLoader.getOptions());
		}
		if ("1".equals(retail.is_sign)) {
			isSign.setVisibility(View.VISIBLE);
		} else {
			isSign.setVisibility(View.GONE);
		}
		// Only "0" shows the plain icon; any other value, including null, shows the stored icon.
		if ("0".equals(retail.favorite_id)) {
			favoriteView.setImageResource(R.drawable.fav_icon);
		} else {
			favoriteView.setImageResource(R.drawable.fav_icon_stored);
		}
		starWarp.setRating(retail.rating);
	}

	@Trace
	void doGetRetailDetailTask(RequestParams params) {
		AxHttpClient.get(AppUrl.RETAIL_DETAIL_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// The cover fragment shows loading until the response moves it to finish, no
				// result, a server message or no network.
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					RetailDetailResponse retailDetailResponse = AxBaseResult.JSONRest
							.parseAs(RetailDetailResponse.class, responseString);
					doGetRetailDetailUI(retailDetailResponse);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or UI exception is routed into onFailure, so bad JSON shows the
					// no-network cover and a toast with the HTTP status.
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
	void doGetRetailDetailUI(RetailDetailResponse retailDetailResponse) {
		// A null result or a failed Success() shows the server's message on the cover; an empty
		// result list shows the no-result state instead.
		if (retailDetailResponse.result != null && retailDetailResponse.Success()) {
			if (retailDetailResponse.result.size() > 0) {
				retail = retailDetailResponse.result.get(0);
				// Seeds favoriteId from the detail, so the favourite button decides between add
				// and delete from the server's current state.
				favoriteId = retail.favorite_id;
				updateDetail(retail);
				base_cover.changeStatus(AxBaseCover.finish());
			} else {
				base_cover.changeStatus(AxBaseCover.noResult());
			}
		} else {
			base_cover.changeStatus(AxBaseCover
					.message(retailDetailResponse.message));
		}
	}

	@Trace
	void doGetCommentsListTask(RequestParams params) {
		// The comment URL embeds the store id in its path, while page and limit go in the query
		// parameters.
		String url = String.format(
				AppUrl.URL_HOST + "/mapi/apptoken001/retail/%s/comments",
				sid);
		AxHttpClient.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					CommentsListResponse mCommentListResponse = AxBaseResult.JSONRest
							.parseAs(CommentsListResponse.class, responseString);
					doGetCommentsListUI(mCommentListResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				mCommentsList.stopRefresh();
				mCommentsList.stopLoadMore();
			}
		});
	}

	@UiThread
	void doGetCommentsListUI(CommentsListResponse mCommentListResponse) {
		if (mCommentListResponse.result != null) {
			if (mCommentListResponse.Success()) {
				if (mCommentListResponse.result.contents.size() > 0) {
					// The page number is read when the response arrives: page 1 replaces the
					// adapter contents and later pages are appended. An empty page hides the
					// footer, which ends further paging from the user's side.
					if (mPageNum == 1) {
						mCommentAdapter.setData(mCommentListResponse.result.contents);
					} else {
						mCommentAdapter.add(mCommentListResponse.result.contents);
					}
					mCommentsList.showFooter();
				} else {
					mCommentsList.hideFooter();
				}
			}
		}
	}

	@Trace
	void doFavouriteTask(final Integer type) {
		String url = null;
		// Type 1 formats the add URL with the token and store id, and type 2 formats the delete
		// URL with the token and the stored favourite id.
		if (type == 1) {
			url = String
					.format(AppUrl.ADD_FAVOURITE_URL,
							UserResponse.UserMoudel.getUser().auto_token, sid);
		}
		if (type == 2) {
			url = String
					.format(AppUrl.DELETE_FAVOURITE_URL,
							UserResponse.UserMoudel.getUser().auto_token, favoriteId);
		}
		AxHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// A progress dialog shows while the request runs and is dismissed in onFinish
				// whatever the outcome.
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					BaseResponse mFavResponse = AxBaseResult.JSONRest.parseAs(
							BaseResponse.class, responseString);
					doFavouriteUI(mFavResponse, type, responseString);
				} catch (Exception e) {
					e.printStackTrace();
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
	void doFavouriteUI(BaseResponse mFavResponse, int type,
			String responseString) {
		try {
			// The same response body is parsed twice: once as BaseResponse for the status, then as
			// UserFavAddResponse on add to get the new record id. The server message is shown as a
			// toast whether or not the call succeeded.
			if (mFavResponse.Success()) {
				if (type == 1) {
					UserFavAddResponse addFavouriteResponse = AxBaseResult.JSONRest
							.parseAs(UserFavAddResponse.class, responseString);
					doAddFavouriteUI(addFavouriteResponse);
				}
				if (type == 2) {
					favoriteView.setImageResource(R.drawable.fav_icon);
					// After a successful delete, resetting to "0" makes the next tap send an add
					// request again.
					favoriteId = "0";
				}
			}
			showToast(mFavResponse.message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@UiThread
	void doAddFavouriteUI(UserFavAddResponse mAddFavResponse) {
		if (mAddFavResponse.Success()) {
			favoriteView.setImageResource(R.drawable.fav_icon_stored);
			// Keeps the id of the newly created favourite record so a later tap can delete that
			// exact record.
			favoriteId = mAddFavResponse.result.id;
		}
	}
	
	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	/**
	 * Creates a chat conversation on the server in the background and, on success, opens the chat
	 * screen. onExecute returns 1 when a response was parsed and -2 on any exception.
	 */
	class AddConversationTask extends BaseAsyncTask<String, String[], Integer> {

		private AddConversationResponse addConversationResponse = null;

		@Override
		protected Integer onExecute(String... params) {
			try {
				String url = AppUrl.ADD_CONVERSATION;
				UrlBuilder builder = new UrlBuilder(url);
				Map<String, String> mapParams = new HashMap<String, String>();
				// A logged-in user is the sender under their uid and name; without a uid the
				// device id and the anonymous-user label are used.
				if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
					mapParams.put("senderId", UserResponse.UserMoudel.getUser().uid);
					mapParams.put("senderName", UserResponse.UserMoudel.getUser().name);
				} else {
					mapParams.put("senderId", mApp.deviceid);
					mapParams.put("senderName", getString(R.string.anonymous_user));
				}
				mapParams.put("recipientId", retail.retail_owner.uid);
				mapParams.put("recipientSid", retail.sid);
				mapParams.put("recipientName", mActionBar.getTitle().toString());
				mapParams.put("senderType", "CONSUMER");
				if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().picture)) {
					mapParams.put("userProfile", UserResponse.UserMoudel.getUser().picture);
				} else {
					mapParams.put("userProfile", "");
				}
				mapParams.put("recipientSid", retail.sid);
				mapParams.put("recipientAddress", retail.address != null ? retail.address.detail : "");
				if (retail != null && retail.images != null && retail.images.size() > 0) {
					mapParams.put("retailProfile", retail.images.get(0).url);
				} else {
					mapParams.put("retailProfile", "");
				}
				url = builder.buildUrl();
				RestClient.post(url, mapParams, new HttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						try {
							addConversationResponse = AxBaseResult.JSONRest.parseAs(AddConversationResponse.class, content);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(RestException e) {
						
					}
				});
				// When no parsed response has been stored by the time post returns, the
				// IOException sends control to the catch block, which returns -2.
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
			// A result of 1 is reached only after addConversationResponse was set, and the
			// conversation id must also be present before the chat screen opens; every other case
			// shows a failure toast.
			if (result != null && result == 1 && addConversationResponse.result != null) {
				// The conversation passed to the chat screen takes the new conId from the server
				// and its user, store and address details from the logged-in user and the loaded
				// retail record.
				ConversationListResponse.ConversationTable conversationTable = new ConversationListResponse.ConversationTable();
				conversationTable.setConId(addConversationResponse.result.conId);
				conversationTable.setUserId(UserResponse.UserMoudel.getUser().uid);
				conversationTable.setRetailId(retail.retail_owner.uid);
				conversationTable.setRetailName(retail.retail_owner.name);
				conversationTable.setRecipientAddress(retail.address != null ? retail.address.detail : "");
				conversationTable.setRecipientSid(retail.sid);
				Bundle bundle = new Bundle();
				bundle.putSerializable("conversation", conversationTable);
				gotoActivity(RetailChatActivity_.class, bundle);
			} else {
				showToast("创建对话失败");
			}
		}
		
	}

}
