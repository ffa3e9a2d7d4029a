/*
 * Collects the endpoint URLs the app requests, each built by string concatenation from one of a
 * few base hosts: the main store host, an ads and lottery host, a games page, a chat server, and a
 * map geocoding service. Entries containing %s are format templates, not usable URLs. The %s
 * markers are java.util.Formatter specifiers, so String.format fills them in order, and every
 * marker needs an argument. Entries without %s are complete as written.
 */
package com.gartevia.config;

/**
 * Contains only public static final String constants, with no methods or instance state.
 */
public class AppUrl {


	/**
	 * Every URL built from this value is a compile-time constant. Java inlines such constants into
	 * the classes that use them, so a change here takes effect in those classes only after they
	 * are recompiled too.
	 */
	public static final String URL_HOST = "http://app.store.example";
	
	//获取系统配置信息
	public static final String CONFIG_URL      =URL_HOST+"/mapi/gartevia/sys_config_query";
	//用户登陆
	public static final String USER_LOGIN_URL  =URL_HOST+"/mapi/apptoken001/login";
	//注册密码
	public static final String REGISTER_URL    =URL_HOST+"/mapi/apptoken001/mobile_register"; 
	//获取注册验证码
	public static final String GET_REGISTER_CODE_URL = URL_HOST+"/mapi/apptoken001/mobile_reg_valicode";
	
	//找回密码
	public static final String find_password = URL_HOST + "/mapi/apptoken001/find/password";

	//修改新密码
	public static final String update_password = URL_HOST + "/mapi/apptoken001/%s/update_password";


	//获取城市列表
	public static final String CITY_LIST_URL   =URL_HOST+"/mob/apptoken001/cities";
	//获取便利店活动列表
	public static final String RETAIL_PROMOTIONS_URL=URL_HOST+"/retailstore/apptoken001/promotions/list";
	/**
	 * This template has one placeholder. For example, String.format(CITY_HOME, "x") yields
	 * URL_HOST followed by "/retailstore/gartevia/x/home/index".
	 */
	public static final String CITY_HOME=URL_HOST+"/retailstore/gartevia/%s/home/index";//便利店首页
	//获取城市分类下店铺列表
	public static final String HOME=URL_HOST+"/flagshipretailstore/gartevia/%s/list/index";
	
	/**
	 * This is a complete URL on its own host and is not prefixed by URL_HOST.
	 */
	public static final String GAME_URL="http://games.store.example/gamelist.html";
	//获取便利店详情
	public static final String RETAIL_HOME = URL_HOST + "/flagshipretailstore/gartevia/one_detail";
	//获取便利店详情
	public static final String RETAIL_DETAIL_URL = URL_HOST + "/retailstore/apptoken001/detail";
	//同城优惠列表
	public static final String NEARBY_PROMOTIONS_LIST_URL = URL_HOST + "/retailstore/apptoken001/nearby_promotions_list";
	
	//用户收藏列表
	public static final String FAVOURITE_LIST_URL = URL_HOST + "/mapi/apptoken001/%s/user/favorites/index";
	//用户添加商户收藏
	public static final String ADD_FAVOURITE_URL = URL_HOST + "/mapi/apptoken001/%s/user/favorite/%s/add";
	//用户删除商户收藏
	public static final String DELETE_FAVOURITE_URL = URL_HOST + "/mapi/apptoken001/%s/user/favorite/%s/delete";

	
	//添加商品评论
	public static final String ADD_COMMENT_URL= URL_HOST + "/mapi/apptoken001/%s/retail/%s/comment/add";
	
	//用户获取个人绑定的优惠码
	public static final String COUPONS_LIST_URL = URL_HOST + "/retailstore/apptoken001/%s/get_choujiang_code";
	
	//用户获取用户基本信息
	public static final String USER_PROFILE_URL = URL_HOST + "/mapi/apptoken001/%s/user/profile";
	//获取地址列表
	public static final String LOGISTICS_ADDRESS_LIST_URL = URL_HOST + "/mapi/apptoken001/%s/user/addresses";
	//添加或修改地址
	public static final String EDIT_LOGISTICS_ADDRESS_URL = URL_HOST + "/mapi/apptoken001/%s/user/address/edit";
	//删除地址
	public static final String DELETE_LOGISTICS_ADDRESS_URL = URL_HOST + "/mapi/apptoken001/%s/user/address/%s/delete";
	
	//订单检测接口,是否产品下架
	public static final String ORDERS_VERIFY_URL = URL_HOST + "/retailstore/apptoken001/%s/user/shoppingcart/verify";
	//订单列表
	public static final String ORDERS_LIST_URL = URL_HOST + "/retailstore/apptoken001/%s/user/order/list";
	//订单详情
	public static final String ORDERS_DETAIL_URL = URL_HOST + "/retailstore/apptoken001/%s/user/order/detail";
	//订单关闭(取消订单)
	public static final String ORDERS_ClOSE_URL = URL_HOST + "/retailstore/apptoken001/%s/user/order/close";
	//订单确认接口地址
	public static final String order_check=URL_HOST+"/mapi/gartevia/order_check_price";
	
	
	// 签到
	public static final String REGISTRATION = URL_HOST + "/mapi/apptoken001/%s/user_qiandao";
	// 我的签到记录
	public static final String MY_REGISTRATION = URL_HOST + "/mapi/apptoken001/%s/user_qiandao_detail";
	
	// 首页广告
	public static final String HOME_AD_URL = "http://cj.store.example/appads/";
	//查询城市当前的广告内容
	public static final String CITY_AD_URL= "http://cj.store.example/cityads/";
	/**
	 * This is the base of the ads host. HOME_AD_URL and CITY_AD_URL lie beneath it, but they are
	 * written out in full rather than built from this constant. Changing this value therefore does
	 * not move them.
	 */
	public static final String LOTTERY_URL = "http://cj.store.example/";  //抽奖
	
	
	//聊天服务器地址
	public static final String CHAT_HOST="http://203.0.113.10:9080/qg-api2";
	//获取最近联系人信息
	public static final String CONVERSATION_LIST_URL = CHAT_HOST + "/user/%s/conversations/";
	//获取聊天记录
	public static final String CONVERSATION_DETAIL = CHAT_HOST + "/conversations/%s/%s/messages";
	//发送消息到聊天服务器
	public static final String ADD_CONVERSATION = CHAT_HOST+"/conversations/add";
	//发送文本消息
	public static final String ADD_TEXT =  CHAT_HOST+"/conversations/%s/messages/addtext";
	//发送图片消息
	public static final String ADD_PIC= CHAT_HOST+"/conversations/%s/messages/addpic";
	//删除聊天信息
	public static final String DELETE_CONVERSATION_URL= CHAT_HOST+"/user/%s/%s/delete";
	//获取未读消息列表
	public static final String UNREAD_MESSAGE_LIST_URL=CHAT_HOST+"/message/%s/unread";
	//获取未读消息数量
	public static final String UNREAD_MESSAGE_COUNT_URL=CHAT_HOST+"/message/%s/unreadcount";
	//向聊天服务器更新最新RegisterId
	public static final String APP_UPDATE_REGISTORID=CHAT_HOST+"/PushRegist/addorUpdate";
	//发送消息到服务器，服务器推送消息到客户端
	public static final String SEND_MESSAGE_BY_PUSH=CHAT_HOST+"/PushRegist/%s/userSendMessage/2_0";
	
	/**
	 * This points to the Baidu map API rather than the app's own hosts. It carries no %s
	 * placeholder.
	 */
	public static final String BAIDU_API_GEOCODE = "http://api.map.baidu.com/geocoder";
	
}
