/*
 * Returns per-goods check results: for each goodsId, a price string and a boxed gstatus that stays
 * null when unset instead of defaulting to 0.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrderCheckResponse extends BaseResponse {
	private static final long serialVersionUID = 5951510112915342001L;

	public List<GoodProduct> result;

	public static class GoodProduct implements Serializable {
		private static final long serialVersionUID = -3281464002949824974L;
		
		public String goodsId;
		public String price;
		public Integer gstatus;
	}
}
