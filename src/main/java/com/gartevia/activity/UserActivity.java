/*
 * Shows the logged-in user's avatar and name, loads their check-in count and last check-in date,
 * and lets them check in. initData starts an HTTP GET whose handler parses the reply and passes it
 * to doGetRegistrationUI on the UI thread. A check-in goes through doRegistrationTask and
 * doRegistrationUI, which adds one to the count that the earlier load put on screen. The other
 * buttons open the collection, address, order, password and about screens, and send users who are
 * not logged in to the login screen instead. Logout from the options menu clears the stored user
 * state and the cart.
 */
package com.gartevia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.image.AxImageLoader;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.RegistrationResponse;
import com.gartevia.entity.response.UserResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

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
 * 个人中心
 * 
 * @ClassName UserActivity
 * @Description 个人中心
 */
@EActivity(R.layout.user_center)
@OptionsMenu(R.menu.menu_logout)
@HierarchyViewerSupport
public class UserActivity extends BaseFragmentActivity {

	@ViewById
	ImageView userAvatar;

	@ViewById
	TextView userName;

	@ViewById
	TextView registration_num;
	
	@ViewById
	TextView registration_last_time;

	@ViewById
	Button registration;

	/**
	 * Logout clears both stored user models and the shopping cart before going to the home screen,
	 * so screens opened afterwards see a logged-out state. onBackPressed then closes this screen.
	 */
	@OptionsItem(R.id.item_logout)
	@Override
	public void initMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.item_logout) {

			UserResponse.UserMoudel.clearUserMoudel();
			UserResponse.UserLoginMoudel.clearUserMoudel();

			ShoppingCart.newInstance(this).clearShoppingCart();

			gotoActivity(SysHomeActivity_.class);
			onBackPressed();

		}
	}

	@AfterViews
	@Override
	public void initView() {
		mActionBar.setTitle("个人中心");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		
		// Avatar and name both come from the user object held by UserResponse.UserMoudel, not from
		// a request made by this screen.
		mApp.getAxImageLoader().displayImage(
				UserResponse.UserMoudel.getUser().picture, userAvatar,
				AxImageLoader.getOptions());
		userName.setText(UserResponse.UserMoudel.getUser().name);
	}

	@AfterViews
	@Override
	public void initData() {
		doGetRegistrationTask();
	}

	@Click(R.id.registration)
	void clickRegistration() {
		doRegistrationTask();
	}

	/**
	 * The collection, address, order and password handlers share one gate: a user who is not
	 * logged in gets the please_login toast and the login screen, and only a logged-in user
	 * reaches the target. The about button skips the check.
	 */
	@Click(R.id.my_collection)
	void clickMyCollection() {
		if (!UserResponse.UserMoudel.isLoggedIn()) {
			showToast(R.string.please_login);
			gotoActivity(UserLoginActivity_.class);
		} else {
			gotoActivity(UserFavoriteActivity_.class);
		}
	}

	@Click(R.id.my_address)
	void clickMyAddress() {
		if (!UserResponse.UserMoudel.isLoggedIn()) {
			showToast(R.string.please_login);
			gotoActivity(UserLoginActivity_.class);
		} else {
			Bundle bundle = new Bundle();
			// ADDRESS_MANAGER makes UserAddressActivity open the edit screen when an item is
			// tapped, instead of selecting the address for an order.
			bundle.putInt("type", UserAddressActivity.ADDRESS_MANAGER);
			gotoActivity(UserAddressActivity_.class, bundle);
		}
	}

	@Click(R.id.my_order)
	void clickMyOrder() {
		if (!UserResponse.UserMoudel.isLoggedIn()) {
			showToast(R.string.please_login);
			gotoActivity(UserLoginActivity_.class);
		} else {
			gotoActivity(UserOrderActivity_.class);
		}
	}

	@Click(R.id.my_password)
	void clickMyPassword() {
		if (!UserResponse.UserMoudel.isLoggedIn()) {
			showToast(R.string.please_login);
			gotoActivity(UserLoginActivity_.class);
		} else {
			gotoActivity(UserUpdatePwdActivity_.class);
		}
	}

	@Click(R.id.my_about)
	void clickMyAbout() {
		gotoActivity(SysAboutActivity_.class);
	}

	// 签到记录
	@Trace
	void doGetRegistrationTask() {
		String url = String
				.format(AppUrl.MY_REGISTRATION,
						UserResponse.UserMoudel.getUser().auto_token);

		// onStart shows the progress dialog and onFinish dismisses it, so the dialog covers the
		// request on both the success and the failure paths.
		AxHttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				UserActivity.this.showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// If parsing fails here, the stack trace is only printed: no toast is shown
					// and the check-in views keep their previous text.
					RegistrationResponse res = AxBaseResult.JSONRest.parseAs(
							RegistrationResponse.class, responseString);

					doGetRegistrationUI(res);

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
				UserActivity.this.dismiss();
			}
		});
	}

	@UiThread
	void doGetRegistrationUI(RegistrationResponse res) {
		// A missing response or a non-success result falls to the else branch, which shows a count
		// of "0" and an empty date.
		if (null != res && res.Success()) {

			if (null != res.result) {
				// Empty fields are set to "0" so that the equality test below and Long.parseLong
				// have a value to work on.
				if (AxStringUtil.isEmpty(res.result.latest_qiandao_time)) {
					res.result.latest_qiandao_time = "0";
				}

				if (AxStringUtil.isEmpty(res.result.total_times)) {
					res.result.total_times = "0";
				}
				
				registration_num.setText(res.result.total_times);

				// A total of "0" leaves the date blank. Otherwise latest_qiandao_time is read as
				// seconds and multiplied by 1000 for Date's milliseconds. For example, "86400"
				// becomes 86400000 ms, which is formatted as yyyy-MM-dd in the device's default
				// time zone.
				if ("0".equals(res.result.total_times)) {
					registration_last_time.setText("");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String str = sdf.format(new Date(Long.parseLong(res.result.latest_qiandao_time) * 1000));

					registration_last_time.setText(str);
				}

				// Only an isqiandao of "0" enables the button with the "签到" label. Any other value
				// shows "已签到" and makes the button unclickable.
				if (res.result.isqiandao.equals("0")) {
					registration.setText("签到");
					registration
							.setBackgroundResource(R.drawable.user_center_select_button_registration);
					registration.setClickable(true);
				} else {
					registration.setText("已签到");
					registration.setBackgroundResource(R.drawable.mark_icon_03);
					registration.setClickable(false);
				}

			} else {
				// res.result 为空
				registration_last_time.setText("");
				// Writing "0" here keeps registration_num a parseable integer for
				// doRegistrationUI.
				registration_num.setText("0");
			}

		} else {
			// 服务器请求失败
			registration_last_time.setText("");
			registration_num.setText("0");
		}
	}

	@Trace
	void doRegistrationTask() {
		String url = String.format(AppUrl.REGISTRATION, 
				UserResponse.UserMoudel.getUser().auto_token);

		AxHttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				UserActivity.this.showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					RegistrationResponse res = AxBaseResult.JSONRest.parseAs(
							RegistrationResponse.class, responseString);

					doRegistrationUI(res);

				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the load request, a parse error here is passed on to onFailure, so
					// the user sees the failure toast with the status code of the reply.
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
				UserActivity.this.dismiss();
			}
		});
	}

	@UiThread
	void doRegistrationUI(RegistrationResponse res) {
		if (null != res && res.Success()) {

			// The new count is the number currently on screen plus one, for example "4" becomes
			// "5"; it is not a count read from the server. The text must hold an integer, as
			// doGetRegistrationUI leaves it.
			int num = Integer.parseInt(registration_num.getText().toString()) + 1;
			registration_num.setText(num+"");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The date comes from result.created, read as seconds times 1000L, when a result is
			// present; otherwise the device's current time is used.
			String str = sdf.format(null != res.result ? new Date(Long.parseLong(res.result.created) * 1000L) : new Date());

			registration_last_time.setText(str);

			registration.setText("已签到");
			registration.setBackgroundResource(R.drawable.mark_icon_03);
			registration.setClickable(false);

		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
