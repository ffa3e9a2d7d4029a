/*
 * Cart-update event whose anim flag stays false unless passed true.
 */
package com.gartevia.event;

/**
 * 购物车更新事件
 */
public class CartUpdateEvent {
    public boolean anim = false;

    public CartUpdateEvent() {
    }

    public CartUpdateEvent(boolean anim) {
        this.anim = anim;
    }
}
