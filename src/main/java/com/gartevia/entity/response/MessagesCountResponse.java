/*
 * Carries the message count as a plain String result rather than a number.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

public class MessagesCountResponse extends BaseResponse {
	private static final long serialVersionUID = -2114745560950931301L;
	
	public String result;
}
