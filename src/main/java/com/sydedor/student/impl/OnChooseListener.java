package com.sydedor.student.impl;

/**
 * The id of the item chosen in a picker.
 */
public interface OnChooseListener {

    void onChoose(int id);
}
