package com.gartevia.event;

/**
 * 程序内触发切换城市事件
 */
public class ExchangeCityEvent {
}
