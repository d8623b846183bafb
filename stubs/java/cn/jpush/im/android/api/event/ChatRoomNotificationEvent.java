// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * Chat-room administrators were added or removed. The stand-in has no chat rooms and never sends
 * it by itself; tests can deliver one with ChatService.post.
 */
public class ChatRoomNotificationEvent {

    public enum Type {
        add_chatroom_admin,
        del_chatroom_admin
    }

    private final Type type;
    private final List<UserInfo> targetUsers;

    public ChatRoomNotificationEvent(Type type, List<UserInfo> targetUsers) {
        this.type = type;
        this.targetUsers = new ArrayList<>(targetUsers);
    }

    public Type getType() {
        return type;
    }

    /** Reports the users the event is about, with code 0, on the main thread. */
    public void getTargetUserInfoList(final GetUserInfoListCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success", new ArrayList<>(targetUsers));
            }
        });
    }
}
