/*
 * Signs a user in with username and password and stores the resulting session locally. When the
 * stored login record has isRemember set, initView fills both fields from it. The login button
 * rejects empty fields, then POSTs the credentials. A successful body is parsed first as a
 * BaseResponse and then as a UserResponse, and doUserLoginUI decides the outcome on the UI thread.
 * If the login is accepted, it saves the typed credentials with the remember flag, copies the
 * returned profile into the stored user record, posts four events on the bus, registers for push
 * and leaves the screen. The menu item opens registration, and the second button opens password
 * recovery.
 */
package com.gartevia.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.AddressListEvent;
import com.gartevia.event.HomeRefreshEvent;
import com.gartevia.event.RefreshNotificationListEvent;
import com.gartevia.event.UnreadMessageEvent;
import com.gartevia.utils.PushUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 用户登录
 * 
 */
@EActivity(R.layout.user_login)
@HierarchyViewerSupport
@OptionsMenu(R.menu.menu_register)
public class UserLoginActivity extends BaseFragmentActivity {

	@ViewById
	EditText username;
	@ViewById
	EditText password;
	@ViewById
	CheckBox rememberCB;

	@Override
	@OptionsItem(R.id.item_register)
	public void initMenuItem(MenuItem item) {
		// Only the register item is handled; any other menu item is ignored.
		if (item.getItemId() == R.id.item_register) {
			gotoActivity(UserRegisterActivity_.class);
		}
	}

	@Override
	@AfterViews
	@Trace
	public void initView() {
		mActionBar.setTitle("登录");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		
		UserResponse.UserLoginMoudel user = UserResponse.UserLoginMoudel.getUserLoginMoudel();
		if(user.isRemember){
			username.setText(user.username);
			password.setText(user.password);
			rememberCB.setChecked(user.isRemember);
		}
	}

	@Override
	@Click({ R.id.login, R.id.login_abroad })
	@Trace
	public void initClick(View view) {
		// R.id.login submits the credentials; R.id.login_abroad opens UserFindPwdActivity.
		if (view.getId() == R.id.login) {
			if (AxStringUtil.isEmpty(getViewString(username))) {
				showToast(R.string.please_input_username);
			} else if (AxStringUtil.isEmpty(getViewString(password))) {
				showToast(R.string.please_input_password);
			} else {
				RequestParams params = new RequestParams();
				params.put("username", getViewString(username));
				params.put("password", getViewString(password));
				doUserLoginTask(params);
			}
		} else if (view.getId() == R.id.login_abroad) {
			gotoActivity(UserFindPwdActivity_.class);
		}
	}

	/**
	 * 用户登录
	 * 
	 * @param params
	 */
	@Trace
	void doUserLoginTask(RequestParams params) {
		AxHttpClient.post(AppUrl.USER_LOGIN_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The same body is parsed twice: once here for the status, and again as
					// UserResponse for the profile payload.
					BaseResponse baseResponse = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					if (baseResponse.Success()) {
						UserResponse userLoginResponse = AxBaseResult.JSONRest.parseAs(UserResponse.class, responseString);
						doUserLoginUI(userLoginResponse,baseResponse);
					}else{
						// If the status is not a success, the server message is shown and
						// doUserLoginUI is never reached.
						showToast(baseResponse.message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error is passed on to onFailure, so the user sees the
					// network-failure toast with the HTTP status code even though the request
					// itself completed.
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				// Runs on both outcomes and dismisses the dialog opened in onStart.
				dismiss();
			}
		});
	}

	@UiThread
	void doUserLoginUI(UserResponse userResponse, BaseResponse baseResponse) {
		if (userResponse != null && userResponse.Success()) {
			// An account whose is_retail is "1" is refused here and nothing is stored.
			if (userResponse.result != null && "1".equals(userResponse.result.is_retail)) {
				showToast(R.string.user_is_retail);
			} else {
				// Status 1001 and status 1002 each show their own message. Any other status goes
				// on to save the session.
				if (1001 == baseResponse.status) {
					showToast(R.string.password_cannot_be_empty);
				} else if (1002 == baseResponse.status) {
					showToast(R.string.username_or_password_is_incorrect);
				} else {
					// If result is null at this point, nothing is stored, no message is shown and
					// the screen stays open.
					if (userResponse.result != null) {
						UserResponse.UserLoginMoudel userLogin = new UserResponse.UserLoginMoudel();
						// The saved credentials are read from the fields when the reply arrives,
						// not taken from the request parameters.
						userLogin.username = getViewString(username);
						userLogin.password = getViewString(password);
						userLogin.isRemember = rememberCB.isChecked();

						// Stored even when isRemember is false. initView prefills the fields only
						// when the flag is true.
						UserResponse.UserLoginMoudel.setUserMoudel(userLogin);
						
						UserResponse.UserMoudel user = new UserResponse.UserMoudel();
						user.uid = userResponse.result.uid;
						user.name = userResponse.result.name;
						user.mail = userResponse.result.mail;
						user.mobile = userResponse.result.mobile;
						user.picture = userResponse.result.picture;
						user.gender = userResponse.result.gender;
						user.birthday = userResponse.result.birthday;
						user.auto_token = userResponse.result.auto_token;
						user.is_retail = userResponse.result.is_retail;

						UserResponse.UserMoudel.setUserMoudel(user);
						
						// Posted after the user record is stored, so subscribers see the new user.
						// UserMessageActivity reloads its conversations on
						// RefreshNotificationListEvent.
						mEventBus.post(new HomeRefreshEvent());
						mEventBus.post(new UnreadMessageEvent());
						mEventBus.post(new AddressListEvent());
						mEventBus.post(new RefreshNotificationListEvent());
						
						PushUtils.getInstance().registor();
						// Closes the login screen and returns to the previous one.
						onBackPressed();
					}
				}
			}
		} else {
			// Reached when the second parse gave null or its Success() check failed.
			showToast(R.string.username_or_password_is_incorrect);
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
