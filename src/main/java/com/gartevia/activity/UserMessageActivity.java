/*
 * Shows a message center with two titled tabs, chat messages and system messages, in a ViewPager.
 * The conversation list is fetched with GET, keyed by the signed-in uid or by the device id, and
 * is handed only to the first fragment. base_cover shows the loading, no-network, server-message
 * and finished states. The list is fetched again on each RefreshNotificationListEvent, which the
 * fragment's delete task posts after a successful delete. Tapping a row opens a chat with that
 * conversation, and a long press offers deletion through a background request. Leaving the screen
 * posts UnreadMessageEvent.
 */
package com.gartevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import cn.salesuite.saf.http.rest.HttpResponseHandler;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestException;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.AsyncTaskExecutor;

import com.framework.sdk.app.adapter.AxBaseFragmentPagerAdapter;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.log.AxLog;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.gartevia.adapter.ListViewAdapterByMessage;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.ConversationListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.RefreshNotificationListEvent;
import com.gartevia.event.UnreadMessageEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 消息中心
 */
@EActivity(R.layout.user_message_center)
public class UserMessageActivity extends BaseFragmentActivity {

	/**
	 * Tab titles, indexed by page position. Its length, 2, is the page count the adapter reports.
	 */
	private static final String[] CONTENT = new String[] { "聊天消息", "系统消息" };

	@ViewById
	TabPageIndicator indicator;
	@ViewById
	ViewPager pager;
	@FragmentById
	BaseCoverFragment base_cover;

	FragmentPagerAdapter adapter;
	/**
	 * Shared with doGetConversationListUI, which casts element 0 to UserMessageFragment and gives
	 * it the fetched list.
	 */
	List<Fragment> fragments;

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("消息中心");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		fragments = new ArrayList<Fragment>();
		// The generated UserMessageFragment_ subclasses are used so that their annotated views and
		// methods are wired.
		fragments.add(new UserMessageActivity_.UserMessageFragment_());
		fragments.add(new UserMessageActivity_.UserMessageFragment_());
		fragments.add(new UserMessageActivity_.UserMessageFragment_());

		adapter = new MyNotificationsAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	@Override
	@AfterViews
	public void initData() {
		// Loads the list once after the views bind. Later reloads come through initEvent.
		doGetConversationListTask();
	}
	
	@Subscribe
	public void initEvent(RefreshNotificationListEvent event){
		doGetConversationListTask();
	}

