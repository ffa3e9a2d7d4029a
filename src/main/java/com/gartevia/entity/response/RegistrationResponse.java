/*
 * Wraps a single Registration result with counts and timestamps. Every field, including the total
 * and the isqiandao flag, is a string that callers must parse.
 */
package com.gartevia.entity.response;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;

public class RegistrationResponse extends BaseResponse {
	private static final long serialVersionUID = 5951510112915342001L;
	
	public Registration result;

	public static class Registration implements Serializable{
		private static final long serialVersionUID = -3281464002949824974L;
		
		public String total_times; // 累计签到次数   
		public String latest_qiandao_time;
		public String created;
		public String isqiandao; //当天是否已签到
	}
}
