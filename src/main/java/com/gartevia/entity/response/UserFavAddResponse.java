/*
 * Wraps the id returned for an added favorite in result, with a message string carried next to the
 * base response.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;

public class UserFavAddResponse extends BaseResponse {
	private static final long serialVersionUID = 5346590795830520019L;
	
	public AddFavId result;
	
	public String message;
	
	public static class AddFavId implements Serializable{
		private static final long serialVersionUID = -8287114295592020360L;
		
		public String id;
	}
}
