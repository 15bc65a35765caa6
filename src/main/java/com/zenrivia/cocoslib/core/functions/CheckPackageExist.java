/*
 * Reports whether the package manager knows an app with the given package name. A null or empty
 * name gives false without any lookup, and NameNotFoundException also gives false.
 */
package com.zenrivia.cocoslib.core.functions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

public class CheckPackageExist {
    public static boolean apply(String packageName) {
        Context context = Cocos2dxActivityWrapper.getContext();
        try {
            if(packageName == null || "".equals(packageName)) return false;
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
