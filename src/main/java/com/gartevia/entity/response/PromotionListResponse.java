/*
 * Carries a flat list of promotions directly in result. Each entry holds pricing, stock,
 * saled_number and start and end times as strings. Unlike NearByPromotionListResponse, there is no
 * wrapper object and no total.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PromotionListResponse extends BaseResponse {
	private static final long serialVersionUID = 1241767047862900298L;
	
	public List<Promotion> result;
	
	public static class Promotion implements Serializable{
		private static final long serialVersionUID = 4932383236227139125L;
		
		public String promotion_id;
		public String detail;
		public String name;
		public String price;
		public String original_price;
		public String pictures;
		public String saled_number;
		public String stock;
		public String start_time;
		public String end_time;
	}
}
