package com.sydedor.student.model.emoji;

import android.graphics.drawable.Drawable;

import com.sydedor.student.ui.keyboard.EmoticonSpan;

/**
 * The picture of an emoji in the text; a type of its own so that EmojiFilter finds its spans.
 */
public class EmojiSpan extends EmoticonSpan {

    public EmojiSpan(Drawable d) {
        super(d);
    }
}
