/*
 * An event message made of a type and an optional payload: conversation data, a user, or a code.
 * Each constructor fills only its own subset and leaves the rest null or 0. Builder covers only
 * the conversation form.
 */
package com.sydedor.student.model;

import cn.jpush.im.android.api.model.Conversation;

public class Event {
    private EventType type;
    private Conversation conversation;
    private String draft;
    private long friendId;
    private WXUser wxUser;
    private String mCode;

    /**
     * For conversation events; wxUser and mCode stay null.
     */
    public Event(EventType type, Conversation conversation, String draft, long friendId) {
        this.type = type;
        this.conversation = conversation;
        this.draft = draft;
        this.friendId = friendId;
    }

    /**
     * For user events; the conversation fields stay null and friendId stays 0.
     */
    public Event(EventType type, WXUser wxUser) {
        this.type = type;
        this.wxUser = wxUser;
    }

    /**
     * For events that carry a code string, such as a returned login code.
     */
    public Event(EventType type, String mCode) {
        this.type = type;
        this.mCode = mCode;
    }

    /**
     * For events whose type alone is the message; every payload getter returns null or 0.
     */
    public Event(EventType type) {
        this.type = type;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds only conversation-form events, so a built Event never carries a wxUser or code. Any
     * setter left uncalled passes null or 0.
     */
    public static class Builder {
        private EventType type;
        private Conversation conversation;
        private String draft;
        private long friendId;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Builder setDraft(String draft) {
            this.draft = draft;
            return this;
        }

        public Builder setFriendId(long friendId) {
            this.friendId = friendId;
            return this;
        }

        public Event build() {
            return new Event(type, conversation, draft, friendId);
        }
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public WXUser getWxUser() {
        return wxUser;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setWxUser(WXUser wxUser) {
        this.wxUser = wxUser;
    }

    public String getDraft() {
        return draft;
    }

    public long getFriendId() {
        return friendId;
    }
}
