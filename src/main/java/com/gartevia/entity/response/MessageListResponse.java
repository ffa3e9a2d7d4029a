package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The messages of one conversation, oldest first.
 */
public class MessageListResponse extends BaseResponse {
	private static final long serialVersionUID = 8455026771513468035L;

	public List<MessageTable> result;

	/**
	 * A bean: the chat screen writes picture messages out as JSON through the getters and the
	 * picture screen reads them back through the setters. type is "TEXT" or "PICTURE"; senderType
	 * "CONSUMER" marks the user's own messages.
	 */
	public static class MessageTable implements Serializable {
		private static final long serialVersionUID = -4907316937458311146L;

		private String type;
		private String content;
		private String picturePath;
		private String senderType;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getPicturePath() {
			return picturePath;
		}

		public void setPicturePath(String picturePath) {
			this.picturePath = picturePath;
		}

		public String getSenderType() {
			return senderType;
		}

		public void setSenderType(String senderType) {
			this.senderType = senderType;
		}
	}
}
