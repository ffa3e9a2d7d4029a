/*
 * Carries a page of comments: result pairs a total count with the list of Comment entries, whose
 * fields are all kept as strings, including rating and created.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CommentsListResponse extends BaseResponse {
	private static final long serialVersionUID = -3450655251140894784L;
	
	public CommentResult result;
	
	public static class CommentResult implements Serializable{
		private static final long serialVersionUID = 164811314672996539L;
		
		/**
		 * Nothing here ties total to contents.size(), so callers should not assume the two are
		 * equal.
		 */
		public int total;
		public List<Comment> contents;
	}
	
	public static class Comment implements Serializable{
		private static final long serialVersionUID = 3801110234111289176L;
		
		public String comment;
		public String username;
		public String created;
		public String rating;
		public String cid;
		public String user_pic;
	}
}
