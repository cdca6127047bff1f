/*
 * isRooted first asks PackageManager for each listed package, then checks each listed folder for a
 * file named su, and stops at the first hit. The instance keeps only the Context used for the
 * package lookups.
 */
package security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Root check run at start and at login: a root-management app installed, or an su binary in one
 * of the system's binary folders, counts as rooted.
 */
public final class RootDetector {

    private static final String[] ROOT_PACKAGES = {"com.noshufou.android.su", "com.noshufou.android.su.elite",
            "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global", "com.alephzain.framaroot"};

    private static final String[] BINARY_PATHS = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/",
            "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};

    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        return hasRootManagementApp() || hasSuBinary();
    }

    private boolean hasRootManagementApp() {
        PackageManager pm = context.getPackageManager();
        for (String name : ROOT_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the return means the package resolved.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    private boolean hasSuBinary() {
        for (String path : BINARY_PATHS) {
            // File(path, "su") joins folder and name, so "/system/xbin/" becomes
            // "/system/xbin/su". Any file with that name counts, whatever its contents.
            if (new File(path, "su").exists()) return true;
        }
        return false;
    }
}
