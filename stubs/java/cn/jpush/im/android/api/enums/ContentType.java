// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.enums;

/** Kind of a message content. */
public enum ContentType {
    text,
    image,
    eventNotification
}
