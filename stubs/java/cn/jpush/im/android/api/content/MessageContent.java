// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * Base of all message contents: a content type and a map of string extras. The field is named
 * contentType because the app sets it by reflection on EventNotificationContent's superclass.
 */
public abstract class MessageContent {

    private ContentType contentType;
    private final Map<String, String> stringExtras = new HashMap<>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** Returns the extra stored under key, or null when there is none. */
    public String getStringExtra(String key) {
        synchronized (stringExtras) {
            return stringExtras.get(key);
        }
    }

    public void setStringExtra(String key, String value) {
        synchronized (stringExtras) {
            stringExtras.put(key, value);
        }
    }
}
