/*
 * Carries a page of stores: result wraps the RetailModel list, while the total count sits on the
 * response itself rather than inside result.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.moudel.RetailModel;

import java.io.Serializable;
import java.util.List;

public class RetailListResponse extends BaseResponse {
	private static final long serialVersionUID = 7087857321463559063L;
	
	public StoreListModel result;
	
	public int total;//总数量
	
	public static class StoreListModel implements Serializable{
		
		private static final long serialVersionUID = -5069697972720117390L;

		public List<RetailModel> stores_list;
	}

}
