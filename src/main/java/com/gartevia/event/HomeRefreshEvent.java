package com.gartevia.event;

/**
 * 首页刷新事件
 */
public class HomeRefreshEvent {
}
