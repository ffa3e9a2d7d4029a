/*
 * Wraps exactly one store, a RetailModel under stores_list_item, unlike the list-shaped store
 * responses beside it.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;
import com.gartevia.entity.moudel.RetailModel;

import java.io.Serializable;

public class RetailExperienceResponse extends BaseResponse {
	private static final long serialVersionUID = -99601583892157610L;
	
	public RetailHomeModel result;
	
	public static class RetailHomeModel implements Serializable{
		private static final long serialVersionUID = 1513999266551161889L;
		public RetailModel stores_list_item;
	}

}
