package com.framework.sdk.app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Watches connectivity changes and tells every registered AxNetChangeObserver: onConnect with
 * the connection type when a network is available, onDisConnect otherwise.
 */
public class AxNetworkStateReceiver extends BroadcastReceiver {

	private static final ArrayList<AxNetChangeObserver> netChangeObserverArrayList = new ArrayList<AxNetChangeObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			notifyObserver(context);
		}
	}

	/**
	 * Registers the receiver at run time on the application context (a receiver declared in the
	 * manifest gets no connectivity broadcasts on API 24+), then reports the current state once
	 * from the main looper so observers learn the initial state.
	 */
	public static void registerNetworkStateReceiver(Context context) {
		final Context appContext = context.getApplicationContext();
		AxNetworkStateReceiver receiver = new AxNetworkStateReceiver();
		appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyObserver(appContext);
			}
		});
	}

	public static void registerObserver(AxNetChangeObserver observer) {
		if (!netChangeObserverArrayList.contains(observer)) {
			netChangeObserverArrayList.add(observer);
		}
	}

	public static void removeRegisterObserver(AxNetChangeObserver observer) {
		netChangeObserverArrayList.remove(observer);
	}

	private static void notifyObserver(Context context) {
		// A copy, so an observer may register or remove observers while being told.
		ArrayList<AxNetChangeObserver> observers = new ArrayList<AxNetChangeObserver>(netChangeObserverArrayList);
		AxNetWorkUtil.netType type = AxNetWorkUtil.getAPNType(context);
		if (type != AxNetWorkUtil.netType.noneNet) {
			for (AxNetChangeObserver observer : observers) {
				observer.onConnect(type);
			}
		} else {
			for (AxNetChangeObserver observer : observers) {
				observer.onDisConnect();
			}
		}
	}
}
