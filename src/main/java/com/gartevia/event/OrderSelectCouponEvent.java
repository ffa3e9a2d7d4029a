/*
 * Event carrying the Coupon picked for order submission through a public field.
 */
package com.gartevia.event;

import com.gartevia.entity.response.CouponListResponse;

/**
 * 提交订单选择优惠券
 */
public class OrderSelectCouponEvent {
	public CouponListResponse.Coupon coupon;

	public OrderSelectCouponEvent(CouponListResponse.Coupon coupon) {
		this.coupon = coupon;
	}

}
