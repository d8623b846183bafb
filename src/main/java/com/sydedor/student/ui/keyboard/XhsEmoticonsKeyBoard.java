package com.sydedor.student.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.sydedor.student.R;
import com.sydedor.student.util.EmoticonsKeyboardUtils;

/**
 * The chat's input: a row with the voice/text toggle, the text field (or the hold-to-talk button),
 * the emoticon and extras buttons and the send button, over a panel area that shows the emoticons
 * or the extras view.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout {

    private final EditText mEtChat;
    private final Button mBtnSend;
    private final ImageView mVoiceOrText;
    private final RecordVoiceButton mBtnVoice;
    private final FuncLayout mFuncLayout;
    private final GridView mEmoticons;
    private View mAppsView;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_keyboard_layout, this);
        mEtChat = findViewById(R.id.et_chat);
        mBtnSend = findViewById(R.id.btn_send);
        mVoiceOrText = findViewById(R.id.btn_voice_or_text);
        mBtnVoice = findViewById(R.id.btn_voice);
        mFuncLayout = findViewById(R.id.ly_kvml);
        mEmoticons = findViewById(R.id.grid_emoticons);
        findViewById(R.id.btn_face).setOnClickListener(v -> togglePanel(mEmoticons));
        findViewById(R.id.btn_multimedia).setOnClickListener(v -> togglePanel(mAppsView));
        mEtChat.setOnClickListener(v -> mFuncLayout.hideAllFuncView());
    }

    private void togglePanel(View panel) {
        if (panel != null) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(mEtChat);
            mFuncLayout.toggleFuncView(panel);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mEmoticons.setAdapter(adapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mFuncLayout.addOnKeyBoardListener(listener);
    }

    /** Makes view the extras panel, opened by the extras button. */
    public void addFuncView(View view) {
        mAppsView = view;
        view.setVisibility(GONE);
        mFuncLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Closes the soft keyboard and the panels. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(mEtChat);
        mFuncLayout.hideAllFuncView();
    }

    /** Switches between typing (the text field) and talking (the hold-to-talk button). */
    public void setVideoText() {
        boolean toVoice = mEtChat.getVisibility() == VISIBLE;
        reset();
        mEtChat.setVisibility(toVoice ? GONE : VISIBLE);
        mBtnVoice.setVisibility(toVoice ? VISIBLE : GONE);
        mVoiceOrText.setImageResource(toVoice ? R.drawable.text_icon : R.drawable.voice_icon);
    }

    public EditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public View getVoiceOrText() {
        return mVoiceOrText;
    }

    public RecordVoiceButton getBtnVoice() {
        return mBtnVoice;
    }
}
