/*
 * Base Application that wires up process-wide services at startup. onCreate sets up dev-mode
 * StrictMode and the logger before super.onCreate, then stores the instance and creates cache,
 * config, image loader, crash handler and network observer in that order, finally reading device
 * and package info. Network changes flow from AxNetworkStateReceiver through an anonymous observer
 * into onConnect and onDisConnect, which record availability and forward to the activity
 * registered with setAxCurrentActivity.
 */
package com.framework.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.framework.sdk.app.cache.AxCache;
import com.framework.sdk.app.exception.AxExceptionUncaught;
import com.framework.sdk.app.fragment.AxBaseFragmentFrameActivity;
import com.framework.sdk.app.image.AxImageLoader;
import com.framework.sdk.app.net.AxNetChangeObserver;
import com.framework.sdk.app.net.AxNetWorkUtil;
import com.framework.sdk.app.net.AxNetworkStateReceiver;
import com.framework.sdk.app.prefs.AxConfigImpl;
import com.framework.sdk.app.prefs.AxConfigToPreference;
import com.framework.sdk.app.prefs.AxConfigToProperties;
import com.framework.sdk.config.AxGlobal;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.framework.sdk.utils.AxStringUtil;

import darks.log.Logger;

public abstract class AxBaseApplication extends Application {

	/**
	 * Set in onAfterCreateApplication, so getAxApplication returns null until onCreate has run.
	 */
	private static AxBaseApplication mApplication;

	private AxBaseManager mActivityManager;
	private AxBaseFragmentFrameActivity mCurrentActivity;
	
	private AxConfigImpl mConfig;
	private AxCache mCache;
	private ImageLoader mImageLoader;
	private AxExceptionUncaught mUncaughtException;
	
	private AxNetChangeObserver netChangeObserver;
	/**
	 * Written only by the network callbacks, so it reads false until the first onConnect arrives.
	 */
	private Boolean networkAvailable = false;
	
