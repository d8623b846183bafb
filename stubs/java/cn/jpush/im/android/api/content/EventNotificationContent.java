// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * A notice shown in the chat instead of a user message. Its text is the string extra "msg": the app
 * sets it for its own notices, and the stand-in sets it for the notice that replaces a retracted
 * message.
 */
public class EventNotificationContent extends MessageContent {

    public EventNotificationContent() {
        super(ContentType.eventNotification);
    }

    @Override
    public String toString() {
        return "EventNotificationContent{" + getStringExtra("msg") + "}";
    }
}
