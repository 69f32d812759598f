package com.calrezo.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runtime permission checks. request() answers at once when every permission is already granted;
 * otherwise it asks the user for the missing ones and keeps the callback under the request code
 * until the activity (or fragment) passes the answer to handleResult.
 */
public class PermissionManager {

    private static final SparseArray<Pending> PENDING = new SparseArray<>();
    private static int nextRequestCode = 1;

    /** Checks the permissions and, where needed, asks the user; the callback gets the result. */
    public static void request(Activity activity, PerimissionsCallback callback, PermissionEnum... permissions) {
        ArrayList<PermissionEnum> asked = new ArrayList<>(Arrays.asList(permissions));
        ArrayList<PermissionEnum> missing = new ArrayList<>();
        for (PermissionEnum permission : asked) {
            if (ContextCompat.checkSelfPermission(activity, permission.getPermission())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(asked);
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode;
            // Request codes of support-library activities must fit in the low 8 bits.
            nextRequestCode = nextRequestCode % 255 + 1;
            PENDING.put(requestCode, new Pending(asked, missing, callback));
        }
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).getPermission();
        }
        ActivityCompat.requestPermissions(activity, names, requestCode);
    }

    /**
     * Delivers the user's answer for a request made by request(); other request codes are ignored.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending pending;
        synchronized (PENDING) {
            pending = PENDING.get(requestCode);
            PENDING.remove(requestCode);
        }
        if (pending == null) {
            return;
        }
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionEnum permission = PermissionEnum.fromPermission(permissions[i]);
            if (permission != null && (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)) {
                denied.add(permission);
            }
        }
        // An empty answer means the request was interrupted: none of the missing ones was granted.
        if (permissions.length == 0) {
            denied.addAll(pending.missing);
        }
        if (denied.isEmpty()) {
            pending.callback.onGranted(pending.asked);
        } else {
            pending.callback.onDenied(denied);
        }
    }

    private static class Pending {
        final ArrayList<PermissionEnum> asked;
        final ArrayList<PermissionEnum> missing;
        final PerimissionsCallback callback;

        Pending(ArrayList<PermissionEnum> asked, ArrayList<PermissionEnum> missing, PerimissionsCallback callback) {
            this.asked = asked;
            this.missing = missing;
            this.callback = callback;
        }
    }
}
