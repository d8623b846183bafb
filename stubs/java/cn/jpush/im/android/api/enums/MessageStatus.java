// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.enums;

/**
 * State of a message: an outgoing message is send_going until JMessageClient.sendMessage stores it
 * (send_success) or refuses it (send_fail); a received message is receive_success.
 */
public enum MessageStatus {
    send_success,
    send_fail,
    send_going,
    receive_success
}
