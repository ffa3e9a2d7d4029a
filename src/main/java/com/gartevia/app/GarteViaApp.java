/*
 * Application subclass that sets up framework defaults and the map engine when the process starts,
 * and stores the client id. onCreate clears the developer flag, runs the base startup, starts the
 * map manager and then registers the default placeholder images. MyGeneralListener is passed to
 * the map manager's init and reports network and permission error codes as toasts shown on the
 * application context.
 */
package com.gartevia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.framework.sdk.base.AxBaseApplication;
import com.framework.sdk.config.AxGlobal;
import com.gartevia.res.R;

import org.androidannotations.annotations.EApplication;

@EApplication

public class GarteViaApp extends AxBaseApplication {
	public String urlhost;
	public String chatUrlHost;
	public String client_id;
	/**
	 * Created by initEngineManager on its first call only. Later calls keep this instance but
	 * still run init on it again.
	 */
	public BMapManager mBMapManager = null;
    private static final String PREFS_NAME = "GarteViaApp";
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2: network connection error, 3: bad search data, 300: permission error
			if (iError == 2) {
				Toast.makeText(GarteViaApp.getAxApplication(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(GarteViaApp.getAxApplication(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
			// This check is a separate if rather than an else-if, but the codes are distinct, so
			// each call shows at most one toast. Codes other than 2, 3 and 300 show nothing.
			if (iError == 300) {
				Toast.makeText(GarteViaApp.getAxApplication(), "权限出错！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only code 300 produces a toast here, and any other permission code is ignored.
			if (iError == 300) {
				Toast.makeText(GarteViaApp.getAxApplication(), "请在 输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
    /**
     * Throws ClassCastException if the running application is not a GarteViaApp.
     */
    public static GarteViaApp getInstance() {
        return (GarteViaApp)getAxApplication();
    }
	@Override
	public void onCreate() {
		// Assigned before super.onCreate(), so the flag already holds false while the base class
		// starts up.
		AxGlobal.DEVELOPERS = false;
		super.onCreate();
		initEngineManager(this);
		setDefaultImage(R.drawable.qg_dh_uil_image_default);
		// The same drawable is given for all three list image arguments.
		setDefaultListImage(R.drawable.qg_dh_uil_image_default,
				R.drawable.qg_dh_uil_image_default,
				R.drawable.qg_dh_uil_image_default);
	}

	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A failed init only shows a long toast. No exception is thrown, and mBMapManager stays
		// assigned to the instance that failed.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(context, "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public void setClientId(String client_id){
		// commit writes synchronously before the in-memory field is updated.
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    // Saved under the key "client_id" in the private preferences file named by PREFS_NAME.
	    editor.putString("client_id", client_id);
	    editor.commit();
	    this.client_id = client_id;
	}
	
	
}
