/*
 * Two per-row callbacks, delete and edit, each given a position.
 */
package com.sydedor.student.impl;

public interface OnItemChildEditListener {

    void onItemDelete(int position);

    void onItemEdit(int position);
}
