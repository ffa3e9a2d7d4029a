/*
 * Conversation-detail update event; dialog stays null unless the one-argument constructor supplies
 * it.
 */
package com.gartevia.event;

import android.app.Dialog;

/**
 * 更新会话详情事件
 */
public class UpdateConversationDetailEvent {

    public Dialog dialog;

    public UpdateConversationDetailEvent() {
    }

    public UpdateConversationDetailEvent(Dialog dialog) {
        this.dialog = dialog;
    }
}
