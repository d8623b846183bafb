// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.api.BasicCallback;

/**
 * The in-process chat service behind JMessageClient, Conversation and Message: all users, the
 * logged-in user, every user's conversations and messages, and the registered event receivers.
 * Nothing leaves the process. The methods that mirror JMessageClient are called through
 * JMessageClient; the "other side" methods (sendAs, setNickname, clickNotification, conversationOf,
 * post and reset) are for tests and the app server's stand-in, which play the teachers' side.
 *
 * <p>Callbacks run on the main thread. An event is delivered to every registered receiver's public
 * one-argument methods that accept it: methods named onEvent run at once on the posting thread,
 * methods named onEventMainThread are posted to the main thread (and skipped if the receiver has
 * been unregistered by then).
 */
public final class ChatService {

    public static final int CODE_SUCCESS = 0;
    /** Any failure without a code of its own (bad argument, missing file, wrong message state). */
    public static final int CODE_FAILED = 1;
    /** The call needs a logged-in user and there is none. */
    public static final int CODE_NOT_LOGGED_IN = 2;
    public static final int CODE_USER_NOT_EXIST = 801003;
    public static final int CODE_WRONG_PASSWORD = 801004;
    public static final int CODE_USER_EXIST = 898001;
    public static final int CODE_RETRACT_TOO_LATE = 855001;
    /** How long after sending a message can still be retracted. */
    public static final long RETRACT_TIME_LIMIT_MILLIS = 3 * 60 * 1000L;

    static final Object LOCK = new Object();
    private static final String TAG = "ChatService";

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static Account current;
    private static long nextUserId = 1;
    private static int nextMessageId = 1;
    private static long nextServerMessageId = 1;
    private static long lastTime;
    private static Handler mainHandler;

    private ChatService() {
    }

    /** A user's account: profile, password (null for a user that never registered) and data. */
    private static final class Account {
        final UserInfo info;
        String password;
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        /** Each chat's messages, under the conversation key: a deleted conversation leaves its list, emptied, to the next. */
        final Map<String, List<Message>> messages = new HashMap<>();
        final Map<Conversation, List<Message>> offline = new LinkedHashMap<>();

        Account(UserInfo info) {
            this.info = info;
        }
    }

    // ---------------------------------------------------------------- other side (for tests)

    /**
     * Sends content from fromUser to toUser as if fromUser had sent it from another device, with a
     * read receipt requested. Unknown users are created, and so are the conversations on both
     * sides. When toUser is logged in it gets a MessageEvent; otherwise the message reaches it as an
     * OfflineMessageEvent after its next login. Returns the receiver's copy.
     */
    public static Message sendAs(String fromUser, String toUser, MessageContent content) {
        if (isEmpty(fromUser) || isEmpty(toUser) || content == null) {
            throw new IllegalArgumentException("fromUser, toUser and content are required");
        }
        MessageEvent event;
        Message received;
        synchronized (LOCK) {
            Account sender = ensureAccount(fromUser, "");
            Account receiver = ensureAccount(toUser, "");
            Conversation conversation = ensureConversation(sender, receiver.info);
            Message message = new Message(nextMessageId++, conversation, content, MessageDirect.send,
                    sender.info, MessageStatus.send_going, nextTime());
            event = deliver(sender, conversation, message, true);
            received = message.peer;
        }
        post(event);
        return received;
    }

    /** Sets userName's nickname, as that user's own app would; an unknown user is created. */
    public static void setNickname(String userName, String nickname) {
        synchronized (LOCK) {
            ensureAccount(userName, "").info.setNickname(nickname);
        }
    }

    /** Delivers a NotificationClickEvent for message, as if its notification had been tapped. */
    public static void clickNotification(Message message) {
        post(new NotificationClickEvent(message));
    }

