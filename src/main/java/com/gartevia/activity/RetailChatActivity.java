/*
 * Runs a chat screen where the current user (a signed-in uid, or the device id when no uid is set)
 * exchanges messages with one retailer in the conversation passed in as an extra. Loading works
 * through the event bus: posting UpdateConversationDetailEvent reaches initEvent, which fetches
 * the message list and hands it to doGetConversationDetailUI to fill the list adapter. Text comes
 * from the input box or from a chosen delivery address and is posted by AddTextMessageTask.
 * Pictures come from the album or the camera and are cropped, then read in onActivityResult and
 * uploaded by AddPicMessageTask. Both tasks post UpdateConversationDetailEvent again on success,
 * so the list reloads after each send.
 */
package com.gartevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.http.rest.HttpResponseHandler;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestException;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.AsyncTaskExecutor;
import cn.salesuite.saf.utils.SAFUtil;

import com.alibaba.fastjson.JSONArray;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.log.AxLog;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxDateUtil;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.R;
import com.gartevia.adapter.GridViewAdapterByEmoji;
import com.gartevia.adapter.ListViewAdapterByChat;
import com.gartevia.adapter.ListViewAdapterByEmoji;
import com.gartevia.app.base.BaseAsyncTask;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.ConversationListResponse;
import com.gartevia.entity.response.MessageListResponse;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.RefreshNotificationListEvent;
import com.gartevia.event.UnreadMessageEvent;
import com.gartevia.event.UpdateConversationDetailEvent;
import com.gartevia.utils.FileUtil;
import com.gartevia.utils.PushUtils;
import com.gartevia.views.dialog.LogisticsDialog;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.retail_chat_list)
@HierarchyViewerSupport
public class RetailChatActivity extends BaseFragmentActivity {

	@ViewById
	ListView listView;

	@ViewById
	ImageView fav_retail, logistics_address, send_pic;

	@ViewById
	EditText post_text;

	@ViewById
	ImageButton emoji_btn, more_btn;

	@ViewById
	LinearLayout emoji_layout, more_layout;
	
	@ViewById
	Button send_btn;

	/**
	 * Supplies the conversation id for every request URL, the retail id used as recipient, and the
	 * recipient sid used when adding a favourite.
	 */
	@Extra
	ConversationListResponse.ConversationTable conversation;

	private ListViewAdapterByChat messageAdapter;
	/**
	 * Holds the last text read for sending; it is written by the send paths and the address
	 * dialog, while AddTextMessageTask reads its content from its map or the input box instead.
	 */
	private String textMessage;

	/**
	 * origUri, cropUri and protraitFilePath are set together in imageChooseItem before any picture
	 * activity starts, and onActivityResult reads them when the result returns.
	 */
	private Uri origUri;
    private Uri cropUri;
    private String protraitFilePath;
    
    @ViewById
    ViewPager mViewPager;// 表情display
	private int[] mEmojis;// 表情图片数据
    private ListViewAdapterByEmoji emojiViewAdapter;// 表情viewpager的adapter
    
	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("聊天消息");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		
		messageAdapter = new ListViewAdapterByChat(this, R.layout.retail_chat_list_item);
		listView.setAdapter(messageAdapter);

