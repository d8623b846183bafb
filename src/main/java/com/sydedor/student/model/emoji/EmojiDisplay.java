package com.sydedor.student.model.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji the keyboard offers, and their pictures in an edited text. Every emoji has the same
 * placeholder picture.
 */
public class EmojiDisplay {

    public static final String[] EMOJI = {"😀", "😁", "😂", "😊", "😍", "😎", "🤔",
            "😢", "😡", "👍", "👏", "🙏", "💪", "🎉"};

    private static final Pattern PATTERN = Pattern.compile(TextUtils.join("|", EMOJI));

    /** Finds the keyboard's emoji in text. */
    public static Matcher getMatcher(String text) {
        return PATTERN.matcher(text);
    }

    /** Shows the picture of the emoji hexCode over text[start, end), size pixels square. */
    public static void emojiDisplay(Context context, Spannable text, String hexCode, int size, int start, int end) {
        Drawable picture = ContextCompat.getDrawable(context, R.drawable.emoji_placeholder);
        picture.setBounds(0, 0, size, size);
        text.setSpan(new EmojiSpan(picture), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
