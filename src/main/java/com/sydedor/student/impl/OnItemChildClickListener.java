/*
 * Reports only the position of a tapped row, no View.
 */
package com.sydedor.student.impl;

public interface OnItemChildClickListener {

    void itemClick(int position);
}
