/*
 * Describes an area hierarchy as Serializable value types. A response's Model holds provinces,
 * each province holds cities, and each city holds regions. Two further types carry a flat id/name
 * pair and a chosen province, city and region with their ids and names.
 */
package com.gartevia.entity.moudel;

import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AreaModel  extends BaseResponse{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as null until assigned, for example by deserialization, so check it before walking
	 * province_array.
	 */
	public Model result;

	public static class Model implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public List<ProvinceModel> province_array;

	}
	public static class ProvinceModel implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String province_id;
		public String province_name;

		public List<CityModel> city_array;

	}
	public static class CityModel implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String city_id;
		public String city_name;
		public List<RegionModel> region;
	}

	public static class RegionModel implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public String region_id;
		public String region_name;
	}
	
	public static class CustomAreaListModel  implements Serializable{
		
	    private static final long serialVersionUID = 1L;
		public String area_id;
		public String area_name;
		
		
		public CustomAreaListModel(String id, String name) {
			this.area_id = id;
			this.area_name = name;
		}
		

	}
	
	public static class CustomAreaEditModel  implements Serializable{
		
	    private static final long serialVersionUID = 1L;

	    /**
	     * Every field starts as an empty string rather than null, so an unfilled selection can be
	     * concatenated or compared without a null check.
	     */
	    public String id = "";
		public String p_id = "";
		public String p_name = "";
		public String c_id = "";
		public String c_name = "";
		public String r_id = "";
		public String r_name = "";

	}

}
