package com.gartevia.event;

/**
 * 获取评论列表触发事件
 */
public class GetCommentsListEvent {
}
