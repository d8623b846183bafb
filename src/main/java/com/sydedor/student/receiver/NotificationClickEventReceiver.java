/*
 * Listens for chat notification clicks and opens ChatActivity on the single conversation the
 * clicked message belongs to, passing its target id, app key and title.
 */
package com.sydedor.student.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.sydedor.student.widget.activity.ChatActivity;

/**
 * 点击聊天通知时打开对应的单聊会话
 */

public class NotificationClickEventReceiver {
    private Context mContext;

    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        // Registering in the constructor means JMessageClient starts delivering events to onEvent
        // as soon as the object is built.
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(NotificationClickEvent event) {
        if (event == null) {
            return;
        }
        Message msg = event.getMessage();
        if (msg != null) {
            String targetID = msg.getTargetID();
            String appKey = msg.getFromAppKey();
            Intent notificationIntent = new Intent(mContext, ChatActivity.class);
            Conversation conv = JMessageClient.getSingleConversation(targetID, appKey);

            notificationIntent.putExtra("targetId",targetID);
            notificationIntent.putExtra("targetAppKey",appKey);
            notificationIntent.putExtra("conv_title",conv.getTitle());
            // Clears the unread count for the conversation about to be opened.
            conv.resetUnreadCount();
            // NEW_TASK is needed to start an activity from a non-Activity context; CLEAR_TOP
            // reuses an existing ChatActivity in the task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(notificationIntent);
        }
    }
}
