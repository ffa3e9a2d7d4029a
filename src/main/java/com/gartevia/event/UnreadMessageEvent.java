package com.gartevia.event;

/**
 * 未读消息事件
 */
public class UnreadMessageEvent {
}
