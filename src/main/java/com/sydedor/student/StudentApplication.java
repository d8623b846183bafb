package com.sydedor.student;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.sydedor.student.receiver.NotificationClickEventReceiver;

import cn.jpush.im.android.api.JMessageClient;

/**
 * The app. It sets up once, at start, what the screens expect to be ready.
 */
public class StudentApplication extends Application {

    private static StudentApplication sInstance;

    public static StudentApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        FileDownloader.setup(this);
        JMessageClient.init(this, true);
        new NotificationClickEventReceiver(this);
    }
}
