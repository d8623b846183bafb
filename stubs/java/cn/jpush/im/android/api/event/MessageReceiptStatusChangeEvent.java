// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Read receipts for messages the logged-in user sent: each meta gives a message's server id and
 * how many receivers have not read it yet.
 */
public class MessageReceiptStatusChangeEvent {

    private final List<MessageReceiptMeta> messageReceiptMetas;

    public MessageReceiptStatusChangeEvent(List<MessageReceiptMeta> messageReceiptMetas) {
        this.messageReceiptMetas = new ArrayList<>(messageReceiptMetas);
    }

    public List<MessageReceiptMeta> getMessageReceiptMetas() {
        return new ArrayList<>(messageReceiptMetas);
    }

    /** Receipt state of one sent message. */
    public static class MessageReceiptMeta {

        private final long serverMsgId;
        private final int unReceiptCnt;

        public MessageReceiptMeta(long serverMsgId, int unReceiptCnt) {
            this.serverMsgId = serverMsgId;
            this.unReceiptCnt = unReceiptCnt;
        }

        public long getServerMsgId() {
            return serverMsgId;
        }

        public int getUnReceiptCnt() {
            return unReceiptCnt;
        }
    }
}
