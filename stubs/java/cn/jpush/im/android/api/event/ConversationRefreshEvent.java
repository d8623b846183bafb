// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

/**
 * A conversation's information has changed. The stand-in never sends it by itself; tests can
 * deliver one with ChatService.post.
 */
public class ConversationRefreshEvent {

    public enum Reason {
        CONVERSATION_INFO_UPDATED
    }

    private final Reason reason;
    private final Conversation conversation;

    public ConversationRefreshEvent(Reason reason, Conversation conversation) {
        this.reason = reason;
        this.conversation = conversation;
    }

    public Reason getReason() {
        return reason;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
