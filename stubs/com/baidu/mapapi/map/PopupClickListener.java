// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.PopupClickListener (the SDK is served by no registry).
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/**
	 * index: which part of the popup was clicked (0 for a single view).
	 */
	void onClickedPopup(int index);
}
