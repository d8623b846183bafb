package com.sydedor.student.model.emoji;

/**
 * One emoji of the keyboard: its characters.
 */
public class EmojiBean {

    private final String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
