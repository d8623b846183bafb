// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.options;

/** Options for JMessageClient.sendMessage. */
public class MessageSendingOptions {

    private boolean needReadReceipt;

    /**
     * When true, the receiver's copy asks for a read receipt: the sent message starts with an
     * unreceipt count of 1, which drops to 0 once the receiver reads it.
     */
    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public boolean isNeedReadReceipt() {
        return needReadReceipt;
    }
}
