/*
 * Shows one store on a map from the lat, lon, name and address passed as extras, and offers
 * navigation to it. initView starts location, places a store marker and a popup with the name and
 * address, then registers a receiver for the bdgps broadcast. The first such broadcast adds the
 * user's own marker, centres the map halfway between user and store, zooms to span both points and
 * writes the distance into the popup. The navigation menu item uses the stored location to open
 * the map app with a driving route, or that app's store listing if it is not installed. onDestroy
 * stops location and unregisters the receiver.
 */
package com.gartevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.map.LocationManager;
import com.gartevia.entity.moudel.RetailModel;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.retail_map)
@HierarchyViewerSupport
@OptionsMenu(R.menu.menu_navigate)
public class RetailMapActivity extends BaseFragmentActivity{

	/**
	 * Gates the latitude debug log in the receiver; nothing in this class sets it to true.
	 */
	private boolean						isLog		= false;

	@ViewById
	MapView								map;

	@Extra
	String								lat, lon, address, name;

	private PopupOverlay				pop;
	private PopView						popView;
	private MapController				mapController;
	private BDLocation					mBDLocation;
	private MyLocationOverlay			myLocationOverlay;

	private GeoPoint					storeGp;
	private MyOverlay					mOverlay;
	private LocationManager				locationManager;

	/**
	 * Handles at most one broadcast: it unregisters itself at the top of onReceive, and runed
	 * blocks any repeat.
	 */
	private BroadcastReceiver			rec			= new BroadcastReceiver() {

		// Latitude and longitude gaps between store and user in microdegrees, used as the zoom
		// span.
		int		clat, clon;
		boolean	runed	= true;

		@Override
		public void onReceive(Context context, Intent intent) {
			context.unregisterReceiver(this);
			if (intent.getAction() == "bdgps" && runed) {
				runed = false;
				// Takes the latest fix from the LocationManager singleton and keeps it for the
				// navigation item.
				mBDLocation = LocationManager.getInstance().getLocation();
				if (isLog) {
					Log.i("RetailMapActivity", "bdl.getLatitude() = " + mBDLocation.getLatitude());
				}
				// Converts degrees to microdegrees: 31.2304 becomes 31230400, and the int cast
				// drops any remaining fraction.
				GeoPoint gp = new GeoPoint((int) (mBDLocation.getLatitude() * 1E6), (int) (mBDLocation.getLongitude() * 1E6));

				LocationData locData = new LocationData();
				locData.latitude = mBDLocation.getLatitude();
				locData.longitude = mBDLocation.getLongitude();
				locData.direction = mBDLocation.getDerect();
				myLocationOverlay.setData(locData);
				// 绘制图层ItemizedOverlay
				OverlayItem item = new OverlayItem(gp, "您当前所在位置", "您当前所在位置");

				Drawable loc = RetailMapActivity.this.getResources().getDrawable(R.drawable.my_location);
				item.setMarker(loc);

				// mOverlay already holds the store marker, so the user's marker becomes its second
				// item.
				mOverlay.addItem(item);

				// 位置定位
				clat = (storeGp.getLatitudeE6() - gp.getLatitudeE6());
				// For example, a store at 31500000 and a user at 31400000 give a span of 100000
				// and a centre latitude of 31450000, which keeps both points on screen.
				clon = (storeGp.getLongitudeE6() - gp.getLongitudeE6());
				GeoPoint mGeoPoint = new GeoPoint((storeGp.getLatitudeE6() + gp.getLatitudeE6()) / 2, (storeGp.getLongitudeE6() + gp.getLongitudeE6()) / 2);
				mapController.setCenter(mGeoPoint);
				double dis = DistanceUtil.getDistance(gp, storeGp);
				java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
				// The distance is formatted to at most two decimals (1234.5678 becomes 1234.57)
				// before RetailModel.getDis turns it into display text.
				popView.setDistance("距离" + RetailModel.getDis(df.format(dis)));
				mapController.zoomToSpan(clat, clon);
				// A redraw is needed for the overlay and popup changes to show.
				map.refresh();
			}
		}
	};

