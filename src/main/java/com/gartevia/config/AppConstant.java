/*
 * Holds app-wide constants: storage paths on the SD card, integer result codes, string keys, and
 * cache keys. It also holds mutable static screen metrics that other code assigns and reads.
 */
package com.gartevia.config;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class AppConstant {
	
	public static final String sdcardPath = "/mnt/sdcard/gartevia";
	
	public static final String Photo_file = "/mnt/sdcard/gartevia/photo/";
	
	public static final String Pictrue_file = "/mnt/sdcard/gartevia/pictrue/";
	
	/**
	 * Success is 1 and all three failure codes are negative, so a test of result < 0 covers every
	 * failure listed here.
	 */
	public static final int    RESULT_SUCCESS = 1;
	public static final int    RESULT_FAILURE = -1;
	public static final int    RESULT_IOERROR = -2;
	public static final int    NETWORK_ERROR  = -3;

	public static final String  IS_START      = "is_start";
	public static final String  CUR_CITYNAME  = "cur_cityname";
	public static final String  CUR_CITYPINYIN  = "cur_citypinyin";
	public static final String  SEL_CITYNAME  = "sel_cityname";
	public static final String  SEL_CITYPINYIN  = "sel_citypinyin";
	public static final String  SEDN_CODE =    "send_code";
	
	/**
	 * These are not final, so they stay at Java's default of 0 until some code assigns them.
	 */
	public static float density;
	public static int width;
	public static int height;

	/**
	 * Keys into the app cache; SysConfigMoudel stores and reads its data under SYS_CONFIG_CACHE
	 * and RETAIL_CATEGORY_CACHE.
	 */
	public static final String SYS_CONFIG_CACHE = "sys_config";
	public static final String CITY_LIST_CACHE = "city_list";
	public static final String RETAIL_CATEGORY_CACHE = "retail_category";
	public static final String SHOP_CART_LIST_CACHE="shop_cart_list";
	public static final String ADDRESS_LIST_CACHE="address_list";
	
}
