/*
 * Carries a list of coupons, plus its own status and message strings next to the base response.
 * Each Coupon keeps its server values as strings and adds a local selection flag.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CouponListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 4890586337139711790L;

	public List<Coupon> result;
	public String status;
	public String message;
	
	public static class Coupon implements Serializable{

		private static final long serialVersionUID = -505995496491316398L;
		
		public String uid;
		public String code;
		public String amount;
		public String created_time;
		public String daoqi_time;
		public String status;
		public String used_time;
		public String used_order_id;
		public String type;
		public String from_event; //来源
		public String from_id; //来源id
		
		/**
		 * Local flag that starts false and changes only through setSelected; it uses an accessor
		 * pair rather than a public field like the other members.
		 */
		private boolean isSelected = false;

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		
	}
}
