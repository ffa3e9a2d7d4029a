package com.gartevia.event;

/**
 * 系统配置事件
 */
public class SysConfigEvent {
}
