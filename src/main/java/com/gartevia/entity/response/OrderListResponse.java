/*
 * Lists orders in summary form: result wraps contents, a list of Order entries that carry only id,
 * status, time, user name, delivery and title. It defines its own Order type, separate from the
 * fuller one in OrderDetailResponse.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrderListResponse extends BaseResponse {
	private static final long serialVersionUID = 5951510112915342001L;
	
	public OrderListResult result;

	public static class OrderListResult implements Serializable{
		private static final long serialVersionUID = -4215812346364609969L;
		
		public List<Order> contents;
	}
	
	public static class Order implements Serializable{
		private static final long serialVersionUID = -3281464002949824974L;
		
		public String delivery;
		public String id;
		public String order_status;
		public String order_time;
		public String user_name;
		public String title;
	}
}
