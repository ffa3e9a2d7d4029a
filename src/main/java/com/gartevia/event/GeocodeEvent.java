/*
 * Event carrying one Baidu SDK BDLocation result in a public field.
 */
package com.gartevia.event;

import com.baidu.location.BDLocation;

/**
 * 百度SDK定位结果事件
 */
public class GeocodeEvent {
	public BDLocation location;

	public GeocodeEvent(BDLocation location) {
		this.location = location;
	}
}
