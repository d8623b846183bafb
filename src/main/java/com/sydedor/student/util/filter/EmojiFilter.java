/*
 * Re-renders emoji in an EditText after an edit. It removes EmojiSpans from the edit start to the
 * end of the text, then rescans that tail with EmojiDisplay's matcher and hands each match's first
 * code point, as a hex string, to EmojiDisplay.
 */
package com.sydedor.student.util.filter;

import android.text.Spannable;
import android.widget.EditText;

import com.sydedor.student.impl.EmoticonFilter;
import com.sydedor.student.model.emoji.EmojiDisplay;
import com.sydedor.student.model.emoji.EmojiSpan;
import com.sydedor.student.util.EmoticonsKeyboardUtils;

import java.util.regex.Matcher;

public class EmojiFilter extends EmoticonFilter {
    /**
     * -1 means the size is not yet measured; the font height is read on the first filter call and
     * reused after that.
     */
    private int emojiSize=-1;
    @Override
    public  void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter){
        emojiSize=emojiSize==-1?EmoticonsKeyboardUtils.getFontHeight(editText):emojiSize; //初始化字体大小
        clearSpan(editText.getText(),start,text.toString().length());//每次获取光标前或后所有span并移除防止 正则重复匹配位置一致却渲染不完全
        Matcher m = EmojiDisplay.getMatcher(text.toString().substring(start,text.toString().length())) ;
        if(m!=null){
            while (m.find()) {
                int code =Character.codePointAt(m.group(), 0);
                String hexStr = Integer.toHexString(code);
                // Match offsets are relative to the substring, so start is added back: with start
                // 3 and a match at 0–2, the emoji is placed at 3–5.
                EmojiDisplay.emojiDisplay(editText.getContext(),editText.getText(),hexStr,emojiSize,start+m.start(),start+m.end());
            }
        }
    }

    private void clearSpan(Spannable spannable,int start,int end){
        // An empty range has nothing to clear, so span lookup is skipped.
        if(start==end)return;//判断start end 只有在一种情况下相同即光标位于结尾且按了回格键，所以不需要清理span
        EmojiSpan[] emojiSpans = spannable.getSpans(start,end,EmojiSpan.class);
        int length = emojiSpans.length;
        for (int i = 0; i < length; i++) {
            spannable.removeSpan(emojiSpans[i]);
        }
    }
}
