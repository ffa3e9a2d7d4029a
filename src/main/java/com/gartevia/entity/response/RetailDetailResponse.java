/*
 * Returns store details as a list. Each RetailDetail reuses nested RetailModel types for comments,
 * location, address, owner and images. rating is an int, so an unset rating reads as 0, while
 * is_sign and favorite_id stay strings.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.moudel.RetailModel;

import java.io.Serializable;
import java.util.List;

public class RetailDetailResponse extends BaseResponse {
	private static final long serialVersionUID = 862341690828127498L;
	
	public List<RetailDetail> result;
	
	public static class RetailDetail implements Serializable{
		private static final long serialVersionUID = 3695189174079110525L;

		public String sid;
		public String favorite_id;
		public String name;
		public String intro;
		public List<RetailModel.RetailComment> comments;
		public RetailModel.RetailLocation location;
		public String classify;
		public RetailModel.RetailAddress address;
		public int rating;
		public String flagship;
		public String mobile;
		public String telephone;
		public RetailModel.ReatilOwner retail_owner;
		public List<RetailModel.RetailImage> images;
		public String is_sign;
	}

}
