/*
 * Carries a favorites page: a total count and a stores_list of RetailModel entries, the same store
 * type used by the home and store list responses.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.moudel.RetailModel;

import java.io.Serializable;
import java.util.List;

public class UserFavListResponse extends BaseResponse {
	private static final long serialVersionUID = -4038505544166146101L;
	
	public FavListResult result;

	public static class FavListResult implements Serializable{
		private static final long serialVersionUID = 164811314672996539L;
		
		public int total;
		public List<RetailModel> stores_list;
	}
}
