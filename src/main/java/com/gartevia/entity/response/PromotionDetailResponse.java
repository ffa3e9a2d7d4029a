/*
 * Describes one promotion with its pricing, stock, timing and pictures, plus other_promotion, a
 * list of lighter entries that keep only an id and pictures. Prices, stock and times are all
 * strings, so comparisons need parsing first.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PromotionDetailResponse extends BaseResponse {
	private static final long serialVersionUID = 1934250470525938618L;
	
	public Promotion result;
	
	public static class Promotion implements Serializable{
		private static final long serialVersionUID = 2594971202765572764L;
		
		public String id;
		public String name;
		public String price;
		public String original_price;
		public String stock;
		public String sid;
		public String detail;
		public String pictures;
		public String start_time;
		public String end_time;
		public List<OtherPromotion> other_promotion;
	}
	
	public static class OtherPromotion implements Serializable{
		private static final long serialVersionUID = -7794283209104546932L;
		
		public String id;
		public String pictures;
	}
}
