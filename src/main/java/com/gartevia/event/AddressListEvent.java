package com.gartevia.event;

/**
 * 地址列表事件
 */
public class AddressListEvent {
}
