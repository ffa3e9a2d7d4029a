/*
 * Carries nearby promotions: a total count and a list of Promotion entries, each tied to a store
 * by sid. Most fields are strings, but distance is an int, so an unset value reads as 0.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NearByPromotionListResponse extends BaseResponse {
	private static final long serialVersionUID = -3284151175989368408L;
	
	public NearByPromotionResult result;
	
	public static class NearByPromotionResult implements Serializable{
		private static final long serialVersionUID = 434856574386562821L;
		public int total;
		public List<Promotion> promotions_list;
	}
	
	public static class Promotion implements Serializable{
		private static final long serialVersionUID = -8843650030353856264L;
		public String promotion_id;
		public String promotion_name;
		public String promotion_price;
		public String flagship;
		public String retail_title;
		public int distance;
		public String sid;
		public String promotion_pictures;
	}
}
