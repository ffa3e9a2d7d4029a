/*
 * Changes the logged-in user's password. Tapping save runs saripaar validation asynchronously over
 * the old, new and confirm fields and shows the first failing rule's message. When validation
 * passes, the old password is compared with the cached login model's password and the confirmation
 * with the new password, and only then are both sent to the server. The request URL carries the
 * current user's `auto_token`. If the server reports success, the stored user is cleared, the home
 * activity is opened and this screen closes.
 */
package com.gartevia.activity;

import android.view.View;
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
import com.gartevia.entity.response.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.user_update_pwd)
@HierarchyViewerSupport
public class UserUpdatePwdActivity extends BaseFragmentActivity {

	/**
	 * The `order` values 1 to 6 make the fields validate top to bottom, and for each field the
	 * required check runs before the 6–20 length check.
	 */
	@Required(message = "请输入原密码", order = 1)
	@TextRule(minLength = 6, maxLength = 20, message = "长度为6-20位", order = 2)
	@ViewById
	EditText old_password;

	@Required(message = "请输入新密码", order = 3)
	@TextRule(minLength = 6, maxLength = 20, message = "长度为6-20位", order = 4)
	@ViewById
	EditText new_password;

	@Required(message = "请输入确认密码", order = 5)
	@TextRule(minLength = 6, maxLength = 20, message = "长度为6-20位", order = 6)
	@ViewById
	EditText confirm_password;

	@AfterViews
	@Override
	public void initView() {
		mActionBar.setTitle("密码修改");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
	}

	@Click({ R.id.save, R.id.cancel })
	@Override
	public void initClick(View v) {
		if (v.getId() == R.id.save) {
			// The listener is attached before each validation, so `validateAsync` reports to
			// `validation`.
			mValidator.setValidationListener(validation);
			mValidator.validateAsync();
		} else if (v.getId() == R.id.cancel) {
			onBackPressed();
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	/**
	 * Receives the validator's result. Success goes on to the local comparisons and the request,
	 * and failure toasts the message of the rule that failed.
	 */
	Validator.ValidationListener validation = new Validator.ValidationListener() {
		@Override
		public void onValidationSucceeded() {
			String oldPsd = getViewString(old_password);
			String newPsd = getViewString(new_password);
			String conPsd = getViewString(confirm_password);
			// The old password is checked against the password cached in `UserLoginMoudel`, with
			// no request to the server.
			if (!oldPsd.equals(UserResponse.UserLoginMoudel.getUserLoginMoudel().password)) {
				showToast("原密码输入错误");
			} else if (!conPsd.equals(newPsd)) {
				showToast("确认密码与新密码不符");
			} else {
				RequestParams params = new RequestParams();
				params.put("opasswd", oldPsd);
				params.put("npasswd", newPsd);
				doUserUpdatePwdTask(params);
			}
		}

		@Override
		public void onValidationFailed(View failedView, Rule<?> failedRule) {
			String message = failedRule.getFailureMessage();
			showToast(message);
		}
	};

	/**
	 * 修改密码
	 */
	@Trace
	void doUserUpdatePwdTask(RequestParams params) {
		// Puts the session's `auto_token` into the `update_password` format string to build the
		// endpoint.
		String url = String.format(AppUrl.update_password, UserResponse.UserMoudel.getUser().auto_token);
		AxHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// If the body fails to parse, the exception is passed to `onFailure`, so it
					// shows the same status-code toast as a network failure.
					BaseResponse result = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
					doUserUpdatePwdUI(result);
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
	void doUserUpdatePwdUI(BaseResponse result) {
		// On success the user model is cleared, so the next screen starts without the old session.
		// The server message is shown in both outcomes.
		if (result.Success()) {
			UserResponse.UserMoudel.clearUserMoudel();
			gotoActivity(SysHomeActivity_.class);
			onBackPressed();
		}
		showToast(result.message);
	}

}
