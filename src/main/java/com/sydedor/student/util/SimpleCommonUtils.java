package com.sydedor.student.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sydedor.student.impl.EmoticonClickListener;
import com.sydedor.student.model.data.EmoticonEntity;
import com.sydedor.student.model.emoji.EmojiBean;
import com.sydedor.student.model.emoji.EmojiDisplay;
import com.sydedor.student.util.filter.EmojiFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's emoticon panel and text field.
 */
public class SimpleCommonUtils {

    /** Emoticons that put a short tag into the message. */
    private static final String[] EMOTICONS = {"[赞]", "[谢谢]", "[加油]", "[好的]", "[疑问]", "[收到]"};

    /** Shows the keyboard's emoji in the field as pictures while it is edited. */
    public static void initEmoticonsEditText(final EditText editText) {
        final EmojiFilter filter = new EmojiFilter();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter.filter(editText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Deletes the character (or emoji) before the cursor, as the delete key would. */
    public static void delClick(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * The panel's cells: the emoji, the emoticons and, last, the delete key (a null item). A tap
     * reports the cell's item to listener, with action type 0.
     */
    public static ListAdapter getCommonAdapter(final Context context, final EmoticonClickListener<Object> listener) {
        List<Object> items = new ArrayList<>();
        for (String emoji : EmojiDisplay.EMOJI) {
            items.add(new EmojiBean(emoji));
        }
        for (String emoticon : EMOTICONS) {
            items.add(new EmoticonEntity("", emoticon));
        }
        items.add(null);
        return new ArrayAdapter<Object>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Object item = getItem(position);
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(AppUtil.dp2px(44));
                if (item instanceof EmojiBean) {
                    cell.setTextSize(22);
                    cell.setText(((EmojiBean) item).getEmoji());
                } else {
                    cell.setTextSize(12);
                    cell.setText(item == null ? "⌫" : ((EmoticonEntity) item).getContent());
                }
                cell.setOnClickListener(v -> listener.onEmoticonClick(item, 0, item == null));
                return cell;
            }
        };
    }
}
