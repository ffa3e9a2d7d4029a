/*
 * Wraps a single result that carries a conversation id, conId, inside the shared base response;
 * the nested type is Serializable so the whole object can be serialized with Java serialization.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;

public class AddConversationResponse extends BaseResponse {
	private static final long serialVersionUID = 2884057336665826157L;
	
	public AddConversation result;
	
	public static class AddConversation implements Serializable{
		private static final long serialVersionUID = 1411894589816241416L;
		
		public String conId;
	}
}
