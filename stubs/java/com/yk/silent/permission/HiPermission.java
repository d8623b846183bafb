// Stand-in for the com.yk.silent.permission library (not served by the package registry here), written from the app's calls.
package com.yk.silent.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yk.silent.permission.impl.PermissionCallback;
import com.yk.silent.permission.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for a list of runtime permissions, after explaining them in a dialog.
 *
 * <p>checkMutiPermission reports every permission that is already granted with onGuarantee, and
 * calls onFinish at once when all are. Otherwise it shows an AlertDialog with the title, the
 * message and the names of the missing permissions. OK asks Android for the missing ones through a
 * headless fragment added to the FragmentActivity; its answer is reported per permission with
 * onGuarantee or onDeny, then onFinish if all are granted. Cancel, back or a touch outside the
 * dialog calls onClose. When the context is no FragmentActivity nothing can be asked, and the
 * missing permissions are reported with onDeny.
 */
public class HiPermission {

    private static final String FRAGMENT_TAG = "com.yk.silent.permission.HiPermission";
    private static final int REQUEST_CODE = 0x4850;

    private final Context mContext;
    private String mTitle;
    private String mMsg;
    private List<PermissionItem> mPermissions = new ArrayList<>();

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        mPermissions = permissions != null ? new ArrayList<>(permissions) : new ArrayList<PermissionItem>();
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<Integer> missing = new ArrayList<>();
        for (int i = 0; i < mPermissions.size(); i++) {
            String permission = mPermissions.get(i).getPermission();
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permission, i);
            } else {
                missing.add(i);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        final FragmentActivity activity = findActivity(mContext);
        if (activity == null) {
            for (int position : missing) {
                callback.onDeny(mPermissions.get(position).getPermission(), position);
            }
            return;
        }

        StringBuilder message = new StringBuilder();
        if (mMsg != null) {
            message.append(mMsg);
        }
        for (int position : missing) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append("• ").append(mPermissions.get(position).getPermissionName());
        }
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity, missing, callback);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onClose();
                    }
                })
                .show();
    }

    private void request(FragmentActivity activity, List<Integer> missing, PermissionCallback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment old = manager.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mItems = new ArrayList<>(mPermissions);
        fragment.mPositions = missing;
        fragment.mCallback = callback;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = mPermissions.get(missing.get(i)).getPermission();
        }
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The headless fragment that makes the request and receives Android's answer. It removes
     * itself once it has reported. Recreated by the system after a restart it has no callback,
     * and it just removes itself.
     */
    public static class PermissionFragment extends Fragment {

        private List<PermissionItem> mItems;
        private List<Integer> mPositions;
        private PermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                removeSelf();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            // The answer may list the permissions in another order than the request: match by name.
            boolean allGranted = true;
            for (int position : mPositions) {
                String permission = mItems.get(position).getPermission();
                if (isGranted(permission, permissions, grantResults)) {
                    mCallback.onGuarantee(permission, position);
                } else {
                    allGranted = false;
                    mCallback.onDeny(permission, position);
                }
            }
            PermissionCallback callback = mCallback;
            mCallback = null;
            removeSelf();
            if (allGranted) {
                callback.onFinish();
            }
        }

        private static boolean isGranted(String permission, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            return false;
        }

        private void removeSelf() {
            FragmentManager manager = getParentFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
