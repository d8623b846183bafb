package com.sydedor.student.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.sydedor.student.R;
import com.sydedor.student.model.ImageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat's extras panel: take a photo (ImageEvent 30) or pick one from the album (ImageEvent 29).
 */
public class SimpleAppsGridView extends LinearLayout {

    public SimpleAppsGridView(Context context) {
        super(context);
        inflate(context, R.layout.view_apps_layout, this);
        findViewById(R.id.txt_apps_camera).setOnClickListener(v -> EventBus.getDefault().post(new ImageEvent(30)));
        findViewById(R.id.txt_apps_album).setOnClickListener(v -> EventBus.getDefault().post(new ImageEvent(29)));
    }
}
