/*
 * Runs a registration form that asks for a phone number, a verification code, a password entered
 * twice and an optional merchant referral, and checks them on the device before any request is
 * sent. Tapping the auth view requests a code for the phone number and starts a 60-second
 * countdown on that view. Tapping register posts the form. Both requests show a dialog when they
 * start and dismiss it when they finish, parse the JSON body into response objects, and hand the
 * result to `@UiThread` methods. The timer is created in `initView` and cancelled in `onDestroy`.
 */
package com.gartevia.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.salesuite.saf.utils.StringHelper;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.user_register)
@HierarchyViewerSupport
public class UserRegisterActivity extends BaseFragmentActivity {

	@ViewById(R.id.tel_image_view_right)
	TextView authView;
	@ViewById(R.id.tel_edit_view)
	EditText telEt;
	@ViewById(R.id.veri_code)
	EditText codeEt;
	@ViewById(R.id.password)
	EditText passwordEt;
	@ViewById(R.id.password_again)
	EditText passwordAgainEt;
	@ViewById(R.id.merchant_recommend)
	EditText merchantEt;
	@ViewById
	Button register;

	TimeCount timer;

	@AfterViews
	@Override
	public void initView() {
		mActionBar.setTitle("注册");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		// Sets a 60000 ms countdown with 1000 ms ticks. `onTick` divides with integers, so 45500
		// ms remaining shows as "45秒".
		timer = new TimeCount(60000, 1000);

	}

	@Click({ R.id.tel_image_view_right, R.id.register })
	@Override
	public void initClick(View view) {
		// Compares the clicked view by identity with the injected views to tell the code button
		// from the register button.
		if (view == authView) {
			String mobile = getViewString(telEt);
			// The blank check runs first, so `checkMobile` only sees non-empty input.
			if (StringHelper.isBlank(mobile) || !StringHelper.checkMobile(mobile)) {
				showToast(R.string.please_enter_the_correct_mobile_no);
			} else {
				RequestParams params = new RequestParams();
				params.put("mobile", mobile);
				doGetCodeTask(params);
				// The countdown starts as soon as the request is sent and does not wait for the
				// server's answer.
				timer.start();
			}
		} else if (view == register) {
			// The checks run in order and only the first failure is shown. A password must have at
			// least 6 characters and match its repeat before anything is posted.
			if (StringHelper.isBlank(telEt.getText()) || !StringHelper.checkMobile(telEt.getText().toString())) {
				showToast(R.string.please_enter_the_correct_mobile_no);
			} else if (StringHelper.isBlank(codeEt.getText())) {
				showToast(R.string.verification_code_cannot_be_empty);
			} else if (StringHelper.isBlank(passwordEt.getText())) {
				showToast(R.string.password_cannot_be_empty);
			} else if (passwordEt.getText().toString().length() < 6) {
				showToast(R.string.password_length_cannot_be_less_than_6);
			} else if (StringHelper.isBlank(passwordAgainEt.getText())) {
				showToast(R.string.password_again_cannot_be_empty);
			} else if (!passwordEt.getText().toString().equals(passwordAgainEt.getText().toString())) {
				showToast(R.string.the_two_passwords_are_not_equal);
			} else {
				RequestParams params = new RequestParams();
				params.put("mobile", getViewString(telEt));
				params.put("password", getViewString(passwordEt));
				params.put("valicode", getViewString(codeEt));
				params.put("mobile", getViewString(telEt));
				// The referral is sent under key "c" only when the field is not blank.
				if(!StringHelper.isBlank(merchantEt.getText())){
					params.put("c",getViewString(merchantEt));
				}
				doRegisterTask(params);
			}
		}
	}

	/**
	 * 获取验证码
	 */
	@Trace
	void doGetCodeTask(RequestParams params) {
		AxHttpClient.get(AppUrl.GET_REGISTER_CODE_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// If the body fails to parse, the exception is passed to `onFailure`, so the
					// user sees the same "request failed" toast, with the HTTP status code, as for
					// a network error.
					BaseResponse response = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					doGetCodeTaskUI(response);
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
	void doGetCodeTaskUI(BaseResponse response) {
		// The status codes are checked only when the response exists and is not a success. Each
		// listed code maps to its own string resource, and any other code falls back to the
		// generic failure message.
		if (response != null && response.Success()) {
			showToast(R.string.verification_code_sent_successfully);
		} else if (response == null) {
			showToast(R.string.verification_code_sent_failed);
		} else if (6001 == response.status) {
			showToast(R.string.verification_code_illegal_phone);
		} else if (6002 == response.status) {
			showToast(R.string.verification_code_error_phone);
		} else if (6003 == response.status) {
			showToast(R.string.verification_code_phone_exit);
		} else {
			showToast(R.string.verification_code_sent_failed);
		}
	}

	/**
	 * 注册
	 */
	@Trace
	void doRegisterTask(RequestParams params) {
		AxHttpClient.post(AppUrl.REGISTER_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					BaseResponse response = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					// The body is parsed twice: first as `BaseResponse` to read the success flag,
					// then as `UserResponse` to get the user result.
					if (response.Success()) {
						UserResponse getRegisterResponse = AxBaseResult.JSONRest.parseAs(UserResponse.class, responseString);
						doRegisterTaskUI(getRegisterResponse);
					} else {
						// On a non-success answer the server's own message is shown as it is.
						showToast(response.message);
					}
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
	void doRegisterTaskUI(UserResponse response) {
		if (response != null && response.Success()) {
			// Stores the returned user in `UserMoudel` before closing the screen. The server
			// message on the next line is shown whether or not the registration succeeded.
			UserResponse.UserMoudel.setUserMoudel(response.result);
			onBackPressed();
		}
		showToast(response.message);
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, so the timer no longer updates `authView` once the
		// activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * An inner (non-static) class, so its callbacks can reach `authView` directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button label and makes it clickable again, so a new code can be
			// requested.
			authView.setText("验证");
			authView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps the view unclickable on every tick, which blocks repeat requests until the
			// countdown ends.
			authView.setClickable(false);
			authView.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
