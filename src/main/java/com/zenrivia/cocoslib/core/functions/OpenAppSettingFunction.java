/*
 * Opens this app's details page in system settings, using a URI made of "package:" followed by the
 * app's own package name.
 */
package com.zenrivia.cocoslib.core.functions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

public class OpenAppSettingFunction {
    public static void apply() {
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", Cocos2dxActivityWrapper.getContext().getPackageName(), null));
        Cocos2dxActivityWrapper.getContext().startActivity(i);
    }
}
