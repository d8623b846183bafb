package com.sydedor.student.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import cn.jpush.im.android.api.model.Conversation;

import com.sydedor.student.ui.chat.ChatView;
import com.sydedor.student.widget.adapter.ChatAdapter;

/**
 * The hold-to-talk button that takes the text field's place in voice mode. The chat service here
 * carries no voice content, so the button records nothing.
 */
public class RecordVoiceButton extends AppCompatButton {

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where a recording would be sent and shown; without voice messages there is nothing to keep. */
    public void initConv(Conversation conv, ChatAdapter adapter, ChatView chatView) {
    }
}
