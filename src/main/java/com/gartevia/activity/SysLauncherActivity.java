/*
 * Shows a splash screen that fades in and then runs start-up as a chain of steps. The end of the
 * fade posts a SysConfigEvent, and its handler fetches the server config. When that request
 * finishes, it posts a GeocodeEvent with the current location. A non-null location starts a
 * reverse-geocode request, and when that finishes the city is stored and the app moves to the next
 * screen. A null location is retried by reposting the event until retryNo runs out, and then the
 * default city values are stored and the same exit is taken. Screen size and density are copied
 * into the static AppConstant fields for other screens.
 */
package com.gartevia.activity;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.log.AxLog;
import com.framework.sdk.app.net.AxNetWorkUtil;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.igexin.sdk.PushManager;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.map.LocationManager;
import com.gartevia.config.AppConstant;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.CityListResponse;
import com.gartevia.event.GeocodeEvent;
import com.gartevia.event.SysConfigEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.http.Header;

/**
 * The window is full screen with no title, and its content is the sys_start layout.
 */
@Fullscreen
@WindowFeature({ Window.FEATURE_NO_TITLE })
@HierarchyViewerSupport
@EActivity(R.layout.sys_start)
public class SysLauncherActivity extends BaseFragmentActivity {

	@ViewById
	FrameLayout frameLayout;

	@ViewById
	TextView message;

	private AlphaAnimation alpAnimation;

