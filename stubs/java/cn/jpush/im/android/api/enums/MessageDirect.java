// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.enums;

/** Whether a message was sent by the conversation's owner or received from its target. */
public enum MessageDirect {
    send,
    receive
}
