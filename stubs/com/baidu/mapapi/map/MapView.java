// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.MapView (the SDK is served by no registry).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view without map tiles: it holds its controller and overlays, and shows popups
 * (PopupOverlay) as child views.
 */
public class MapView extends FrameLayout {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Redraws the map after overlays changed.
	 */
	public void refresh() {
		invalidate();
	}
}
