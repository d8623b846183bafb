// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * An image message. Everything stays in this process, so the image is the local file it was made
 * from; the thumbnail path is the same file.
 */
public class ImageContent extends MessageContent {

    private final String localPath;

    public ImageContent(File imageFile) {
        super(ContentType.image);
        this.localPath = imageFile.getAbsolutePath();
    }

    /**
     * Makes an ImageContent for file and reports it on the main thread: code 0 with the content when
     * file is a readable file, otherwise code 1 with a null content.
     */
    public static void createImageContentAsync(final File file, final CreateImageContentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (file != null && file.isFile() && file.canRead()) {
                    callback.gotResult(0, "Success", new ImageContent(file));
                } else {
                    callback.gotResult(1, "image file not found: " + file, null);
                }
            }
        });
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    @Override
    public String toString() {
        return "ImageContent{" + localPath + "}";
    }

    /** Result of createImageContentAsync. */
    public abstract static class CreateImageContentCallback {

        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }
}
