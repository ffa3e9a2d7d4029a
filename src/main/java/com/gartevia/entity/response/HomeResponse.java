/*
 * Wraps the home result, a list of RetailModel stores under stores_list; the store list and
 * favorites responses use the same RetailModel type.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.moudel.RetailModel;

import java.io.Serializable;
import java.util.List;

public class HomeResponse extends BaseResponse {
	private static final long serialVersionUID = -4314361703049735364L;

	public RetailStoreListResult result;

	public static class RetailStoreListResult implements Serializable {
		private static final long serialVersionUID = -209215809298840993L;

		public List<RetailModel> stores_list;
	}
}
