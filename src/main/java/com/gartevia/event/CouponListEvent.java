package com.gartevia.event;

/**
 * 优惠券列表触发事件
 */
public class CouponListEvent {
}
