/*
 * Shows the about screen with a version string and, when the check button is tapped, asks the
 * Umeng update service for a newer version, reporting the outcome in a dialog or a toast.
 */
package com.gartevia.activity;

import android.view.View;
import android.widget.TextView;

import com.gartevia.R;
import com.gartevia.app.base.BaseFragmentActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.sys_about)
@HierarchyViewerSupport
public class SysAboutActivity extends BaseFragmentActivity {
	@ViewById
	TextView app_name;
	@ViewById
	TextView app_version;

	@Override
	@AfterViews
	@Trace
	public void initView() {
		mActionBar.setTitle("关于软件");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		// Uses the characters at indices 4 to 9 of the decimal version code, so that code needs at
		// least ten digits or substring throws; for example 1234567890 with version 2.1 shows
		// v2.1_567890.
		app_version.setText("v" + mApp.version
				+ "_"
				+ String.valueOf(mApp.versionCode).substring(4, 10));
	}

	@Override
	@Click(R.id.app_check)
	public void initClick(View view) {
		if (view.getId() == R.id.app_check) {

			// The progress dialog opened here is closed in the listener before any status is
			// handled; a status other than 0 to 3 only closes it.
			showDialog();

			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					dismiss();
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(
								getApplicationContext(), updateInfo);
						break;
					case 1: // has no update
						showToast("当前已是最新版本");
						break;
					case 2: // none wifi
						showToast("没有wifi连接， 只能在wifi下更新");
						break;
					case 3: // time out
						showToast("请求更新超时");
						break;
					}
				}
			});

		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
