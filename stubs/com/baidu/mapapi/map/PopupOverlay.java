// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.PopupOverlay (the SDK is served by no registry).
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A popup above a point of the map. The shown view is added to the MapView as a child, and a click
 * on it reaches the listener as onClickedPopup(0).
 */
public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private View view;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		this.view = view;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
		mapView.addView(view);
	}

	public void hidePop() {
		if (view != null) {
			mapView.removeView(view);
			view = null;
		}
	}
}
