// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

/**
 * Result of UserInfo.getAvatarBitmap, called on the main thread: code 0 with the decoded avatar,
 * or a non-zero code with a null bitmap.
 */
public abstract class GetAvatarBitmapCallback {

    public abstract void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap);
}