	@Override
	@OptionsItem(R.id.item_navigate)
	public void initMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.item_navigate) {
			try {
				boolean isBaiduMapInstalled = isAvilible(this, "com.baidu.BaiduMap");
				if (isBaiduMapInstalled) {
					if (mBDLocation != null) {
						Intent i1 = null;
						// The route starts at the stored fix and ends at the lat and lon extras in
						// driving mode; Intent.getIntent parses this intent-scheme URI into an
						// intent aimed at the map app's package.
						String uri = "intent://map/direction?origin=latlng:+" + mBDLocation.getLatitude() + "," + mBDLocation.getLongitude() + "|name:我的位置" + "&destination=latlng:+" + lat + "," + lon + "|name:终点" + "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
						try {
							i1 = Intent.getIntent(uri);
							startActivity(i1);
						} catch (URISyntaxException e) {
							Log.e("intent", e.getMessage());
						}
					} else {
						// With no fix yet, this only restarts the location client, so the user
						// must tap again once a location exists.
						locationManager.reStartLocationClient(1000);
					}

				} else {
					// When the app is not installed, its store listing opens instead.
					Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("无法打开导航");
			}
		}

	}

	@Override
	@AfterViews
	@Trace
	public void initView() {
		mActionBar.setTitle("地图查看");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		// 定位
		locationManager = LocationManager.getInstance();
		locationManager.reStartLocationClient(1000);
		mBDLocation = LocationManager.getInstance().getLocation();

		// 地图
		mapController = map.getController();
		mapController.setZoom(25);
		mapController.enableClick(true);
		map.setBuiltInZoomControls(true);

		// 定位图层
		myLocationOverlay = new MyLocationOverlay(map);
		myLocationOverlay.enableCompass();
		myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		// 添加定位图层
		map.getOverlays().add(myLocationOverlay);

		// The receiver later reads storeGp, mOverlay and popView, so they must be set before it
		// fires.
		storeGp = new GeoPoint((int) (Double.valueOf(lat) * 1E6), (int) (Double.valueOf(lon) * 1E6));
		// The locate drawable is the default marker for items without their own, so the store item
		// uses it while the user item sets my_location.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.locate), map);
		OverlayItem item1 = new OverlayItem(storeGp, "覆盖物1", "");
		mOverlay.addItem(item1);

		map.getOverlays().add(mOverlay);
		pop = new PopupOverlay(map, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				// Tapping the popup hides it.
				pop.hidePop();
			}
		});
		popView = new PopView(this);
		popView.setStoreName(name);
		popView.setAddress(address);
		// 25 is the popup's vertical offset from the store point.
		pop.showPopup(popView, storeGp, 25);

		IntentFilter filter = new IntentFilter();
		filter.addAction("bdgps");
		registerReceiver(rec, filter);

		map.refresh();
	}

	/**
	 * Lists every installed package and checks it for the name; a null list from the package
	 * manager yields false.
	 */
	private static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	public static Drawable convertViewToDrawable(View view) {

		// Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at the
		// origin, and wraps its drawing-cache bitmap in a drawable.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return new BitmapDrawable(bitmap);

	}

	/**
	 * Item overlay holding the store and user markers; both tap handlers pass straight to the
	 * parent.
	 */
	class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			return super.onTap(index);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return super.onTap(pt, mapView);
		}
	}

	/**
	 * Popup content inflated from retail_map_pop: t1 holds the store name, t2 the distance and t3
	 * the address.
	 */
	class PopView extends LinearLayout {

		public PopView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.retail_map_pop, this);
		}

		public void setAddress(String text) {
			setText(R.id.t3, text);
		}

		public void setDistance(String text) {
			setText(R.id.t2, text);
		}

		public void setStoreName(String text) {
			setText(R.id.t1, text);
		}

		private void setText(int id, String text) {
			TextView tv = ((TextView) findViewById(id));
			tv.setText(text);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and clears the reference, so a repeated call skips this step.
		if (locationManager != null) {
			locationManager.destory();
			locationManager = null;
		}
		try {
			unregisterReceiver(rec);
		} catch (IllegalArgumentException e) {
			// already unregistered by its first broadcast
		}
		super.onDestroy();
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

}
