// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.ChatService;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * Entry point of the chat client. Everything runs in this process on ChatService's state;
 * callbacks come on the main thread with code 0 on success (ChatService lists the error codes).
 */
public final class JMessageClient {

    private JMessageClient() {
    }

    /** Nothing to set up: the service lives in this process; msgRoaming is ignored. */
    public static void init(Context context, boolean msgRoaming) {
    }

    /** Creates a user; fails with 898001 "user exist" when the name is taken. */
    public static void register(String userName, String password, BasicCallback callback) {
        ChatService.register(userName, password, callback);
    }

    /** Logs in; fails with 801003 for an unknown user and 801004 for a wrong password. */
    public static void login(String userName, String password, BasicCallback callback) {
        ChatService.login(userName, password, callback);
    }

    /** Logs out; no event is sent. */
    public static void logout() {
        ChatService.logout();
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        return ChatService.getMyInfo();
    }

    /** Copies field (the nickname) from info to the logged-in user. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        ChatService.updateMyInfo(field, info, callback);
    }

    /** Makes avatar (an existing file) the logged-in user's avatar. */
    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        ChatService.updateUserAvatar(avatar, callback);
    }

    /** Reports the user named userName, or 801003 with null. */
    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        ChatService.getUserInfo(userName, callback);
    }

    /** The logged-in user's conversations, newest message first, in a new list (empty when logged out). */
    public static List<Conversation> getConversationList() {
        return ChatService.getConversationList();
    }

    /** The logged-in user's single conversation with userName (appKey null means ""), or null. */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return ChatService.getSingleConversation(userName, appKey);
    }

    /** Deletes the logged-in user's single conversation with userName (under that user's application key). */
    public static boolean deleteSingleConversation(String userName) {
        return ChatService.deleteSingleConversation(userName);
    }

    /** Marks the single conversation the app shows; the stand-in shows no notifications, so nothing depends on it. */
    public static void enterSingleConversation(String userName, String appKey) {
    }

    public static void exitConversation() {
    }

    /** Sends message without a read receipt. */
    public static void sendMessage(Message message) {
        ChatService.sendMessage(message, false);
    }

    /** Sends message with options (read receipt or not). */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        ChatService.sendMessage(message, options != null && options.isNeedReadReceipt());
    }

    /**
     * Registers receiver for events: its public one-argument methods onEvent(X) run at once on the
     * posting thread, onEventMainThread(X) on the main thread. Registering twice has no effect.
     */
    public static void registerEventReceiver(Object receiver) {
        ChatService.registerEventReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ChatService.unRegisterEventReceiver(receiver);
    }
}
