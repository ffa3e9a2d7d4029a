/*
 * Event carrying one push clientId string in a public field.
 */
package com.gartevia.event;

/**
 * 获取推送clientId事件
 */
public class GetClientIdEvent {

    public String clientId;

    public GetClientIdEvent(String clientId) {
        this.clientId = clientId;
    }

    
}
