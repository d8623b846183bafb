package com.sydedor.student.model.data;

/**
 * One emoticon of the keyboard: the text it puts into the message, and its picture as a file URI
 * ("file://" + path), "" when it has none.
 */
public class EmoticonEntity {

    private final String iconUri;
    private final String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
