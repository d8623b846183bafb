package com.sydedor.student.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydedor.student.StudentApplication;

/**
 * Short toasts. A null context falls back to the application, and an empty text shows nothing.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void shortToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context ctx = context != null ? context : StudentApplication.getInstance();
        Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
