/*
 * Renders HTML into a TextView with the RichText library.
 */
package com.sydedor.student.util;

import android.app.Activity;
import android.widget.TextView;

import com.zzhoujay.richtext.RichText;

/**
 * Shows the server's HTML texts.
 */
public class RichTextUtil {

    public static void setTextFromHtml(Activity activity, TextView textView, String html) {
        // The cache directory is set on every call, before loading.
        RichText.initCacheDir(activity);
        RichText.fromHtml(html).into(textView);
    }
}
