package com.sydedor.student.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydedor.student.R;
import com.sydedor.student.impl.OnCommonDialogListener;
import com.sydedor.student.ui.dialog.ClockDialog;
import com.sydedor.student.ui.dialog.DialogFragmentHelper;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers about the device, the app package, dates and names.
 */
public class AppUtil {

    private static final String AUTHORITY = "com.sydedor.student.fileprovider";

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAPPInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installer's intent for a downloaded apk, shared through the app's FileProvider. */
    public static Intent getInstallIntent(Context context, String apkPath) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void install(Context context, String apkPath) {
        context.startActivity(getInstallIntent(context, apkPath));
    }

    /** The colour of the pull-to-refresh spinner. */
    public static int getRefreshColor() {
        return Color.parseColor("#2EB872");
    }

    /** Formats a server time, in seconds since 1970. */
    public static String getDateTime(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The MD5 of the text, as 32 hex digits. */
    public static String subMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reminder that a started plan's time is up. */
    public static void skipToClockView(Activity activity) {
        new ClockDialog(activity, R.style.Base_AlertDialog, () -> {
        }).show();
    }

    /** Asks a user with no grade yet to complete the profile, in UserInfoActivity. */
    public static void showCompleteInfoDialog(FragmentActivity activity, FragmentManager fragmentManager) {
        DialogFragmentHelper.INSTANCE.commonDialog(fragmentManager, activity.getString(R.string.text_complete_info_title),
                activity.getString(R.string.text_complete_info_content), new OnCommonDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult() {
                        Intent intent = new Intent().setClassName(activity, "com.sydedor.student.widget.activity.UserInfoActivity");
                        intent.putExtra("userID", SPUTil.getInt(activity, "USER_ID"));
                        activity.startActivity(intent);
                    }
                });
    }
}
