/*
 * Base for server responses holding a status code and a message, plus static fastjson helpers that
 * parse an object or a list.
 */
package com.framework.sdk.base;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AxBaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public int status;
	public String message;

	public boolean Success() {
		// A status of 0 means success; any other value counts as failure.
		return status == 0;
	}

	public static class JSONRest {

		public static <T> T parseAs(Class<T> clazz, String src) throws Exception {
			return JSON.parseObject(src, clazz);
		}

		public static <T> ArrayList<T> parseArray(Class<T> clazz, String src) throws Exception {
			return (ArrayList<T>) JSON.parseArray(src, clazz);
		}

	}
}
