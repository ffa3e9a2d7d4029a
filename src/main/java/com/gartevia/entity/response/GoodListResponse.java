/*
 * Describes a goods listing: result holds a totalnum count and a list of Good items. Each Good
 * nests two small tid-and-name objects, danwei and goods_categories. All nested types are
 * Serializable so the whole graph serializes with the response.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GoodListResponse extends BaseResponse {
	private static final long serialVersionUID = 1942368724587027145L;
	
	public GoodListResult result;
	
	public static class GoodListResult implements Serializable{
		private static final long serialVersionUID = 4117969457758287584L;
		
		/**
		 * Boxed Integer, so it stays null when no count was set, unlike the int totals in the
		 * sibling responses.
		 */
		public Integer totalnum;
		public List<Good> contents;
	}
	
	public static class Good implements Serializable{
		private static final long serialVersionUID = 7499975520462781782L;
		
		public String id;
		public String price;
		public String body;
		public String name;
		public String bar_code;
		public Danwei danwei;
		public Category goods_categories;
		public String picture;
	}
	
	public static class Danwei implements Serializable{
		private static final long serialVersionUID = 6327626523837073578L;
		
		public String tid;
		public String name;
	}
	
	public static class Category implements Serializable{
		private static final long serialVersionUID = -199241298521060811L;
		
		public String tid;
		public String name;
	}
}
