package com.sydedor.student.util;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Conversation;

/**
 * Orders pinned conversations by their extra (the pin's mark), greatest first, so that of pins
 * marked with their time the newest comes first.
 */
public class SortTopConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation o1, Conversation o2) {
        return o2.getExtra().compareTo(o1.getExtra());
    }
}
