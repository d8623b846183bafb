// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * Result of JMessageClient.getUserInfo, called on the main thread: code 0 with the user, or a
 * non-zero code with null.
 */
public abstract class GetUserInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