    /**
     * The single conversation that ownerUserName has with targetUserName, or null. Works whoever is
     * logged in, so a test can read, resetUnreadCount or retractMessage on the teacher's side.
     */
    public static Conversation conversationOf(String ownerUserName, String targetUserName) {
        synchronized (LOCK) {
            Account owner = ownerUserName == null ? null : accounts.get(ownerUserName);
            Account target = targetUserName == null ? null : accounts.get(targetUserName);
            if (owner == null || target == null) {
                return null;
            }
            return owner.conversations.get(key(targetUserName, target.info.getAppKey()));
        }
    }

    /** Delivers any event object to the registered receivers (see the class comment). */
    public static void post(Object event) {
        if (event == null) {
            return;
        }
        Object[] targets;
        synchronized (LOCK) {
            targets = receivers.toArray();
        }
        for (final Object receiver : targets) {
            for (final Method method : receiver.getClass().getMethods()) {
                if (method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || !parameters[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName())) {
                    invoke(receiver, method, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    final Object mainEvent = event;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (isRegistered(receiver)) {
                                invoke(receiver, method, mainEvent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Forgets everything: users, conversations, messages, the logged-in user, event receivers and
     * callbacks not yet run on the main thread.
     */
    public static void reset() {
        synchronized (LOCK) {
            accounts.clear();
            receivers.clear();
            current = null;
            nextUserId = 1;
            nextMessageId = 1;
            nextServerMessageId = 1;
            lastTime = 0;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    // ---------------------------------------------------------------- behind JMessageClient

    /**
     * Creates a user with a password. Fails with CODE_USER_EXIST when the name is registered. A name
     * known only as a conversation target is taken over.
     */
    public static void register(String userName, String password, BasicCallback callback) {
        int code;
        String description;
        synchronized (LOCK) {
            Account account = userName == null ? null : accounts.get(userName);
            if (isEmpty(userName) || isEmpty(password)) {
                code = CODE_FAILED;
                description = "user name and password must not be empty";
            } else if (account != null && account.password != null) {
                code = CODE_USER_EXIST;
                description = "user exist";
            } else {
                if (account == null) {
                    account = ensureAccount(userName, "");
                }
                account.password = password;
                code = CODE_SUCCESS;
                description = "Success";
            }
        }
        callBack(callback, code, description);
    }

    /**
     * Logs in (replacing any logged-in user). Fails with CODE_USER_NOT_EXIST or
     * CODE_WRONG_PASSWORD. After the callback, messages received while logged out are delivered as
     * one OfflineMessageEvent per conversation.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        int code;
        String description;
        final Account account;
        final List<OfflineMessageEvent> offlineEvents = new ArrayList<>();
        synchronized (LOCK) {
            account = userName == null ? null : accounts.get(userName);
            if (account == null) {
                code = CODE_USER_NOT_EXIST;
                description = "user not exist";
            } else if (account.password == null || !account.password.equals(password)) {
                code = CODE_WRONG_PASSWORD;
                description = "invalid password";
            } else {
                current = account;
                for (Map.Entry<Conversation, List<Message>> entry : account.offline.entrySet()) {
                    Conversation conversation = entry.getKey();
                    if (account.conversations.get(key(conversation.getTargetId(), conversation.getTargetAppKey())) != conversation) {
                        continue;
                    }
                    List<Message> stillThere = new ArrayList<>();
                    for (Message message : entry.getValue()) {
                        if (conversation.messages.contains(message)) {
                            stillThere.add(message);
                        }
                    }
                    if (!stillThere.isEmpty()) {
                        offlineEvents.add(new OfflineMessageEvent(conversation, stillThere));
                    }
                }
                account.offline.clear();
                code = CODE_SUCCESS;
                description = "Success";
            }
        }
        callBack(callback, code, description);
        if (!offlineEvents.isEmpty()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        if (current != account) {
                            return;
                        }
                    }
                    for (OfflineMessageEvent event : offlineEvents) {
                        post(event);
                    }
                }
            });
        }
    }

    public static void logout() {
        synchronized (LOCK) {
            current = null;
        }
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        synchronized (LOCK) {
            return current == null ? null : current.info;
        }
    }

    /** Copies field from info to the logged-in user. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        int code;
        String description;
        synchronized (LOCK) {
            if (current == null) {
                code = CODE_NOT_LOGGED_IN;
                description = "not logged in";
            } else if (field == null || info == null) {
                code = CODE_FAILED;
                description = "field and user info must not be null";
            } else {
                if (field == UserInfo.Field.nickname) {
                    current.info.setNickname(info.getNickname());
                }
                code = CODE_SUCCESS;
                description = "Success";
            }
        }
        callBack(callback, code, description);
    }

    /** Makes avatar the logged-in user's avatar file (the file itself is used, not copied). */
    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        int code;
        String description;
        synchronized (LOCK) {
            if (current == null) {
                code = CODE_NOT_LOGGED_IN;
                description = "not logged in";
            } else if (avatar == null || !avatar.isFile()) {
                code = CODE_FAILED;
                description = "avatar file not found: " + avatar;
            } else {
                current.info.setAvatarFile(avatar);
                code = CODE_SUCCESS;
                description = "Success";
            }
        }
        callBack(callback, code, description);
    }

    /** Reports the user named userName, or CODE_USER_NOT_EXIST with null. */
    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        if (callback == null) {
            return;
        }
        final UserInfo info;
        synchronized (LOCK) {
            Account account = userName == null ? null : accounts.get(userName);
            info = account == null ? null : account.info;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.gotResult(CODE_SUCCESS, "Success", info);
                } else {
                    callback.gotResult(CODE_USER_NOT_EXIST, "user not exist", null);
                }
            }
        });
    }

    /** The logged-in user's conversations, newest message first, in a new list (empty when logged out). */
    public static List<Conversation> getConversationList() {
        synchronized (LOCK) {
            List<Conversation> list = new ArrayList<>();
            if (current == null) {
                return list;
            }
            list.addAll(current.conversations.values());
            Collections.sort(list, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation a, Conversation b) {
                    return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
                }
            });
            return list;
        }
    }

    /** The logged-in user's single conversation with userName, or null. */
    public static Conversation getSingleConversation(String userName, String appKey) {
        synchronized (LOCK) {
            if (current == null || userName == null) {
                return null;
            }
            return current.conversations.get(key(userName, normalize(appKey)));
        }
    }

    /**
     * Removes the logged-in user's single conversation with userName under that user's own
     * application key, and its messages. Returns whether it existed.
     */
    public static boolean deleteSingleConversation(String userName) {
        synchronized (LOCK) {
            Account target = userName == null ? null : accounts.get(userName);
            if (current == null || target == null) {
                return false;
            }
            Conversation removed = current.conversations.remove(key(userName, target.info.getAppKey()));
            if (removed == null) {
                return false;
            }
            current.offline.remove(removed);
            removed.messages.clear();
            return true;
        }
    }

    /**
     * Sends message: it is stored as send_success with a new server message id, a copy (direct
     * receive, unread) goes to the target's conversation with the sender, the target gets a
     * MessageEvent when logged in (or an OfflineMessageEvent at its next login). It fails
     * (send_fail) when the sender is not the logged-in user, and does nothing for a message that was
     * already sent or is a received one.
     */
    public static void sendMessage(Message message, boolean needReadReceipt) {
        if (message == null) {
            return;
        }
        MessageEvent event = null;
        synchronized (LOCK) {
            Conversation conversation = message.conversation();
            Account sender = accountOf(conversation.owner());
            if (message.getDirect() != MessageDirect.send
                    || (message.getStatus() != MessageStatus.send_going && message.getStatus() != MessageStatus.send_fail)) {
                return;
            }
            if (sender == null || sender != current) {
                message.setStatus(MessageStatus.send_fail);
            } else {
                event = deliver(sender, conversation, message, needReadReceipt);
            }
        }
        post(event);
    }

    public static void registerEventReceiver(Object receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (LOCK) {
            if (!isRegistered(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        synchronized (LOCK) {
            for (int i = 0; i < receivers.size(); i++) {
                if (receivers.get(i) == receiver) {
                    receivers.remove(i);
                    return;
                }
            }
        }
    }

    // ---------------------------------------------------------------- behind Conversation and Message

    static Conversation createSingleConversation(String userName, String appKey) {
        synchronized (LOCK) {
            if (current == null || isEmpty(userName)) {
                return null;
            }
            String targetAppKey = normalize(appKey);
            Conversation existing = current.conversations.get(key(userName, targetAppKey));
            if (existing != null) {
                return existing;
            }
            return newConversation(current, ensureAccount(userName, targetAppKey).info, targetAppKey);
        }
    }

    static Message createSendMessage(Conversation conversation, MessageContent content) {
        if (content == null) {
            throw new IllegalArgumentException("content must not be null");
        }
        synchronized (LOCK) {
            return new Message(nextMessageId++, conversation, content, MessageDirect.send,
                    conversation.owner(), MessageStatus.send_going, nextTime());
        }
    }

    static boolean resetUnreadCount(Conversation conversation) {
        MessageReceiptStatusChangeEvent event;
        synchronized (LOCK) {
            List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
            for (Message message : conversation.messages) {
                markRead(message, metas);
            }
            event = metas.isEmpty() ? null : new MessageReceiptStatusChangeEvent(metas);
        }
        post(event);
        return true;
    }

    static void setHaveRead(Message message, BasicCallback callback) {
        MessageReceiptStatusChangeEvent event;
        synchronized (LOCK) {
            List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
            markRead(message, metas);
            event = metas.isEmpty() ? null : new MessageReceiptStatusChangeEvent(metas);
        }
        post(event);
        callBack(callback, CODE_SUCCESS, "Success");
    }

    static void retractMessage(Conversation conversation, Message message, BasicCallback callback) {
        int code;
        String description;
        MessageRetractEvent event = null;
        synchronized (LOCK) {
            if (message == null || message.conversation() != conversation
                    || !conversation.messages.contains(message)
                    || message.getDirect() != MessageDirect.send
                    || message.getStatus() != MessageStatus.send_success || message.retracted) {
                code = CODE_FAILED;
                description = "only a sent, unretracted message of this conversation can be retracted";
            } else if (System.currentTimeMillis() - message.getCreateTime() > RETRACT_TIME_LIMIT_MILLIS) {
                code = CODE_RETRACT_TOO_LATE;
                description = "message sent too long ago to retract";
            } else {
                message.retracted = true;
                message.setContent(notice("你撤回了一条消息"));
                Message copy = message.peer;
                if (copy != null) {
                    copy.retracted = true;
                    copy.setContent(notice("对方撤回了一条消息"));
                    Account receiver = accountOf(copy.conversation().owner());
                    if (receiver != null && receiver == current && copy.conversation().messages.contains(copy)) {
                        event = new MessageRetractEvent(copy);
                    }
                }
                code = CODE_SUCCESS;
                description = "Success";
            }
        }
        post(event);
        callBack(callback, code, description);
    }

    static void runOnMain(Runnable runnable) {
        Handler handler;
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }

    // ---------------------------------------------------------------- internals (callers hold LOCK)

    /** Stores a sent message on both sides; returns the receiver's MessageEvent when it is logged in. */
    private static MessageEvent deliver(Account sender, Conversation conversation, Message message, boolean needReadReceipt) {
        String conversationKey = key(conversation.getTargetId(), conversation.getTargetAppKey());
        if (!sender.conversations.containsKey(conversationKey)) {
            sender.conversations.put(conversationKey, conversation);
        }
        long now = nextTime();
        message.setCreateTime(now);
        message.setServerMessageId(nextServerMessageId++);
        message.setStatus(MessageStatus.send_success);
        message.needReceipt = needReadReceipt;
        message.setUnreceiptCnt(needReadReceipt ? 1 : 0);
        if (!conversation.messages.contains(message)) {
            conversation.messages.add(message);
        }

        Account receiver = ensureAccount(conversation.getTargetId(), conversation.getTargetAppKey());
        Conversation receiverConversation = ensureConversation(receiver, sender.info);
        Message copy = new Message(nextMessageId++, receiverConversation, message.getContent(),
                MessageDirect.receive, sender.info, MessageStatus.receive_success, now);
        copy.setServerMessageId(message.getServerMessageId());
        copy.needReceipt = needReadReceipt;
        copy.peer = message;
        message.peer = copy;
        receiverConversation.messages.add(copy);

        if (receiver == current) {
            return new MessageEvent(copy);
        }
        List<Message> pending = receiver.offline.get(receiverConversation);
        if (pending == null) {
            pending = new ArrayList<>();
            receiver.offline.put(receiverConversation, pending);
        }
        pending.add(copy);
        return null;
    }

    private static void markRead(Message message, List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas) {
        if (message == null || message.getDirect() != MessageDirect.receive || message.haveReadFlag()) {
            return;
        }
        message.setHaveReadFlag(true);
        Message sent = message.peer;
        if (!message.needReceipt || sent == null) {
            return;
        }
        if (sent.getUnreceiptCnt() > 0) {
            sent.setUnreceiptCnt(sent.getUnreceiptCnt() - 1);
        }
        Account sender = accountOf(sent.conversation().owner());
        if (sender != null && sender == current) {
            metas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(
                    sent.getServerMessageId(), sent.getUnreceiptCnt()));
        }
    }

    private static Account ensureAccount(String userName, String appKey) {
        Account account = accounts.get(userName);
        if (account == null) {
            account = new Account(new UserInfo(nextUserId++, userName, normalize(appKey)));
            accounts.put(userName, account);
        }
        return account;
    }

    /** The owner's conversation with target, created when missing. */
    private static Conversation ensureConversation(Account owner, UserInfo target) {
        String conversationKey = key(target.getUserName(), target.getAppKey());
        Conversation conversation = owner.conversations.get(conversationKey);
        return conversation != null ? conversation : newConversation(owner, target, target.getAppKey());
    }

    /** A new conversation object of the owner's chat with target, holding the chat's messages. */
    private static Conversation newConversation(Account owner, UserInfo target, String appKey) {
        String conversationKey = key(target.getUserName(), appKey);
        List<Message> messages = owner.messages.get(conversationKey);
        if (messages == null) {
            messages = new ArrayList<>();
            owner.messages.put(conversationKey, messages);
        }
        Conversation conversation = new Conversation(owner.info, target, appKey, nextTime(), messages);
        owner.conversations.put(conversationKey, conversation);
        return conversation;
    }

    /** The account of a UserInfo, or null when it is from before the last reset. */
    private static Account accountOf(UserInfo info) {
        Account account = accounts.get(info.getUserName());
        return account != null && account.info == info ? account : null;
    }

    private static EventNotificationContent notice(String text) {
        EventNotificationContent content = new EventNotificationContent();
        content.setStringExtra("msg", text);
        return content;
    }

    /** The current time, made strictly increasing so that messages keep their order. */
    private static long nextTime() {
        long now = System.currentTimeMillis();
        if (now <= lastTime) {
            now = lastTime + 1;
        }
        lastTime = now;
        return now;
    }

    private static boolean isRegistered(Object receiver) {
        synchronized (LOCK) {
            for (Object registered : receivers) {
                if (registered == receiver) {
                    return true;
                }
            }
            return false;
        }
    }

    private static void invoke(Object receiver, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "event receiver " + receiver.getClass().getName() + "." + method.getName()
                    + " threw", e.getCause());
        } catch (IllegalAccessException | RuntimeException e) {
            Log.e(TAG, "cannot call event receiver " + receiver.getClass().getName() + "."
                    + method.getName(), e);
        }
    }

    private static void callBack(final BasicCallback callback, final int code, final String description) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, description);
            }
        });
    }

    private static String key(String userName, String appKey) {
        return userName + "\n" + appKey;
    }

    private static String normalize(String appKey) {
        return appKey == null ? "" : appKey;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
