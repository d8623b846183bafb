/*
 * Reports a tapped row's position together with the tapped View.
 */
package com.sydedor.student.impl;

import android.view.View;

public interface OnItemClickListener {

    void itemClick(int position, View view);
}
