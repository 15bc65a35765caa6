/*
 * Click handler that opens the pushed activity by passing StaticParameter.push_actid and the
 * stored Activity to Main.enter, then dismisses the dialog it was given. The dialog may be null,
 * and enter still runs.
 */
package com.lanveria.jsontoview;

import android.app.Activity;
import android.view.View;

import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria_sdk.data.StaticParameter;

class AbsPushClickListener implements View.OnClickListener {
    final AbsWindow_LoadViewOnListener owner;
    private final Activity context;
    private final LanveriaDialog lanveriaDialog;

    AbsPushClickListener(AbsWindow_LoadViewOnListener listener, Activity activity, LanveriaDialog boyaadialog) {
        owner = listener;
        context = activity;
        lanveriaDialog = boyaadialog;
    }

    @Override
    public void onClick(View view1) {
        Main.enter(context, StaticParameter.push_actid);
        if (lanveriaDialog != null)
            lanveriaDialog.dismiss();
    }
}
