// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

/**
 * A single (one-to-one) conversation of one user (the owner) with another user (the target).
 * Messages are kept oldest first. Two Conversation objects are equal when they have the same
 * owner, target and application key: they are the same chat, and read the same messages.
 */
public class Conversation {

    private final UserInfo owner;
    private final UserInfo target;
    private final String targetAppKey;
    private final long createTime;
    private String extra = "";
    /** The chat's messages, shared by every object of the same chat. */
    final List<Message> messages;

    Conversation(UserInfo owner, UserInfo target, String targetAppKey, long createTime, List<Message> messages) {
        this.owner = owner;
        this.target = target;
        this.targetAppKey = targetAppKey;
        this.createTime = createTime;
        this.messages = messages;
    }

    /**
     * Returns the logged-in user's single conversation with userName, creating it (and the user
     * userName, if unknown) when there is none. A null appKey means "". Returns null when nobody is
     * logged in or userName is empty.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ChatService.createSingleConversation(userName, appKey);
    }

    /** An id made of owner, target and application key. */
    public String getId() {
        return "single_" + owner.getUserName() + "_" + target.getUserName() + "_" + targetAppKey;
    }

    public ConversationType getType() {
        return ConversationType.single;
    }

    /** The target's nickname, or its user name when the nickname is empty. */
    public String getTitle() {
        String nickname = target.getNickname();
        return nickname == null || nickname.isEmpty() ? target.getUserName() : nickname;
    }

    /** The target's user name. */
    public String getTargetId() {
        return target.getUserName();
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    /** The target user (a UserInfo). */
    public Object getTargetInfo() {
        return target;
    }

    /** The free-form extra of this conversation; "" when none is set. */
    public String getExtra() {
        synchronized (ChatService.LOCK) {
            return extra;
        }
    }

    /** Replaces the extra ("" for null). Returns true. */
    public boolean updateConversationExtra(String extra) {
        synchronized (ChatService.LOCK) {
            this.extra = extra == null ? "" : extra;
        }
        return true;
    }

    /** The number of received messages not yet read. */
    public int getUnReadMsgCnt() {
        synchronized (ChatService.LOCK) {
            int count = 0;
            for (Message message : messages) {
                if (!message.isHaveRead()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Marks every received message as read, so the unread count becomes 0, and sends the read
     * receipts the senders asked for. Returns true.
     */
    public boolean resetUnreadCount() {
        return ChatService.resetUnreadCount(this);
    }

    /** All messages, oldest first, in a new list. */
    public List<Message> getAllMessage() {
        synchronized (ChatService.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    /**
     * Up to limit messages, oldest first, ending offset messages before the newest: offset 0 and
     * limit 20 give the newest 20 messages, offset 20 and limit 20 the 20 before those.
     */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        synchronized (ChatService.LOCK) {
            int end = messages.size() - Math.max(offset, 0);
            if (end <= 0 || limit <= 0) {
                return new ArrayList<>();
            }
            int start = Math.max(end - limit, 0);
            return new ArrayList<>(messages.subList(start, end));
        }
    }

    /** The newest message, or null when there is none. */
    public Message getLatestMessage() {
        synchronized (ChatService.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** The create time of the newest message, or the conversation's own creation time when empty. */
    public long getLastMsgDate() {
        synchronized (ChatService.LOCK) {
            return messages.isEmpty() ? createTime : messages.get(messages.size() - 1).getCreateTime();
        }
    }

    /**
     * Makes an outgoing message (status send_going) from the owner to the target. It joins the
     * conversation when JMessageClient.sendMessage sends it.
     */
    public Message createSendMessage(MessageContent content) {
        return ChatService.createSendMessage(this, content);
    }

    /** For a single conversation the same as createSendMessage(content); atList and customFromName are ignored. */
    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String customFromName) {
        return ChatService.createSendMessage(this, content);
    }

    /** For a single conversation the same as createSendMessage(content); customFromName is ignored. */
    public Message createSendMessageAtAllMember(MessageContent content, String customFromName) {
        return ChatService.createSendMessage(this, content);
    }

    /** Removes the message with this local id from this conversation only. Returns whether it was there. */
    public boolean deleteMessage(int messageId) {
        synchronized (ChatService.LOCK) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId() == messageId) {
                    messages.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Retracts a message this owner sent: on both sides its content becomes an
     * EventNotificationContent notice, and the receiver, when logged in, gets a MessageRetractEvent.
     * The callback gets 0, ChatService.CODE_RETRACT_TOO_LATE (855001) when the message was sent more
     * than ChatService.RETRACT_TIME_LIMIT_MILLIS ago, or ChatService.CODE_FAILED for a message that
     * is not a sent, unretracted message of this conversation.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        ChatService.retractMessage(this, message, callback);
    }

    UserInfo owner() {
        return owner;
    }

    UserInfo target() {
        return target;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) other;
        return owner.getUserName().equals(that.owner.getUserName())
                && target.getUserName().equals(that.target.getUserName())
                && targetAppKey.equals(that.targetAppKey);
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return "Conversation{owner=" + owner.getUserName() + ", target=" + target.getUserName()
                + ", appKey=" + targetAppKey + ", title=" + getTitle() + "}";
    }
}
