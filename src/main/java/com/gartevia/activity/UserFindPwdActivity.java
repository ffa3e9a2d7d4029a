/*
 * Lets a user ask for a password reset by phone number, then holds the button in a one-minute
 * countdown so the request is not repeated at once. A tap runs asynchronous validation of the
 * phone field. If it passes, the phone number and the fixed role "user" are sent with GET, the
 * send time is stored in app config under "send_code", and a TimeCount starts. When the screen is
 * built again within the minute, initView reads that stored time and resumes the countdown for the
 * time left. onDestroy cancels any running timer.
 */
package com.gartevia.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 找回密码
 * 
 */
@EActivity(R.layout.user_find_pwd)
@HierarchyViewerSupport
public class UserFindPwdActivity extends BaseFragmentActivity {

	/**
	 * Countdown length in milliseconds, 60000. initView also subtracts elapsed time from it to
	 * resume a countdown.
	 */
	private long time = 1 * 60 * 1000;
	/**
	 * Stays null until the validation listener or initView creates it, which is why onDestroy
	 * checks for null.
	 */
	TimeCount timer;

	@ViewById
	Button find;

	/**
	 * The rules run by order: empty input fails first, then input shorter than 11 characters. Only
	 * a minimum length is set, so longer input passes.
	 */
	@Required(order = 1, message = "请输入手机号码")
	@TextRule(order = 2, minLength = 11, message = "长度为11位")
	@ViewById
	EditText telphone;

	Validator.ValidationListener validation = new Validator.ValidationListener() {
		@Override
		public void onValidationSucceeded() {
			String tel = getViewString(telphone);
			RequestParams params = new RequestParams();
			params.put("phone", tel);
			params.put("role", "user");
			doFindPwdTask(params);
			
			// The time is stored right after the request is queued and before any reply is
			// handled, so the countdown starts whether or not the request succeeds.
			mApp.getAxConfig().setLong("send_code", System.currentTimeMillis());
			timer = new TimeCount(time, 1000);
			timer.start();
		}

		@Override
		public void onValidationFailed(View failedView, Rule<?> failedRule) {
			String message = failedRule.getFailureMessage();
			showToast(message);
		}
	};

	@Override
	@AfterViews
	public void initView() {
		mActionBar.setTitle("找回密码");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		
		// Elapsed milliseconds since the last send. A missing key gives the default 0, so mTime
		// becomes the current epoch time, far above 60000, and no countdown runs.
		Long mTime = System.currentTimeMillis() - mApp.getAxConfig().getLong("send_code",0l).longValue();
		// Example: a send 20000 ms ago gives mTime 20000, so a 40000 ms timer starts. A stored
		// time equal to or later than now is excluded by mTime > 0.
		if(mTime > 0 && mTime < 60 * 1000){
			timer = new TimeCount(time - mTime, 1000);
			timer.start();
		}
	}

	@Override
	@Click(R.id.find)
	public void initClick(View v) {
		if (v == find) {
			// The listener is set on each click before validation is queued. Its callbacks send
			// the request or toast the first failed rule's message.
			mValidator.setValidationListener(validation);
			mValidator.validateAsync();
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param params
	 */
	@Trace
	void doFindPwdTask(RequestParams params) {
		AxHttpClient.get(AppUrl.find_password, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The server message is shown whatever its status. A parse error is only
					// printed and no toast appears.
					BaseResponse result = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					showToast(result.message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(String.format("网络请求失败(%d)", statusCode));
			}
		});
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			find.setText("重新验证");
			find.setClickable(true);
			find.setBackgroundResource(R.drawable.qg_d_select_button_yellow);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left, so 39500 ms displays as "39秒". The button stays
			// unclickable and gray until onFinish makes it clickable and yellow again.
			find.setText(millisUntilFinished / 1000 + "秒");
			find.setClickable(false);
			find.setBackgroundResource(R.drawable.qg_d_select_button_gray);
		}
	}
}
