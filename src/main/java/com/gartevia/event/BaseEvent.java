package com.gartevia.event;

/**
 * event事件基类
 */
public class BaseEvent {
    

    /**
     * 更新收货地址的触发事件
     */
    public class AddressListEvent {

    }
}
