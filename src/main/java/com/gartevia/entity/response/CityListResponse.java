/*
 * Holds a list of cities, each a pinyin key and a display name, and offers static lookups over a
 * fixed built-in city table. getCitys parses the embedded JSON into City objects. Both lookup
 * methods scan that list in order and stop at the first match.
 */
package com.gartevia.entity.response;

import com.alibaba.fastjson.JSON;
import com.gartevia.app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CityListResponse extends BaseResponse {
	private static final long serialVersionUID = -2661928611736320555L;

	public List<City> result;

	public static class City implements Serializable {
		private static final long serialVersionUID = 4380122336364422316L;

		public String pinyin;

		public String name;
	}

	/**
	 * Parses the constant string on every call, first as an object and then its result array as
	 * City objects, so each caller gets a freshly built list of 17 entries.
	 */
	public static List<City> getCitys() {
		String result = "{\"result\":[{\"pinyin\":\"changsha\",\"name\":\"长沙\"},{\"pinyin\":\"chengdu\",\"name\":\"成都\"},{\"pinyin\":\"chongqing\",\"name\":\"重庆\"},{\"pinyin\":\"fuzhou\",\"name\":\"福州\"},{\"pinyin\":\"guangzhou\",\"name\":\"广州\"},{\"pinyin\":\"hangzhou\",\"name\":\"杭州\"},{\"pinyin\":\"hefei\",\"name\":\"合肥\"},{\"pinyin\":\"jinan\",\"name\":\"济南\"},{\"pinyin\":\"kunming\",\"name\":\"昆明\"},{\"pinyin\":\"liuzhou\",\"name\":\"柳州\"},{\"pinyin\":\"nanchang\",\"name\":\"南昌\"},{\"pinyin\":\"nanjing\",\"name\":\"南京\"},{\"pinyin\":\"shanghai\",\"name\":\"上海\"},{\"pinyin\":\"shenyang\",\"name\":\"沈阳\"},{\"pinyin\":\"shenzhen\",\"name\":\"深圳\"},{\"pinyin\":\"shijiazhuang\",\"name\":\"石家庄\"},{\"pinyin\":\"zhengzhou\",\"name\":\"郑州\"}]}";

		return JSON.parseArray(JSON.parseObject(result).getString("result"), City.class);
	}
	
	/**
	 * Exact, case-sensitive match on pinyin that returns null when nothing matches; pinyin must
	 * not be null because equals is called on it. For example, "hefei" yields 合肥 while "Hefei"
	 * yields null.
	 */
	public static String getCityName(String pinyin){
		String name = null;
		for (City city : getCitys()) {
			if(pinyin.equals(city.pinyin)){
				name = city.name;
				break;
			}
		}
		return name;
	}

	/**
	 * Reverse lookup from display name to pinyin. The comparison is called on the table entry, so
	 * a null curCity matches nothing and null is returned.
	 */
	public static String getCurrentCityPinYin(String curCity){
		String name = null;
		for (City city : getCitys()) {
			if(city.name.equalsIgnoreCase(curCity)){
				name = city.pinyin;
				break;
			}
		}
		return name;
	}
}
