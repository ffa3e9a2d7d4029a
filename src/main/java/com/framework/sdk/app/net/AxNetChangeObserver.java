/*
 * No-op network callbacks; subclasses override only what they need.
 */
package com.framework.sdk.app.net;

public class AxNetChangeObserver {

	/**
	 * 网络连接连接时调用
	 */
	public void onConnect(AxNetWorkUtil.netType type) {

	}

	/**
	 * 当前没有网络连接
	 */
	public void onDisConnect() {

	}


}
