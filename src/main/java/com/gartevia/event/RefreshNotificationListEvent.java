package com.gartevia.event;

/**
 * 更新消息列表
 */
public class RefreshNotificationListEvent {
}
