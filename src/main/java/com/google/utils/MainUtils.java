/*
 * Offers a shared random-number helper and a permission request. The request asks, in one batch,
 * for every dangerous permission this app declares but has not yet been granted.
 */
package com.google.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class MainUtils {
    private static final String TAG = "MainUtils_xyz";
    private static final int REQUEST_PERMISSION_CODE = 1000;
    private static Random random = new Random();

    // [min, max) 之间的随机数
    public static int get_random_int(int min, int max) {
        // max must be greater than min, because nextInt throws IllegalArgumentException for a
        // bound of zero or less. For example, (3, 6) returns 3, 4 or 5.
        return min + random.nextInt(max - min);
    }

    // 申请清单里还没授予的危险权限
    public static void request_permission(Activity activity) {
        // Before API 23, dangerous permissions are granted at install, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        ArrayList<String> need_permissions = new ArrayList<String>();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return;
            }
            for (String permission : info.requestedPermissions) {
                try {
                    PermissionInfo permission_info = pm.getPermissionInfo(permission, 0);
                    // Masking with PROTECTION_MASK_BASE compares only the base level, so extra
                    // protection flags cannot hide a dangerous permission.
                    if ((permission_info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        need_permissions.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "unknown permission : " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (need_permissions.size() > 0) {
            // The results come back to the activity's onRequestPermissionsResult with request code
            // 1000. If the package lookup failed, the list is empty and nothing is asked.
            activity.requestPermissions(need_permissions.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }
}
