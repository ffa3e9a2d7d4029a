/*
 * Carries an address list and also keeps a copy of it in the app's AxCache under
 * AppConstant.ADDRESS_LIST_CACHE. The three static helpers read, overwrite and reset that single
 * cached entry. Each UserAddress adds a local selection flag next to its string fields.
 */
package com.gartevia.entity.response;

import com.gartevia.app.GarteViaApp;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppConstant;

import java.io.Serializable;
import java.util.List;

public class UserAddressListResponse extends BaseResponse {
	private static final long serialVersionUID = -99601583892157610L;
	
	public UserAddressListResult result;
	
	public static class UserAddressListResult implements Serializable{
		private static final long serialVersionUID = 1513999266551161889L;
		public int total;
		public List<UserAddress> contents;
	}

	/**
	 * Casts whatever is stored under the key back to UserAddressListResult, so an object of
	 * another type stored there would throw ClassCastException.
	 */
	public static UserAddressListResult getUserAddressListResult(){
		return (UserAddressListResult) GarteViaApp.getInstance().getAxCache().getAsObject(AppConstant.ADDRESS_LIST_CACHE);
	}
	
	/**
	 * Replaces the cached entry as a whole, so callers must pass the full result and not just the
	 * changed addresses.
	 */
	public static void setUserAddressListResult(UserAddressListResult userAddressListResult){
		GarteViaApp.getInstance().getAxCache().put(AppConstant.ADDRESS_LIST_CACHE, userAddressListResult);
	}
	
	/**
	 * Stores a fresh empty result instead of removing the key, so a later read sees total 0 and
	 * contents null rather than the old list.
	 */
	public static void clearUserAddressListResult(){
		GarteViaApp.getInstance().getAxCache().put(AppConstant.ADDRESS_LIST_CACHE, new UserAddressListResult());
	}
	
	public static class UserAddress implements Serializable{

		private static final long serialVersionUID = 1134996884438693195L;
		
		public String address_id;
		public String city_id;
		public String city_name;
		public String province_id;
		public String province_name;
		public String county_id;
		public String county_name;
		public String detail;
		public String is_default;
		public String phone;
		public String full_name;
		public String postcode;
		
		/**
		 * Local flag that starts false and changes only through setSelected; it is separate from
		 * the server's is_default string and not linked to it.
		 */
		private boolean isSelected = false;

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
