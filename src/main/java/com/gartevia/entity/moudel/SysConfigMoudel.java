/*
 * Wraps the server's list of named configuration entries and stores the whole object in the app
 * cache under SYS_CONFIG_CACHE. Five static getters each load that cached object and search its
 * list for one entry name. initCategoryModels parses the category entry's JSON value, gives every
 * price interval a display label, and caches the list as JSON text under RETAIL_CATEGORY_CACHE,
 * where getCategoryModels reads it back. FilterModel turns a list of price intervals into one
 * price filter. Until setSysConfigMoudel has stored an object, the getters find nothing and
 * initCategoryModels caches an empty list.
 */
package com.gartevia.entity.moudel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gartevia.app.GarteViaApp;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SysConfigMoudel extends BaseResponse {
	
	/**
	 * These entry names are matched exactly against SysConfig.name by the getters below.
	 */
	public static final String MUST_UPLOAD = "must_upload";
	public static final String CART_LIMIT = "value_limit";
	public static final String DEFAULT_CITY = "default_city_sid";
	public static final String DEFAULT_RETAIL = "default_retail_id";
	public static final String CATEGORIES = "categories_name_price";

	private static final long serialVersionUID = 1L;
	
	public List<SysConfig> result ;

	public static SysConfigMoudel getSysConfigMoudel () {
		
		// The cast throws ClassCastException if an object of another type was stored under this
		// key.
		return (SysConfigMoudel) GarteViaApp.getInstance().getAxCache().getAsObject(AppConstant.SYS_CONFIG_CACHE);	
	}
	
	public static void setSysConfigMoudel(SysConfigMoudel sysConfigMoudel) {
		
		GarteViaApp.getInstance().getAxCache().put(AppConstant.SYS_CONFIG_CACHE, sysConfigMoudel);	
	}

	/**
	 * Returns the first entry named MUST_UPLOAD. It returns null when nothing is cached or no
	 * entry matches. Exceptions, such as from a null result list or an entry with a null name, are
	 * caught and printed, and also yield null.
	 */
	public static SysConfig getConfigVersion () {
		
		SysConfig result = null;
		try {
			SysConfigMoudel configMoudel =SysConfigMoudel.getSysConfigMoudel();
			if(configMoudel != null){
				
				List<SysConfig> configList = configMoudel.result;
				
				for (int i = 0; i < configList.size(); i++) {
					SysConfig sysConfig = configList.get(i);
					
					if(sysConfig.name.equals(MUST_UPLOAD)){
						result = sysConfig;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;	
	}
	
	/**
	 * Performs the same search and gives the same null results as getConfigVersion, for
	 * CART_LIMIT.
	 */
	public static SysConfig getConfigCartLimit () {
		
		SysConfig result = null;
		try {
			SysConfigMoudel configMoudel =SysConfigMoudel.getSysConfigMoudel();
			if(configMoudel != null){
				
				List<SysConfig> configList = configMoudel.result;
				
				for (int i = 0; i < configList.size(); i++) {
					SysConfig sysConfig = configList.get(i);
					
					if(sysConfig.name.equals(CART_LIMIT)){
						result = sysConfig;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;	
	}

	/**
	 * Performs the same search as getConfigVersion, for DEFAULT_CITY.
	 */
	public static SysConfig getConfigDefaultCity () {
		
		SysConfig result = null;
		try {
			SysConfigMoudel configMoudel =SysConfigMoudel.getSysConfigMoudel();
			if(configMoudel != null){
				
				List<SysConfig> configList = configMoudel.result;
				
				for (int i = 0; i < configList.size(); i++) {
					SysConfig sysConfig = configList.get(i);
					
					if(sysConfig.name.equals(DEFAULT_CITY)){
						result = sysConfig;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;	
	}
	
	/**
	 * Performs the same search as getConfigVersion, for DEFAULT_RETAIL.
	 */
	public static SysConfig getConfigDefaultRetail () {
		
		SysConfig result = null;
		try {
			SysConfigMoudel configMoudel =SysConfigMoudel.getSysConfigMoudel();
			if(configMoudel != null){
				
				List<SysConfig> configList = configMoudel.result;
				
				for (int i = 0; i < configList.size(); i++) {
					SysConfig sysConfig = configList.get(i);
					
					if(sysConfig.name.equals(DEFAULT_RETAIL)){
						result = sysConfig;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;	
	}
	
	/**
	 * Performs the same search as getConfigVersion, for CATEGORIES. initCategoryModels reads this
	 * entry's value as a JSON array.
	 */
	public static SysConfig getConfigCategories () {
		
		SysConfig result = null;
		try {
			SysConfigMoudel configMoudel =SysConfigMoudel.getSysConfigMoudel();
			if(configMoudel != null){
				
				List<SysConfig> configList = configMoudel.result;
				
				for (int i = 0; i < configList.size(); i++) {
					SysConfig sysConfig = configList.get(i);
					
					if(sysConfig.name.equals(CATEGORIES)){
						result = sysConfig;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;	
	}

	public static class CategoryModel implements Serializable{
		
		private static final long serialVersionUID = -9147318220712610937L;
		
		public Integer gid;
		public String name;
		public List<PriceInterval> price_array;
		
		public boolean isSelected = false;
		
		public static List<CategoryModel> getCategoryModels () {
			
			// Reads back the JSON text written by setCategoryModels and parses it into a new list
			// on each call.
			String json = GarteViaApp.getInstance().getAxCache().getAsString(AppConstant.RETAIL_CATEGORY_CACHE);
			
			return JSON.parseArray(json, CategoryModel.class);
		}
		
		public static void setCategoryModels (List<CategoryModel> categories) {
			
			String json = JSON.toJSON(categories).toString();
			
			GarteViaApp.getInstance().getAxCache().put(AppConstant.RETAIL_CATEGORY_CACHE, json);	
		}
		
		// 初始化分类列表，刷新分类以及价格表
		public static void initCategoryModels () {
			
			// Starts as an empty list so that, when no category entry is cached, the loops do
			// nothing. An empty list is then stored, replacing any earlier categories.
			List<CategoryModel> categories = new ArrayList<CategoryModel>();
			
			SysConfig sysConfig = SysConfigMoudel.getConfigCategories();
			
			if (sysConfig != null) {
				categories = JSONArray.parseArray(sysConfig.value, CategoryModel.class);
			}
			
			for (CategoryModel categoryModel : categories) {
				
				// Each category needs a non-null price_array; a category without one makes this
				// loop throw NullPointerException, and nothing is cached.
				for (PriceInterval priceInterval : categoryModel.price_array) {
					
					// low and hig are Integer objects, so equals compares their values, while <
					// and > unbox them. For example, 0 and 0 gives 全部, 50 and 100 gives
					// "50元-100元", and 200 and 0 gives "200元以上". A null bound throws
					// NullPointerException.
					if (priceInterval.low.equals(priceInterval.hig)) {
						
						priceInterval.showName = "全部";
					} 
					else if (priceInterval.low < priceInterval.hig) {
						
						priceInterval.showName = priceInterval.low + "元-" + priceInterval.hig + "元";
					}
					else if (priceInterval.low > priceInterval.hig) {
						
						priceInterval.showName = priceInterval.low + "元以上";
					}
				}
			}
			
			
			// Overwrites the cached category list on every call.
			setCategoryModels(categories);
		}
		
		public static class FilterModel implements Serializable {
			
			private static final long serialVersionUID = -4744133864822793837L;
			
			public String name;
			public Integer num;
			public String[] options_name;
			public String[]  options_value;
			
			/**
			 * Builds one filter named 价格 whose options parallel listPrice. Option i shows showName
			 * and carries the value "low,hig", for example "50,100". showName is null for
			 * intervals that did not pass through initCategoryModels. An empty list still returns
			 * one filter, with empty arrays.
			 */
			public static List<FilterModel> initFilterData (List<PriceInterval> listPrice) {
				List<FilterModel> filterModels = new ArrayList<CategoryModel.FilterModel>();
				
				String[] options_name = new String[listPrice.size()];
				String[]  options_value = new String[listPrice.size()];
				
				for (int i = 0; i < listPrice.size(); i++) {
					PriceInterval priceInterval = listPrice.get(i);
					
					options_name[i] = priceInterval.showName;
					options_value[i] = priceInterval.low + "," + priceInterval.hig;
				}
				
				FilterModel filterModel = new FilterModel();
				filterModel.name = "价格";
				filterModel.num = 0;
				filterModel.options_name = options_name;
				filterModel.options_value = options_value;
				
				filterModels.add(filterModel);
				
				return filterModels;
			}
		}
	
		public static class PriceInterval implements Serializable{
			
			private static final long serialVersionUID = -2661928611736320555L;
			
			public Integer low;
			public Integer hig;
			
			public String showName;
		}
	}
	
	
	public static class SysConfig implements Serializable{
		
		private static final long serialVersionUID = -2661928611736320555L;
		
		public Integer id;
		
		public String name;
		
		public String value;
		
		public String json;
	}

}