		post_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty input shows the more button and hides send; any text swaps them, so
				// only one of the two is visible.
				if (AxStringUtil.isEmpty(getViewString(post_text))) {
					AxLog.d("onTextChanged have");
					more_btn.setVisibility(View.VISIBLE);
					send_btn.setVisibility(View.INVISIBLE);
				} else {
					AxLog.d("onTextChanged none");
					more_btn.setVisibility(View.INVISIBLE);
					send_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		post_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's send and go actions follow the same path as the send button:
				// empty text is ignored, and the input is disabled until AddTextMessageTask
				// re-enables it.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO) {
					textMessage = getViewString(post_text);
					if (!AxStringUtil.isEmpty(textMessage)) {
						post_text.setEnabled(false);
						AsyncTaskExecutor.executeAsyncTask(new AddTextMessageTask());
					}
				}
				// Returning true consumes every editor action, including ones that are neither
				// send nor go.
				return true;
			}
		});
		
		// 表情数据填充
		mEmojis = new int[] { R.drawable.s1, R.drawable.s2, R.drawable.s11, R.drawable.s22, R.drawable.s31, R.drawable.s51, R.drawable.s64 };
		// With 28 emojis per page, the seven drawables above give ceil(7 / 28.0) = 1 page, so the
		// pager gets one 7-column grid; each grid adapter receives its page index i.
		int pageCount = (int) Math.ceil(mEmojis.length / 28.0f);
		List<GridView> mLists = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			GridView gv = new GridView(this);
			gv.setAdapter(new GridViewAdapterByEmoji(this, mEmojis, post_text, i));
			gv.setGravity(Gravity.CENTER);
			gv.setNumColumns(7);
			mLists.add(gv);
		}
		emojiViewAdapter = new ListViewAdapterByEmoji(this, mLists);
		mViewPager.setAdapter(emojiViewAdapter);
	}

	@Override
	@AfterViews
	@Trace
	public void initData() {
		// Posting this event starts the first load through initEvent, the same path used to reload
		// after a message is sent.
		mEventBus.post(new UpdateConversationDetailEvent());
	}

	@Override
	@Trace
	@Click({ 2131034309, 2131034310, 2131034308, 2131034320, 2131034321, 2131034322, 2131034240 })
	public void initClick(View view) {
		if (view.getId() == R.id.send_btn) {
			textMessage = getViewString(post_text);
			if (!AxStringUtil.isEmpty(textMessage)) {
				post_text.setEnabled(false);
				AsyncTaskExecutor.executeAsyncTask(new AddTextMessageTask());
			}
		} else if (view.getId() == R.id.emoji_btn) {
			// The emoji button opens the emoji panel and hides the more panel, unless neither of
			// the first two cases matches (for example the emoji panel is already showing); in
			// that case it closes both panels.
			if ((emoji_layout.getVisibility() == View.GONE) && (more_layout.getVisibility() == View.GONE)) {
				emoji_layout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
			} else if ((emoji_layout.getVisibility() == View.GONE) && (more_layout.getVisibility() == View.VISIBLE)) {
				emoji_layout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
			} else {
				emoji_layout.setVisibility(View.GONE);
				more_layout.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.more_btn) {
			// This mirrors the emoji button: the more button opens its own panel and hides the
			// emoji panel, and otherwise closes both.
			if ((emoji_layout.getVisibility() == View.GONE) && (more_layout.getVisibility() == View.GONE)) {
				emoji_layout.setVisibility(View.GONE);
				more_layout.setVisibility(View.VISIBLE);
			} else if ((emoji_layout.getVisibility() == View.VISIBLE) && (more_layout.getVisibility() == View.GONE)) {
				emoji_layout.setVisibility(View.GONE);
				more_layout.setVisibility(View.VISIBLE);
			} else {
				emoji_layout.setVisibility(View.GONE);
				more_layout.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.send_pic) {
			// The order matters: index 0 (album) and index 1 (camera) match the item checks in
			// imageChooseItem.
			CharSequence[] items = { getString(R.string.choose_album), getString(R.string.take_photo) };
			imageChooseItem(items);
		} else if (view.getId() == R.id.logistics_address) {
			final UserAddressListResponse.UserAddressListResult addressListResult = UserAddressListResponse.getUserAddressListResult();
			final List<UserAddressListResponse.UserAddress> mAddressList = addressListResult.contents;

			final LogisticsDialog logisticsDialog = new LogisticsDialog(this, R.style.LogisticsDialog, mAddressList,
					new LogisticsDialog.RegionDialogListener() {
						@Override
						public void refreshPriority(int position) {
							// The address fields are joined into one labelled, multi-line text and
							// sent through the map constructor, so the task does not read the
							// input box.
							UserAddressListResponse.UserAddress address = mAddressList.get(position);
							if (address != null) {
								textMessage = "姓名：" + address.full_name + "\n" + "电话：" + address.phone + "\n" + "地址："
										+ address.province_name + address.city_name + address.county_name + address.detail;

								Map<String, String> map = new HashMap<String, String>();
								map.put("content", textMessage);
								AsyncTaskExecutor.executeAsyncTask(new AddTextMessageTask(map));
							}
						}
					});

			logisticsDialog.show();
			// These listeners are attached after show(), on the dialog's own buttons; the
			// logistics button closes the dialog and opens the address screen with "type" set to
			// 1.
			logisticsDialog.logisticsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logisticsDialog.cancel();

					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					gotoActivity(UserAddressActivity_.class, bundle);
				}
			});
			logisticsDialog.cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					logisticsDialog.cancel();
				}
			});
		} else if (view.getId() == R.id.fav_retail) {
			doAddFavouriteTask();
		}
	}

	@ItemClick(R.id.listView)
	void initItemClick(MessageListResponse.MessageTable message) {
		// Only PICTURE messages react to a tap; the tapped path and the adapter's whole picture
		// list, as a JSON string, go to the picture screen.
		if ((message != null) && ("PICTURE".equals(message.getType()))) {
			Bundle bundle = new Bundle();
			bundle.putString("pic", message.getPicturePath());
			bundle.putString("pics", JSONArray.toJSONString(messageAdapter.getPics()));
			gotoActivity(RetailChatPictureActivity_.class, bundle);
		}
	}

	@Subscribe
	@Trace
	public void initEvent(UpdateConversationDetailEvent event) {
		// An empty conversation id skips loading entirely, and without a network only a toast is
		// shown.
		if (!AxStringUtil.isEmpty(conversation.getConId())) {
			if (SAFUtil.checkNetworkStatus(RetailChatActivity.this)) {
				doGetConversationDetailTask();
			} else {
				showToast("当前环境无网络，请稍后再试！");
			}
		}
	}

	/**
	 * 获取最新的和某顾客的会话的消息记录
	 */
	@Trace
	void doGetConversationDetailTask() {
		// The sender part of the URL is the user's uid, or the app's device id when the uid is
		// empty; the same fallback is used as senderId in both send tasks.
		String url = String.format(AppUrl.CONVERSATION_DETAIL, conversation.getConId(), AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid) ? mApp.deviceid : UserResponse.UserMoudel.getUser().uid);

		AxHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A parse failure is routed to onFailure, so the user sees the same
					// status-code toast as for a failed request.
					MessageListResponse messageListResponse = AxBaseResult.JSONRest.parseAs(MessageListResponse.class, responseString);
					doGetConversationDetailUI(messageListResponse);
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
				dismiss();
			}
		});
	}

	@UiThread
	void doGetConversationDetailUI(MessageListResponse messageListResponse) {
		// A null or empty result leaves the current list untouched; otherwise the data is
		// replaced, the list jumps to its end, and the notification list and unread count are told
		// to refresh.
		if (messageListResponse != null && messageListResponse.result.size() > 0) {
			messageAdapter.setData(messageListResponse.result);
			listView.setSelection(messageAdapter.getCount());

			mEventBus.post(new RefreshNotificationListEvent());
			mEventBus.post(new UnreadMessageEvent());
		}
	}

	/**
	 * 加关注
	 */
	@Trace
	void doAddFavouriteTask() {
		// The request carries the user's auth token and the conversation's recipient sid; the
		// server's message is shown as a toast by doAddFavouriteUI.
		String url = String.format(AppUrl.ADD_FAVOURITE_URL, UserResponse.UserMoudel.getUser().auto_token, conversation.getRecipientSid());

		AxHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					BaseResponse baseResponse = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					doAddFavouriteUI(baseResponse);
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
				dismiss();
			}
		});
	}

	@UiThread
	void doAddFavouriteUI(BaseResponse baseResponse) {
		showToast(baseResponse.message);
	}
	
	/**
	 * 弹出选择拍照或从相册上传
	 * 
	 * @param items
	 */
	@Trace
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		imageDialog.setTitle("发送图片");
		imageDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// 判断sd卡是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File savedir = new File("/mnt/sdcard/gartevia/photo/");
					if (!savedir.exists()) {
						savedir.mkdirs();
					}

					// One timestamp names both the raw camera file and the cropped file, so a
					// camera shot and its crop share a suffix such as IMG_temp20240101120000.jpg
					// and IMG_temp_crop_20240101120000.jpg.
					String timeStamp = AxDateUtil.getCurrentDate("yyyyMMddHHmmss");
					String origFileName = "IMG_temp" + timeStamp + ".jpg";
					String cropFileName = "IMG_temp_crop_" + timeStamp + ".jpg";

					// The crop path is where the final picture lands for both choices;
					// onActivityResult reads it for request codes 0 and 2.
					RetailChatActivity.this.protraitFilePath = "/mnt/sdcard/gartevia/photo/" + cropFileName;
					File protraitFile = new File(protraitFilePath);

					origUri = Uri.fromFile(new File("/mnt/sdcard/gartevia/photo/", origFileName));
					cropUri = Uri.fromFile(protraitFile);

					// The album goes straight to pick-and-crop into cropUri, while the camera
					// first writes the full image to origUri, which is cropped later.
					if (item == 0) {
						startActionPickCrop(cropUri);
					} else if (item == 1) {
						startActionCamera(origUri);
					}
				} else {
					showToast("请检查SD卡是否挂载");
				}
			}
		}).show();
	}

	/**
	 * 调用系统图库，裁减功能
	 * 
	 * @param output
	 */
	private void startActionPickCrop(Uri output) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/jpg");

		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		// The 3:4 aspect matches the 480 x 640 output size, since 480 / 640 = 0.75.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// Request code 0 marks a picked and already cropped image in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * 调用系统相机功能
	 * 
	 * @param output
	 */
	private void startActionCamera(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);

		// Request code 1 marks a finished camera shot, which onActivityResult passes to
		// startActionCrop.
		startActivityForResult(intent, 1);
	}

	/**
	 * 调用系统裁减功能
	 * 
	 * @param data
	 * @param output
	 */
	private void startActionCrop(Uri data, Uri output) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/jpg");

		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// Request code 2 marks the cropped camera image, which is then sent like an album pick.
		startActivityForResult(intent, 2);
	}

	/**
	 * Sends the picked or cropped picture, or starts cropping after the camera returns.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String img_icon_file = null;

		// Cancelled or failed results are ignored. Code 1 only starts the crop and sends nothing
		// yet; codes 0 and 2 send the file at protraitFilePath.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				img_icon_file = protraitFilePath;
				break;

			case 1:
				startActionCrop(origUri, cropUri);// 裁剪图片
				break;

			case 2:
				img_icon_file = protraitFilePath;
				break;
			}

			if (img_icon_file != null) {
				FileInputStream fileInputStream = FileUtil.getFilePathInputStream(img_icon_file);

				// If the file cannot be opened, no upload task starts and the user gets no
				// message.
				if (fileInputStream != null) {
					AsyncTaskExecutor.executeAsyncTask(new AddPicMessageTask(fileInputStream));
				}
			}
		}
	}
	
	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
	
	// 多线程提交发送图片消息
	class AddPicMessageTask extends BaseAsyncTask<String, String[], Integer> {
		FileInputStream fileInputStream = null;
		
		public AddPicMessageTask(FileInputStream fileInputStream) {
			this.fileInputStream = fileInputStream;
		}
		
		@Override
		protected Integer onExecute(String... params) {
			// The timestamp makes the uploaded part's file name, e.g.
			// message_2024_01_01_12_00_00.jpg.
			String dateSeed = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
			String path = String.format(AppUrl.ADD_PIC, conversation.getConId());
			UrlBuilder builder = new UrlBuilder(path);
			if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
				builder.parameter("senderId", UserResponse.UserMoudel.getUser().uid);
			} else {
				builder.parameter("senderId", mApp.deviceid);
			}
			builder.parameter("senderType", "CONSUMER");
			builder.parameter("recipientId", conversation.getRetailId());
			
			String body;
			try {
				// The picture goes as a multipart part named "file"; a RestException makes the
				// task return 0, and any other outcome returns 1.
				body = RestClient.post(builder.buildUrl()).part("file", String.format("message_%s.jpg", dateSeed), "UTF-8", fileInputStream).body();
			} catch (RestException e) {
				return 0;
			}
			AxLog.d("body=" + body);

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if ((result != null) && (result.intValue() == 1)) {
				mEventBus.post(new UpdateConversationDetailEvent());
				mEventBus.post(new RefreshNotificationListEvent());
				
				// After a successful upload the retailer is sent "[图片]" through PushUtils in place
				// of the image itself.
				PushUtils.getInstance().sendMessage(conversation.getRetailId(), "[图片]");
			} else {
				showToast("发送失败，请稍后重试");
			}
		}
	}

	// 多线程提交发送文本消息
	class AddTextMessageTask extends BaseAsyncTask<String, String[], Integer> {
		/**
		 * A null map means the text is read from the input box when the task runs; the address
		 * dialog passes a prepared map instead.
		 */
		private  Map<String, String> map = null;

		public AddTextMessageTask() {
		}
		
		public AddTextMessageTask(Map<String, String> map) {
			this.map = map;
		}
		
		@Override
		protected Integer onExecute(String... params) {
			String path = String.format(AppUrl.ADD_TEXT, conversation.getConId());
			if(map == null) {
				map = new HashMap<String, String>();
				map.put("content", post_text.getText().toString());
			}
			UrlBuilder builder = new UrlBuilder(path);
			if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
				builder.parameter("senderId", UserResponse.UserMoudel.getUser().uid);
			} else {
				builder.parameter("senderId", mApp.deviceid);
			}
			builder.parameter("senderType", "CONSUMER");
			
			String receiverID = conversation.getRetailId();
			builder.parameter("recipientId", receiverID);
			
			String urlString = builder.buildUrl();
			// A one-element array lets the anonymous handler change the returned value: it starts
			// at 1, and onFail sets it to 0.
			final int[] result = { 1 };
			RestClient.post(urlString, map, new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					// The push carries the same content that was posted, so address messages push
					// the formatted address.
					PushUtils.getInstance().sendMessage(receiverID, map.get("content"));
				}

				@Override
				public void onFail(RestException exception) {
					result[0] = 0;
				}
			});
			return result[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On success the input is cleared, even for an address message, and the list is
			// reloaded; on both outcomes the controls disabled by the send paths are re-enabled.
			if ((result != null) && (result.intValue() == 1)) {
				post_text.setText("");

				mEventBus.post(new UpdateConversationDetailEvent());
				mEventBus.post(new RefreshNotificationListEvent());
			} else {
				showToast("发送失败，请稍后重试");
			}

			send_btn.setEnabled(true);
			post_text.setEnabled(true);
		}
	}
}
