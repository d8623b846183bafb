/*
 * Reports which row position was selected; no View is passed.
 */
package com.sydedor.student.impl;

public interface OnItemChildSelectListener {

    void onChildSelect(int position);
}
