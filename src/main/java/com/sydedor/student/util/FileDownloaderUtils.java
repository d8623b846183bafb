/*
 * Downloads an APK into the disk cache directory through one shared instance, which is set up with
 * chained calls: build(), then optionally setOnDownloadListener() and setNotificationEnable(),
 * then startDownload(). Download events reach the inner NotificationListener, which lets the
 * library update a progress notification and forwards each event to the caller's
 * OnDownloadListener. When a download completes, it posts a notification whose tap opens the
 * install intent. downloadId and baseDownloadTask track the one current task: pause() and delete()
 * reset both, so the next startDownload() creates a fresh task, while destory() pauses the task
 * and removes the notifications.
 */
package com.sydedor.student.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.sydedor.student.R;

import java.io.File;

public class FileDownloaderUtils {

    /**
     * Mirrors the library's download events without the task object; each method is called only
     * after the base listener has handled the same event.
     */
    public interface OnDownloadListener {

        void pending();

        void progress(int soFarBytes, int totalBytes);

        void error(Throwable throwable);

        void connected(String etag, boolean isRangeResumeTransfer, int soFarBytes, int totalBytes);

        void paused(int soFarBytes, int totalBytes);

        void completed(String path);

        void warn();
    }

    private String url;
    private String visionName;
    private String savePath;
    private Context context;
    /**
     * 0 means no task has been started; pause() and delete() set it back to 0.
     */
    private int downloadId = 0;
    /**
     * startDownload() creates a task only while this is null, so calling it repeatedly does not
     * start duplicate downloads.
     */
    private BaseDownloadTask baseDownloadTask;
    private static FileDownloaderUtils mInstance;
    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper;


