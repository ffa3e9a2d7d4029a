/*
 * Event carrying the UserAddress picked for order submission; subscribers read the public address
 * field.
 */
package com.gartevia.event;

import com.gartevia.entity.response.UserAddressListResponse;

/**
 * 提交订单选择地址
 */
public class OrderSelectAddressEvent {
    public UserAddressListResponse.UserAddress address;

    public OrderSelectAddressEvent(UserAddressListResponse.UserAddress address) {
        this.address = address;
    }

}
