/*
 * Creates one BasicBus on the first getInstance call and returns that same object on later calls.
 */
package com.framework.sdk.app.eventbus;

import com.squareup.otto.BasicBus;

public class AxEventBus extends BasicBus {

	private static BasicBus instance;

	public static BasicBus getInstance(){
		if(instance == null){
			instance = new BasicBus();
		}

		return instance;
	}
}
