package com.sydedor.student.impl;

/**
 * The picture that the camera took or the album gave, as a local path.
 */
public interface OnCameraResultListener {

    void onCameraResult(String path);

    void onAlbumResult(String path);
}
