/*
 * Shows a dialog with a caller-supplied title, message and button labels. The cancel button only
 * closes it; the settings button closes it and opens this app's details page in system settings.
 */
package com.zenrivia.cocoslib.core.functions;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenrivia.cocoslib.core.Cocos2dxActivityUtil;
import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

public class OpenAppSettingGuideAlert {
    public static void apply(String title, String message, String cancelButtonTitle, String settingButtonTitle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivityWrapper.getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(cancelButtonTitle, (dialog, which) -> { dialog.dismiss(); });
        builder.setPositiveButton(settingButtonTitle, (dialog, which) -> {
            dialog.dismiss();
            final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", Cocos2dxActivityWrapper.getContext().getPackageName(), null));
            Cocos2dxActivityWrapper.getContext().startActivity(i);
        });
        // Only create and show are posted to the UI thread, since a dialog must be shown there;
        // the builder itself is configured on the calling thread.
        Cocos2dxActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }
}
