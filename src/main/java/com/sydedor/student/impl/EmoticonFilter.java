package com.sydedor.student.impl;

import android.widget.EditText;

/**
 * Turns the emoticon codes in newly typed text into their pictures.
 */
public abstract class EmoticonFilter {

    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
