package com.sydedor.student.impl;

/**
 * A tap in the emoticon panel: the emoticon, its action type, and whether it is the delete key.
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
