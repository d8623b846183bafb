package com.sydedor.student.impl;

/**
 * 0 is the camera, 1 the album.
 */
public interface OnCameraClickListener {

    void onCameraClick(int index);
}
