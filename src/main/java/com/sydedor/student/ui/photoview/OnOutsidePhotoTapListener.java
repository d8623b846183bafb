/*
 * Callback that is given only the ImageView tapped outside its photo.
 */
package com.sydedor.student.ui.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
