// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.event;

/**
 * A command (a JSON string, not shown as a message) sent to the logged-in user. The stand-in never
 * sends it by itself; tests can deliver one with ChatService.post.
 */
public class CommandNotificationEvent {

    public enum Type {
        single
    }

    private final Type type;
    private final String msg;

    public CommandNotificationEvent(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public Type getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
