/*
 * Puts plain text on the system clipboard under a label.
 */
package com.sydedor.student.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The system clipboard.
 */
public class ClipboardUtil {

    public static void copy2Clipboard(Context context, String label, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip; pasting gives only the text.
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