	@AfterViews
	@Override
	public void initView() {

		/**
		 * 初始化闪屏页面
		 */
		alpAnimation = new AlphaAnimation(0.1f, 1.0f);
		// The fade goes from 10% to full opacity over 1000 ms. The config request waits for the
		// fade to end, unless onConnect posts the event first.
		alpAnimation.setDuration(1000);
		alpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				publishProgressUI("初始化-开始");
				// Posting the event, instead of calling doGetSysConfigTask directly, sends the
				// start through initEvent, which is the same entry point onConnect uses.
				mEventBus.post(new SysConfigEvent());
			}
		});

		frameLayout.startAnimation(alpAnimation);

	}

	// Runs after initView once the views are bound. The location update started here is read
	// later, when the config request finishes and posts its GeocodeEvent.
	@AfterViews
	@Trace
	@Override
	public void initData() {

		/**
		 * 定位
		 */
		LocationManager.getInstance().updateLocation();

		/**
		 * 推送
		 */
		PushManager.getInstance().initialize(this);

		/**
		 *定义屏幕尺寸
		 */
		DisplayMetrics metric = new DisplayMetrics();
		// Sizes are read in pixels. For example, a 720x1280 screen at density 2.0 stores width
		// 720, height 1280 and density 2.0 in AppConstant.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		AxLog.d("device screen: " + width + "*" + height + " desity: " + density);
		AppConstant.height = height;
		AppConstant.width = width;
		AppConstant.density = density;

	}

	// Otto delivers each posted event here. The event's type decides the step, and events of any
	// other type are ignored.
	@Override
	@Subscribe
	@Trace
	public void initEvent(Object event) {

		/**
		 * 初始化配置文件
		 */
		if (event instanceof SysConfigEvent) {

			doGetSysConfigTask();

		}

		/**
		 * 逆地址解析
		 */

		else if (event instanceof GeocodeEvent) {
			/** 重连接机制 */
			retryNo--;

			BDLocation location = ((GeocodeEvent) event).location;

			// retryNo starts at 3 and is decremented before this check. While the location stays
			// null, the first two events repost, with messages counting 2 then 1. The third event
			// brings retryNo to 0 and gives up.
			if (location == null) {
				publishProgressUI("重新第" + retryNo + "次定位");
				if (retryNo <= 0) {
					publishProgressUI("定位失败");
					// On giving up, curCity and curCityPinYin still hold "default" unless an
					// earlier geocode set them. Those values are stored before leaving.
					mApp.getAxConfig().setString("cur_cityname", curCity);
					mApp.getAxConfig().setString("cur_citypinyin", curCityPinYin);
					doCheckNew();
				} else {
					// The location is read again from LocationManager, so a fix that arrived since
					// the last attempt is used. Nothing here waits between attempts.
					mEventBus.post(new GeocodeEvent(LocationManager.getInstance().getLocation()));
				}
			} else {
				// A location exists, so the reverse-geocode request takes over. Its onFinish does
				// the storing and navigation.
				doGetLocalCityFromBaidu(location.getLatitude(), location.getLongitude());
			}
		}

	}

	// Network-connect callback from the base class. It posts SysConfigEvent again, so the whole
	// start-up chain reruns from the config request.
	@Override
	public void onConnect(AxNetWorkUtil.netType type) {
		super.onConnect(type);

		publishProgressUI("初始化-开始");

		mEventBus.post(new SysConfigEvent());

	}

	// Each message is set on the text view 2000 ms after the call, on the UI thread. Messages keep
	// their order, so every step's text appears two seconds late.
	@UiThread(delay = 2000, propagation = UiThread.Propagation.REUSE)
	void publishProgressUI(String content) {
		message.setText(content);
	}

	@Trace
	void doGetSysConfigTask() {

		TextHttpResponseHandler handler = new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				publishProgressUI("连接-准备");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {
					SysConfigMoudel sysConfigResponse = AxBaseResult.JSONRest.parseAs(SysConfigMoudel.class,
							responseString);
					// The config is stored globally only when the parsed response has a result and
					// reports success. In every other case nothing is stored and only the failure
					// text is shown.
					if (sysConfigResponse.result != null && sysConfigResponse.Success()) {
						SysConfigMoudel.setSysConfigMoudel(sysConfigResponse);
						publishProgressUI("连接-成功");
					} else {
						publishProgressUI("连接-失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error goes to onFailure, so it shows the same failure text plus a
					// toast with the HTTP status. For example, a malformed body on a 200 response
					// shows 网络请求失败(200).
					onFailure(statusCode, headers, responseString, e);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				publishProgressUI("连接-失败");
				showToast(String.format("网络请求失败(%d)", statusCode));
			}

			@Override
			public void onFinish() {
				
				// onFinish runs after either success or failure, so a failed or unparseable config
				// never stops start-up. The location step follows in every case.
				mEventBus.post(new GeocodeEvent(LocationManager.getInstance().getLocation()));

			}

		};
		AxHttpClient.get(AppUrl.CONFIG_URL, handler);
	}

	@Trace
	void doGetLocalCityFromBaidu(double lat, double lon) {

		// The coordinates are joined as lat,lon, so 39.9 and 116.4 give location=39.9,116.4, and
		// the response is requested as JSON.
		String url = AppUrl.BAIDU_API_GEOCODE + "?location=" + lat + "," + lon
				+ "&output=json&key=YOUR_BAIDU_MAP_KEY";

		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				publishProgressUI("定位-准备");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {
					if (!TextUtils.isEmpty(responseString)) {

						JSONObject jobject = JSON.parseObject(responseString);
						JSONObject result = jobject.getJSONObject("result");
						// If result or addressComponent is missing, getJSONObject returns null and
						// the next call throws. The catch only prints the error, so the city stays
						// unchanged and onFinish still moves on.
						JSONObject addressComponent = result.getJSONObject("addressComponent");
						String city = addressComponent.getString("city");
						if (!TextUtils.isEmpty(city)) {
							// Every 市 character is removed, so 北京市 becomes 北京. The stripped name
							// is what is stored and passed to the pinyin lookup.
							curCity = city.replace("市", "");
							curCityPinYin = CityListResponse.getCurrentCityPinYin(curCity);
							publishProgressUI("定位-成功");
						} else {
							publishProgressUI("定位-失败");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				publishProgressUI("定位-失败");
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the current city values, whether found or
				// still default, are saved before navigation.
				mApp.getAxConfig().setString("cur_cityname", curCity);
				mApp.getAxConfig().setString("cur_citypinyin", curCityPinYin);
				doCheckNew();
			}
		};

		AxHttpClient.get(url, handler);
	}

	// is_start defaults to true, so a first launch goes to the welcome pager. SysStartActivity's
	// button sets it to false, and after that launches go straight home. The launcher is then left
	// via onBackPressed.
	void doCheckNew() {
		publishProgressUI("初始化-结束");

		if (mApp.getAxConfig().getBoolean("is_start", true)) {
			gotoActivity(SysStartActivity_.class);
		} else {
			gotoActivity(SysHomeActivity_.class);
		}
		onBackPressed();
	}

	// Geocode attempts left, counted down in initEvent.
	private int retryNo = 3;
	// Fallback city values. They are overwritten only when a reverse-geocode response contains a
	// non-empty city.
	public String curCityPinYin = "default";
	public String curCity = "default";

	@Override
	protected int getFragmentContainerId() {
		// Returns 0 as the container id, because the splash hosts no fragments.
		return 0;
	}

}
