/*
 * Checks whether a string is blank and whether an app package is installed.
 */
package com.valvadex.hitcc.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class IsNullUtils {
    public static boolean isNull(String value) {
        // Also true for the text "null" in any letter case, such as "NULL".
        return (value == null || value.equals("") || value.equalsIgnoreCase("null"));
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            // A package that is not installed throws NameNotFoundException, which is caught below
            // as false.
            return (context.getPackageManager().getApplicationInfo(pkgName, 0) != null);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
