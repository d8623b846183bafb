// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * One message in one user's conversation. A sent message has two copies: the sender's (direct
 * send) and the receiver's (direct receive), which share the server message id and create time.
 * The target of a message is always the target of the conversation holding it, that is the other
 * user.
 */
public class Message {

    private final int id;
    private final Conversation conversation;
    private final MessageDirect direct;
    private final UserInfo fromUser;
    private volatile MessageContent content;
    private volatile MessageStatus status;
    private volatile long createTime;
    private volatile long serverMessageId;
    private volatile boolean haveRead;
    private volatile int unreceiptCnt;
    boolean needReceipt;
    boolean retracted;
    Message peer;

    Message(int id, Conversation conversation, MessageContent content, MessageDirect direct,
            UserInfo fromUser, MessageStatus status, long createTime) {
        this.id = id;
        this.conversation = conversation;
        this.content = content;
        this.direct = direct;
        this.fromUser = fromUser;
        this.status = status;
        this.createTime = createTime;
    }

    /** A local id, unique among all messages of this process. */
    public int getId() {
        return id;
    }

    /** The id shared by the sender's and the receiver's copy; 0 until the message is sent. */
    public long getServerMessageId() {
        return serverMessageId;
    }

    /** Creation time in milliseconds; for a sent message, the time it was sent. */
    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    /** The content; after a retraction, an EventNotificationContent with the notice in extra "msg". */
    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    /** The other user of the conversation (a UserInfo). */
    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    /** The user name of the other user of the conversation. */
    public String getTargetID() {
        return conversation.getTargetId();
    }

    /** The application key of the sender. */
    public String getFromAppKey() {
        return fromUser.getAppKey();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /** For a received message: whether it has been read. A sent message counts as read. */
    public boolean isHaveRead() {
        return direct == MessageDirect.send || haveRead;
    }

    /**
     * Marks a received message as read, which lowers its conversation's unread count and, when the
     * sender asked for a read receipt, the sent copy's unreceipt count. The callback gets code 0.
     */
    public void setHaveRead(BasicCallback callback) {
        ChatService.setHaveRead(this, callback);
    }

    /**
     * For a sent message: 1 while a requested read receipt is outstanding, otherwise 0. Always 0 for
     * a received message.
     */
    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    Conversation conversation() {
        return conversation;
    }

    void setContent(MessageContent content) {
        this.content = content;
    }

    void setStatus(MessageStatus status) {
        this.status = status;
    }

    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    boolean haveReadFlag() {
        return haveRead;
    }

    void setHaveReadFlag(boolean haveRead) {
        this.haveRead = haveRead;
    }

    void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", serverMessageId=" + serverMessageId + ", direct=" + direct
                + ", status=" + status + ", from=" + fromUser.getUserName() + ", target="
                + getTargetID() + ", content=" + content + "}";
    }
}