	//系统参数
	public String deviceid;
	public String version;
	public int versionCode;
	public String osVersion;
	public String mobileType;
	/**
	 * One instance with default values; getLayoutParams returns it directly, so any change a
	 * caller makes is seen by every later caller.
	 */
	private WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		// Dev-mode policies and the logger are set up before super.onCreate, the services only
		// after it.
		onBeforeCreateApplication();
		super.onCreate();
		onAfterCreateApplication();
	}
	
	private void onBeforeCreateApplication(){
		// 开发模式下设定
		if (AxGlobal.DEVELOPERS) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.allowThreadDiskReads();
				StrictMode.allowThreadDiskWrites();
				// This thread policy replaces whatever the two allow calls set; both policies
				// detect all violations and only log them.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectAll()
						.penaltyLog()
						.build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectAll()
						.penaltyLog()
						.build());
			}
		}
		
		// 初始化日志系统
		Logger.Android.setApplication(this,true);
		
	}
	
	private void onAfterCreateApplication(){
		// 保存应用程序引用
		mApplication = this;

		// 初始化缓存系统
		getAxCache();
		
		// 初始化配置系统
		getAxConfig();
		
		// 初始化图片加载系统
		initImageLoader();
		// initImageLoader must come first, since the library singleton cached here has to be
		// initialised before it can display images.
		getAxImageLoader();
		
		// 初始化全局异常捕捉
		Thread.setDefaultUncaughtExceptionHandler(getUncaughtExceptionHandler());
		
		//初始化NetChangeObserver
		netChangeObserver = new AxNetChangeObserver(){	    
		    // Each override runs the no-op base method, then forwards to the application's
		    // protected hook, so subclasses customise by overriding onConnect or onDisConnect
		    // here.
		    public void onConnect(AxNetWorkUtil.netType type) {
		        super.onConnect(type);
		        AxBaseApplication.this.onConnect(type);
		    }
		    public void onDisConnect() {
		        super.onDisConnect();
		        AxBaseApplication.this.onDisConnect();
		    }
		};
		// The observer is added before the receiver is registered, and onTerminate removes it
		// again.
		AxNetworkStateReceiver.registerObserver(netChangeObserver);
		AxNetworkStateReceiver.registerNetworkStateReceiver(this);
		
		//初始化系统参数，android系统参数，一般不需要自己修改，除非想改系统参数
		initSystemParams();
	}

	public static AxBaseApplication getAxApplication() {
		return mApplication;
	}
	
	public AxBaseManager getAxFAManager() {
		if (mActivityManager == null) {
			mActivityManager = AxBaseManager.getAppManager();
		}
		return mActivityManager;
	}
	
	public void setAxCurrentActivity(AxBaseFragmentFrameActivity currentActivity) {
		// Only this activity receives the network callbacks; while it is null they update
		// networkAvailable only.
		this.mCurrentActivity = currentActivity;
	}
	
	public AxBaseFragmentFrameActivity getAxCurrentActivity() {
		return mCurrentActivity;
	}
	
	public void exitApp(Boolean backgroundRun){
		getAxFAManager().AppExit(this, backgroundRun);
	}
	
	public AxCache getAxCache() {
		if (mCache == null) {
			mCache = AxCache.get(getApplicationContext());
		}
		return mCache;
	}
	
	/**
	 * Type 0 picks the preference config; 1 and every other value pick the properties config. Each
	 * call replaces mConfig, so later calls to getAxConfig() return the last one chosen, loading
	 * it first if it has not been loaded yet.
	 */
	public AxConfigImpl getAxConfig(int confingType) {
		if (confingType == 0) {
			mConfig = AxConfigToPreference.getPreferenceConfig(getApplicationContext());
		}else if (confingType == 1){
			mConfig = AxConfigToProperties.getPropertiesConfig(getApplicationContext());
		}else{
			mConfig = AxConfigToProperties.getPropertiesConfig(getApplicationContext());
		}
		if (!mConfig.isLoadConfig()){
			mConfig.loadConfig();
		}
		return mConfig;
	}
	
	public AxConfigImpl getAxConfig() {
		// With no config chosen yet the preference config becomes the default; startup calls this,
		// so that is what applies unless a subclass switches.
		if (mConfig == null) {
			getAxPreferenceConfig();
		}
		return mConfig;
	}
	
	public AxConfigImpl getAxPreferenceConfig() {
		return getAxConfig(0);
	}
	
	public AxConfigImpl getAxPropertiesConfig() {
		return getAxConfig(1);
	}
	
    private void initImageLoader(){
    	// Priority NORM_PRIORITY - 2 = 3, below normal threads; the disk cache is capped at 50 *
    	// 1024 * 1024 = 52,428,800 bytes; LIFO runs the most recent requests first.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

	    // Initialize ImageLoader with configuration.
	    ImageLoader.getInstance().init(config);
    }
    
	public ImageLoader getAxImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = AxImageLoader.getInstance(getApplicationContext());
		}
		return mImageLoader;
	}

	private AxExceptionUncaught getUncaughtExceptionHandler() {
		if (mUncaughtException == null) {
			mUncaughtException = AxExceptionUncaught.getInstance(getApplicationContext());
		}
		return mUncaughtException;
	}
	
	/** 网络连接上时的事件通知消息  **/
	protected void onConnect(AxNetWorkUtil.netType type) { 
		// The flag is updated before the activity is told, so the activity sees the new state if
		// it queries it.
		networkAvailable = true;
		if (mCurrentActivity != null)
			mCurrentActivity.onConnect(type);
	}

	/** 当前没有网络连接  **/
	protected void onDisConnect() {
		networkAvailable = false;
		if (mCurrentActivity != null)
			mCurrentActivity.onDisConnect();
	}
	protected Boolean isNetworkAvailable() {
		return networkAvailable;
	}
	
	/**
	 * 从PackageInfo中获取系统参数
	 */
	private void initSystemParams(){
		PackageManager pm = getApplicationContext().getPackageManager();
		PackageInfo packageInfo;
		try {
			// If our own package is not found, the exception skips every assignment below, leaving
			// all the parameter fields null or 0.
			packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			deviceid = getDeviceImei();
			osVersion = android.os.Build.VERSION.RELEASE;
			mobileType = android.os.Build.MODEL;
			if (packageInfo != null) {
				version = packageInfo.versionName;
				versionCode = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 获取设备IMEI，取不到时返回全零
	 * 
	 * @return
	 */
	private String getDeviceImei() {
		TelephonyManager mphonemanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Start from the fallback so a missing telephony service still yields a non-empty id; the
		// same fallback replaces an empty or null result.
		String imei = "000000000000000";
		if (mphonemanger != null) {
			imei = mphonemanger.getDeviceId();
		}
		if (AxStringUtil.isEmpty(imei)) {
			imei = "000000000000000";
		}
		return imei;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the in-memory image cache is dropped; the disk cache is kept.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// 卸载网络监听
		AxNetworkStateReceiver.removeRegisterObserver(netChangeObserver);
	}

	/**
	 * 屏幕相关参数，一般不需要自己修改.用于一般的Dialog设置LayoutParams
	 * 
	 * @return
	 */
	public WindowManager.LayoutParams getLayoutParams() {
		return wmlp;
	}

	/**
	 * 设置image默认显示图片，一般不需要自己修改.
	 * 
	 * @param defaultImage
	 */
	public void setDefaultImage(int defaultImage) {
		// Writes a process-wide static, so every later reader of the default image sees it.
		AxGlobal.DEFAULY_IMAGE = defaultImage;
	}

	public void setDefaultListImage(int defaultLoadImage, int defaultEmptyImage,
			int defaultFailImage) {
		// These reach AxImageLoader.getOptions() only if set before its options are first built,
		// because that object is cached once created.
		AxGlobal.DEFAULY_LOADING_IMAGE = defaultLoadImage;
		AxGlobal.DEFAULY_EMPTY_IMAGE = defaultEmptyImage;
		AxGlobal.DEFAULY_FAIL_IMAGE = defaultFailImage;
	}
	
}
