// Stand-in for the Getui push SDK com.igexin.sdk.PushManager (the SDK is served by no registry).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A push client without a push service. initialize hands the app's push receiver its client id
 * the way the service does: a broadcast with action "com.igexin.sdk.action.gartevia" to this
 * package, carrying int "action" = 10002 and String "clientid". The client id is made once and
 * kept in the SharedPreferences file "igexin".
 */
public class PushManager {

	private static final String ACTION = "com.igexin.sdk.action.gartevia";
	private static final int GET_CLIENTID = 10002;
	private static final String PREFS_NAME = "igexin";
	private static final String KEY_CLIENT_ID = "clientid";

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String clientId = sp.getString(KEY_CLIENT_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_CLIENT_ID, clientId).commit();
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
