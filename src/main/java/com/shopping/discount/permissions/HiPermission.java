/*
 * Requests runtime permissions in two steps. checkMutiPermission collects the items not yet
 * granted and shows one dialog naming them. On confirm, it adds a headless PermissionFragment that
 * asks the system. The fragment reports each result to the callback with the item's index in the
 * original list, then calls onFinish and removes itself. Cancelling the dialog ends with onClose.
 * When nothing is missing, onFinish runs at once without any dialog.
 */
package com.shopping.discount.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 多权限申请,先用对话框说明未授予的权限,再向系统申请
 */
public class HiPermission {

    private final Context mContext;
    /**
     * Empty by default, so checking without calling permissions goes straight to onFinish.
     */
    private List<PermissionItem> mItems = new ArrayList<>();

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        mItems = items;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<String> permissions = new ArrayList<>();
        // Parallel to permissions: positions.get(i) is the index in mItems of permissions.get(i).
        // For example, items [camera, storage, phone] with only storage granted give permissions
        // [camera, phone] and positions [0, 2].
        final List<Integer> positions = new ArrayList<>();
        StringBuilder msg = new StringBuilder("为了正常使用,需要以下权限:");
        for (int i = 0; i < mItems.size(); i++) {
            PermissionItem item = mItems.get(i);
            if (ContextCompat.checkSelfPermission(mContext, item.getPermission())
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(item.getPermission());
                positions.add(i);
                msg.append('\n').append(item.getName());
            }
        }
        if (permissions.isEmpty()) {
            callback.onFinish();
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("开启权限")
                .setMessage(msg)
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(permissions, positions, callback);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling instead of dismissing fires the cancel listener, so both this
                        // button and the back key reach onClose.
                        dialog.cancel();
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

    private void request(List<String> permissions, List<Integer> positions, PermissionCallback callback) {
        // The fields are set before the fragment is added because onCreate reads mPermissions.
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions.toArray(new String[0]);
        fragment.mPositions = positions;
        fragment.mCallback = callback;
        ((FragmentActivity) mContext).getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "HiPermission")
                .commitAllowingStateLoss();
    }

    /**
     * 无界面的Fragment,负责向系统申请权限并接收结果
     */
    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 1;
        String[] mPermissions;
        List<Integer> mPositions;
        PermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // keep the callback when the activity is recreated while the system asks
            setRetainInstance(true);
            // A non-null saved state means the fragment is being restored after the request was
            // already made. Asking only on first creation avoids a second system prompt.
            if (savedInstanceState == null) {
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // permissions and grantResults follow request order, which matches mPositions, so
            // index i maps back to the original item. An interrupted request gives empty arrays,
            // and then only onFinish runs.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mCallback.onGuarantee(permissions[i], mPositions.get(i));
                } else {
                    mCallback.onDeny(permissions[i], mPositions.get(i));
                }
            }
            mCallback.onFinish();
            // Removing itself after the results are delivered means a later request adds a fresh
            // fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