	@Trace
	void doGetConversationListTask() {
		String url;
		// An empty uid means no user is signed in, so the device id fills the URL instead and a
		// device without an account still has a list.
		if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
			url = String.format(AppUrl.CONVERSATION_LIST_URL, UserResponse.UserMoudel.getUser().uid);
		} else {
			url = String.format(AppUrl.CONVERSATION_LIST_URL, mApp.deviceid);
		}
		AxHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// The cover shows a loading state until onSuccess or onFailure replaces it.
				base_cover.changeStatus(AxBaseCover.loading());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					ConversationListResponse conversationListResponse = AxBaseResult.JSONRest.parseAs(
							ConversationListResponse.class, responseString);
					doGetConversationListUI(conversationListResponse);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error is shown the same way as a network failure: the no-network
					// cover plus a toast with the status code.
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				base_cover.changeStatus(AxBaseCover.noNet());
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}
	
	@UiThread
	void doGetConversationListUI(ConversationListResponse conversationListResponse) {
		// The list goes to the first tab only when result is non-null and Success() holds.
		// Otherwise the cover shows the server's message.
		if (conversationListResponse.result != null && conversationListResponse.Success()) {
			((UserMessageFragment) fragments.get(0)).initData(conversationListResponse.result);
			base_cover.changeStatus(AxBaseCover.finish());
		} else {
			base_cover.changeStatus(AxBaseCover.message(conversationListResponse.message));
		}
	}
	
	@Override
	public void onDestroy() {
		// Posted before the base teardown so that unread-count subscribers refresh when this
		// screen closes.
		mEventBus.post(new UnreadMessageEvent());
		super.onDestroy();
	}

	class MyNotificationsAdapter extends AxBaseFragmentPagerAdapter {
		public MyNotificationsAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm, fragments);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position indexes CONTENT directly, so it has to stay below CONTENT.length.
			return CONTENT[position];
		}

		/**
		 * 标签页数量
		 */
		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
	
	@EFragment(R.layout.user_message_chart_list)
	public static class UserMessageFragment extends BaseFragment{
		@ViewById
		ListView listView;

		ListViewAdapterByMessage mListViewAdapterByMessage;
		
		@AfterViews
		@Trace
		void initView() {
			// initData depends on this adapter, so the fragment's views must be bound before data
			// arrives.
			mListViewAdapterByMessage = new ListViewAdapterByMessage(mActivity, R.layout.user_message_chart_list_item);
			listView.setAdapter(mListViewAdapterByMessage);
		}
		
		void initData(List<ConversationListResponse.ConversationInfo> mList) {
			// Replaces the rows shown in the list with the fetched conversations.
			mListViewAdapterByMessage.setData(mList);
		}
		
		@ItemClick(R.id.listView)
		void initItemClick(final ConversationListResponse.ConversationInfo conversationInfo) {
			// Copies the tapped row's ids, retailer and recipient details together with the stored
			// user's uid into a Serializable record. The record is passed to RetailChatActivity_
			// under the key "conversation".
			ConversationListResponse.ConversationTable conversationTable = new ConversationListResponse.ConversationTable();
			conversationTable.setConId(conversationInfo.conId);
			conversationTable.setUserId(UserResponse.UserMoudel.getUser().uid);
			conversationTable.setRetailId(conversationInfo.recipientId);
			conversationTable.setRetailName(conversationInfo.retailName);
			conversationTable.setRecipientAddress(conversationInfo.recipientAddress);
			conversationTable.setRecipientSid(conversationInfo.recipientSid);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("conversation", conversationTable);
			gotoActivity(RetailChatActivity_.class,bundle);
		}
		
		@ItemLongClick(R.id.listView)
		void initItemLongClick(final ConversationListResponse.ConversationInfo conversationInfo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("删除对话?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The conversation id is the only argument and is read back as ids[0] in
					// doInBackground.
					AsyncTaskExecutor.executeAsyncTask(new DeleteNotificationTask(), new String[] { conversationInfo.conId });
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}

		class DeleteNotificationTask extends AsyncTask<String, String[], Integer> {
			@Override
			protected Integer doInBackground(String... ids) {
				final UrlBuilder builder;
				// The user id is chosen through isLoggedIn here, while the list fetch tests
				// whether uid is empty. Either way the device id stands in when no user applies.
				if (UserResponse.UserMoudel.isLoggedIn()) {
					builder = new UrlBuilder(String.format(AppUrl.DELETE_CONVERSATION_URL, UserResponse.UserMoudel.getUser().uid,ids[0]));
				} else {
					builder = new UrlBuilder(String.format(AppUrl.DELETE_CONVERSATION_URL, mApp.deviceid,ids[0]));
				}
				final String urlString = builder.buildUrl();
				// A one-element array lets the anonymous handler write the outcome. It starts at
				// 1, meaning success, and only onFail sets it to 0.
				final int[] result = { 1 };
				RestClient.get(urlString, new HttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						AxLog.d("content="+content);
					}

					@Override
					public void onFail(RestException error) {
						result[0] = 0;
					}
				});
				return result[0];
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A result of 1 posts RefreshNotificationListEvent, which makes the activity fetch
				// the list again. Any other result shows a failure toast through the host
				// activity.
				if (result != null && result == 1) {
					mEventBus.post(new RefreshNotificationListEvent());
				} else {
					((UserMessageActivity) mActivity).showToast("删除失败，请稍后重试");
				}
			}
		}
	}
}
