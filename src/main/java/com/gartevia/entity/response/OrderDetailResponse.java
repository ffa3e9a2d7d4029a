/*
 * Describes one order in full. result holds order-level fields such as the cost parts, customer
 * contact and shop name, plus the list of Products lines. Money and quantity values are kept as
 * strings, so any totals must be parsed before they are compared or added.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrderDetailResponse extends BaseResponse {
	private static final long serialVersionUID = -8475410524852048905L;
	
	public Order result;
	
	public static class Order implements Serializable{
		private static final long serialVersionUID = -1963560851591858864L;
		
		public String id;
		public String sid;
		public String uid;
		public String order_time;
		public String order_status;
		public String user_name;
		public String address;
		public String phone;
		public String total_cost;
		public String delivery;
		public String freight;
		public String amount;
		public String choujiang_code;
		public String choujiang_amount;
		public String shop_name;
		public String goods_cost;
		public List<Products> products;
		
	}
	
	/**
	 * One order line, with cost, num and unit held as text alongside the relation_id and
	 * relation_type pair and the display title and description.
	 */
	public static class Products implements Serializable{
		private static final long serialVersionUID = 3599429893126826319L;
		
		public String relation_id;
		public String relation_type;
		public String cost;
		public String title;
		public String description;
		public String num;
		public String unit;
	}
	

}
