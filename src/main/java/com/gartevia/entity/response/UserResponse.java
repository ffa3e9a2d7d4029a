/*
 * Holds the signed-in user and the stored login form, and manages how both persist through the
 * app's AxConfig. UserLoginMoudel saves username, password and isRemember. UserMoudel keeps a
 * lazily loaded static user, and whether that user is persisted depends on the isRemember flag.
 * getUser and setUserMoudel both read the login settings first, so those settings should be saved
 * before the user is set.
 */
package com.gartevia.entity.response;

import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.app.GarteViaApp;
import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;

public class UserResponse extends BaseResponse {
	private static final long serialVersionUID = 2492445730242309392L;
	
	public UserMoudel result;

	public static class UserLoginMoudel implements Serializable {
		
		private static final long serialVersionUID = -5492732127325065374L;
		
		public String username;
		public String password;
		public boolean isRemember;
		
		/**
		 * Reads the login settings from AxConfig by class. getUserMoudel and setUserMoudel
		 * dereference the result directly, so it must not be null.
		 */
		public static UserLoginMoudel getUserLoginMoudel(){
			return GarteViaApp.getInstance().getAxConfig().getConfig(UserLoginMoudel.class);
		}
		
		public static void setUserMoudel(UserLoginMoudel userLoginMoudel){
			GarteViaApp.getInstance().getAxConfig().setConfig(userLoginMoudel);
		}
		
		/**
		 * Removes exactly the three keys that match this class's fields; any new field must be
		 * added to this list or it will survive the clear.
		 */
		public static void clearUserMoudel(){
			GarteViaApp.getInstance().getAxConfig().remove("username","password","isRemember");
		}
	}
	
	public static class UserMoudel implements Serializable{
		private static final long serialVersionUID = -5492732127325065374L;
		
		public String uid;
		public String name;
		public String mail;
		public String mobile;
		public String picture;
		public String gender;
		public String birthday;
		public String auto_token;
		public String is_retail;
		
		public enum STATUS{

			SUCCESS(0,"请求成功"),
			INFO_CANNOT_EMPTY(5001,"用户名,密码,验证码不能为空"),
			ILLEGAL_EMAIL(5002,"邮箱格式不合法"),
			REGISTERED_EMAIL(5003,"邮箱被占用"),
			REGISTERED_NAME(5004,"用户名被占用"),
			ILLEGAL_CODE(5005,"无效的验证码");
			
			/**
			 * Checks the codes in declaration order and returns the matching desc, or an empty
			 * string for an unknown code. For example, 5003 yields REGISTERED_EMAIL's desc and 42
			 * yields "".
			 */
			public static String getDescription(int code) {
				return code == SUCCESS.code ? SUCCESS.desc :
					code == INFO_CANNOT_EMPTY.code ? INFO_CANNOT_EMPTY.desc :
						code == ILLEGAL_EMAIL.code ? ILLEGAL_EMAIL.desc :
							code == REGISTERED_EMAIL.code ? REGISTERED_EMAIL.desc :
								code == REGISTERED_NAME.code ? REGISTERED_NAME.desc : 
									code == ILLEGAL_CODE.code ? ILLEGAL_CODE.desc : "";
			}
			
			STATUS(int code,String desc){
				this.code = code;
				this.desc = desc;
			}
			
			public int code;
			public String desc;
		}
		
		/**
		 * True when the cached user has a non-empty uid; calling it triggers the lazy load in
		 * getUser.
		 */
		public static boolean isLoggedIn(){
			return !AxStringUtil.isEmpty(getUser().uid);
		}
		
		/**
		 * Process-wide cache for the current user. Null means not loaded yet, and clearUserMoudel
		 * resets it so that the next getUser reloads.
		 */
		private static UserMoudel userMoudel;
		
		public static UserMoudel getUser(){
			if (userMoudel == null) {
				userMoudel = getUserMoudel();
			}
			return userMoudel;
		}
		
		/**
		 * When isRemember is on, restores the user from AxConfig; otherwise returns an empty
		 * UserMoudel, so a fresh process without remember starts logged out.
		 */
		private static UserMoudel getUserMoudel(){
			UserLoginMoudel userLoginMoudel = UserLoginMoudel.getUserLoginMoudel();
			if (userLoginMoudel.isRemember) {
				return GarteViaApp.getInstance().getAxConfig().getConfig(UserMoudel.class);
			}else {
				return new UserMoudel();
			}
		}
		
		/**
		 * With isRemember on, writes the user to AxConfig and then reads it back, so the cached
		 * copy matches what was stored. With it off, only the static field holds the user and
		 * nothing is persisted.
		 */
		public static void setUserMoudel(UserMoudel result) {
			UserLoginMoudel userLoginMoudel = UserLoginMoudel.getUserLoginMoudel();
			if (userLoginMoudel.isRemember) {
				GarteViaApp.getInstance().getAxConfig().setConfig(result);
				userMoudel = GarteViaApp.getInstance().getAxConfig().getConfig(UserMoudel.class);
			}else {
				userMoudel = result;
			}
		}

		/**
		 * Removes each persisted user key and drops the cached user, so the next getUser reloads
		 * instead of returning the old user.
		 */
		public static void clearUserMoudel(){
			GarteViaApp.getInstance().getAxConfig().remove("uid","name","mail","mobile","picture","gender","birthday","auto_token","is_retail");
			userMoudel = null;
		}
	}
}
