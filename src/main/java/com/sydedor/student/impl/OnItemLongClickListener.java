/*
 * Reports a long-pressed row's position together with the pressed View.
 */
package com.sydedor.student.impl;

import android.view.View;

public interface OnItemLongClickListener {

    void itemLongClick(int position, View view);
}
