package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The user's conversations with stores (message centre), and the conversation a chat screen is
 * opened on.
 */
public class ConversationListResponse extends BaseResponse {
	private static final long serialVersionUID = -3547305208364751823L;

	public List<ConversationInfo> result;

	/**
	 * One conversation row. unreadCount and type describe the last message; unreadCount is a
	 * string and "0" means all read.
	 */
	public static class ConversationInfo implements Serializable {
		private static final long serialVersionUID = 6224398851467731029L;

		public String conId;
		public String recipientId;
		public String retailName;
		public String recipientAddress;
		public String recipientSid;
		public String sentTime;
		public String type;
		public String content;
		public String unreadCount;
		public String retailProfile;
	}

	/**
	 * The conversation handed to the chat screen: retailId is the store owner's id (the message
	 * recipient), recipientSid the store's sid.
	 */
	public static class ConversationTable implements Serializable {
		private static final long serialVersionUID = -1262305934532853377L;

		private String conId;
		private String userId;
		private String retailId;
		private String retailName;
		private String recipientAddress;
		private String recipientSid;

		public String getConId() {
			return conId;
		}

		public void setConId(String conId) {
			this.conId = conId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getRetailId() {
			return retailId;
		}

		public void setRetailId(String retailId) {
			this.retailId = retailId;
		}

		public void setRetailName(String retailName) {
			this.retailName = retailName;
		}

		public void setRecipientAddress(String recipientAddress) {
			this.recipientAddress = recipientAddress;
		}

		public String getRecipientSid() {
			return recipientSid;
		}

		public void setRecipientSid(String recipientSid) {
			this.recipientSid = recipientSid;
		}
	}
}
