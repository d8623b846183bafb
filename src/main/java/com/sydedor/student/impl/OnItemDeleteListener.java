/*
 * Reports the position of a row to delete; nothing else passed.
 */
package com.sydedor.student.impl;

public interface OnItemDeleteListener {

    void onItemDelete(int position);
}
