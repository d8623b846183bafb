// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

/**
 * A chat user. There is one UserInfo object per user name: the same object comes back from
 * JMessageClient.getMyInfo, Conversation.getTargetInfo and Message.getFromUser, so a changed
 * nickname or avatar shows everywhere.
 */
public class UserInfo {

    /** The profile field that JMessageClient.updateMyInfo copies. */
    public enum Field {
        nickname
    }

    private final long userID;
    private final String userName;
    private final String appKey;
    private volatile String nickname = "";
    private volatile File avatarFile;

    UserInfo(long userID, String userName, String appKey) {
        this.userID = userID;
        this.userName = userName;
        this.appKey = appKey;
    }

    /** A number unique to this user. */
    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /** The nickname, or "" when none has been set. */
    public String getNickname() {
        return nickname;
    }

    /** Sets the nickname ("" for null); for the logged-in user, JMessageClient.updateMyInfo does it too. */
    public void setNickname(String nickname) {
        this.nickname = nickname == null ? "" : nickname;
    }

    /** The application key this user belongs to; "" unless another key was given. */
    public String getAppKey() {
        return appKey;
    }

    /** The absolute path of the avatar file, or null when the user has no avatar. */
    public String getAvatar() {
        File file = avatarFile;
        return file == null ? null : file.getAbsolutePath();
    }

    /** The avatar file, or null when the user has no avatar. */
    public File getAvatarFile() {
        return avatarFile;
    }

    void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    /**
     * Decodes the avatar file and reports it on the main thread: code 0 with the bitmap, or code 1
     * with a null bitmap when there is no avatar or it cannot be decoded.
     */
    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        if (callback == null) {
            return;
        }
        final File file = avatarFile;
        ChatService.runOnMain(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (file != null && file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                if (bitmap != null) {
                    callback.gotResult(0, "Success", bitmap);
                } else if (file == null) {
                    callback.gotResult(1, "user has no avatar", null);
                } else {
                    callback.gotResult(1, "avatar file cannot be decoded: " + file, null);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "UserInfo{userID=" + userID + ", userName=" + userName + ", nickname=" + nickname
                + ", appKey=" + appKey + ", avatar=" + getAvatar() + "}";
    }
}