    /**
     * Double-checked lazy creation; the context from the first call is kept and used for every
     * later cache path, and contexts passed to later calls are ignored.
     */
    public static FileDownloaderUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FileDownloaderUtils.class) {
                if (mInstance == null) {
                    mInstance = new FileDownloaderUtils(context);
                }

            }
        }

        return mInstance;
    }

    private FileDownloaderUtils(Context context) {
        notificationHelper = new FileDownloadNotificationHelper<>();
        this.context = context;
    }

    /**
     * The target file name joins a fixed prefix, the version and ".apk" under the cache directory.
     * A new NotificationListener replaces the old one, and clearing baseDownloadTask makes the
     * next startDownload() create a new task; downloadId is left unchanged.
     */
    public FileDownloaderUtils build(String url, String vision) {
        this.url = url;
        this.visionName = vision;
        savePath = FileUtils.INSTANCE.getDiskCacheDir(context) + File.separator + "QsxgStudent_" + visionName + ".apk";
        listener = new NotificationListener(notificationHelper);
        baseDownloadTask = null;
        return mInstance;
    }

    private OnDownloadListener onDownloadListener;

    private NotificationListener listener;

    public FileDownloaderUtils setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return mInstance;
    }


    private boolean notificationEnable = false;

    /**
     * Applies at once to an existing task: enabling adds its notification item and disabling
     * cancels the notification shown under the task id. Later events read the flag through
     * disableNotification().
     */
    public FileDownloaderUtils setNotificationEnable(boolean enable) {
        this.notificationEnable = enable;
        if (baseDownloadTask != null && listener != null) {
            if (enable) {
                listener.addNotificationItem(baseDownloadTask);
            } else {
                notificationHelper.cancel(baseDownloadTask.getId());
            }

        }
        return mInstance;
    }


    /**
     * Each override calls super first, so the base listener updates the notification, and then
     * forwards the event to onDownloadListener when one is set.
     */
    private class NotificationListener extends FileDownloadNotificationListener {

        public NotificationListener(FileDownloadNotificationHelper<NotificationItem> helper) {
            super(helper);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The description is empty, so show() displays only the status phrase; this item has
            // no install action.
            return new NotificationItem(task.getId(), "PetPlanet_v" + visionName, "", false, "");
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            // Reads the flag when called rather than copying it, so setNotificationEnable()
            // affects every event that follows.
            return !notificationEnable;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            if (null != onDownloadListener) onDownloadListener.pending();
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            if (null != onDownloadListener) {
                onDownloadListener.progress(soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            if (null != onDownloadListener) onDownloadListener.error(e);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            if (null != onDownloadListener) onDownloadListener.connected(etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            if (null != onDownloadListener) onDownloadListener.paused(soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (null != onDownloadListener) onDownloadListener.completed(task.getTargetFilePath());
            if (notificationEnable) {
                // The new item uses the same task id, so its notify() replaces the progress
                // notification with one that opens the installer for the downloaded file when
                // tapped.
                new NotificationItem(task.getId(), "下载完成", "点击安装", true, task.getTargetFilePath()).show(false);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            if (null != onDownloadListener) onDownloadListener.warn();
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            return true;
        }
    }


    /**
     * One notification per download, keyed by the task id, which also serves as the channel id on
     * Android O and later.
     */
    public class NotificationItem extends BaseNotificationItem {

        NotificationCompat.Builder builder;

        PendingIntent pendingIntent;

        private NotificationItem(int id, String title, String desc, boolean isInstall, String path) {
            super(id, title, desc);
            NotificationChannel notificationChannel;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The id becomes a string channel id; for example, task id 7 gets channel "7",
                // named after the title, with low importance.
                notificationChannel = new NotificationChannel(id + "", title, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), id + "");
            } else {
                notificationChannel = null;
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
            }
            // Ongoing notifications cannot be swiped away by the user, so they stay until they are
            // cancelled in code.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setSmallIcon(R.drawable.ic_logo);

            if (isInstall) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
                Intent intent = AppUtil.getInstallIntent(FileDownloadHelper.getAppContext(), path);
                // Request code 0 with FLAG_UPDATE_CURRENT means a later install item reuses the
                // matching pending intent and replaces its extras.
                pendingIntent = PendingIntent.getActivity(FileDownloadHelper.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            }

        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // Appends a status phrase to the stored description; for the download item the
            // description is empty, so only the phrase is shown. Any status not listed leaves the
            // description unchanged.
            String desc = getDesc();
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += "正在连接...";
                    break;
                case FileDownloadStatus.progress:
                    desc += "正在下载...";
                    break;
                case FileDownloadStatus.retry:
                    desc += "正在重试...";
                    break;
                case FileDownloadStatus.completed:
                    desc += "下载完成";
                    break;
                case FileDownloadStatus.paused:
                    desc += "暂停下载";
                    break;
                case FileDownloadStatus.error:
                    desc += "下载出错！";
                    break;
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.started:
                    desc += "开始下载...";
                    break;
            }

            builder.setContentTitle(getTitle())
                    .setContentText(desc);
            if (statusChanged) {
                builder.setTicker(desc);
            }
            // Total and so-far come from the base item; when isShowProgress is false the bar is
            // drawn as indeterminate.
            builder.setProgress(getTotal(), getSofar(), !isShowProgress);
            getManager().notify(getId(), builder.build());
            // On an error, every notification this app has posted is cancelled, including the one
            // just posted.
            if (status == FileDownloadStatus.error) {
                NotificationManager manager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
            }
        }
    }


    public int getDownloadId() {
        return downloadId;
    }

    /**
     * Acts only when a task is running; after the reset, startDownload() creates a new task for
     * the same savePath.
     */
    public void pause() {
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
            downloadId = 0;
            baseDownloadTask = null;
        }
    }

    /**
     * Removes the saved APK and forgets the task so that the next start downloads again; it does
     * not pause a task that is running.
     */
    public void delete() {
        File file = new File(savePath);
        if (file.exists()) file.delete();
        downloadId = 0;
        baseDownloadTask = null;
    }

    /**
     * Removes both the items tracked by the helper and any other notification the app has posted;
     * downloadId and baseDownloadTask are kept.
     */
    public void destory() {
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
        }
        notificationHelper.clear();
        NotificationManager mNotifyManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancelAll();
    }

    /**
     * Needs build() to have run first for url, savePath and listener; start() returns the
     * library's id, which pause() and destory() use later.
     */
    public void startDownload() {
        if (baseDownloadTask == null) {
            //下载地址
            baseDownloadTask = FileDownloader.getImpl().create(url);
            //指定本地路径
            downloadId = baseDownloadTask
                    .setPath(savePath)
                    .setListener(listener)
                    .start();
        }
    }


}
