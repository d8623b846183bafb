// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.enums;

/** Kind of a conversation. The stand-in only creates single (one-to-one) conversations. */
public enum ConversationType {
    single,
    chatroom
}
