/*
 * Holds three package helpers. One opens the system installer for an APK file through a
 * FileProvider URI, one lists the package names of installed apps, and one loads this app's own
 * icon.
 */
package com.google.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkUtils {
    // 通过 FileProvider 打开安装界面
    public static void install_apk(Activity activity, String authority, String apkPath) {
        // The authority must name a FileProvider declared in the manifest whose paths cover
        // apkPath. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, authority, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts the
        // installer in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // 已安装应用的包名, no_system 为 true 时不要系统应用
    public static List<String> get_phone_all_apk_packagename(Context context, boolean no_system) {
        List<String> package_names = new ArrayList<String>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // System apps are recognised by FLAG_SYSTEM in their ApplicationInfo. When no_system
            // is false, every package is kept.
            if (no_system && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            package_names.add(info.packageName);
        }
        return package_names;
    }

    // 本应用图标
    public static Drawable get_app_drawable(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
