/*
 * Sets the Cocos2dx activity's requested screen orientation, passing the given value to
 * setRequestedOrientation unchanged.
 */
package com.zenrivia.cocoslib.core.functions;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SetActivityOrientationFunction {
    public static void apply(int orientation) {
        Activity cocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        cocos2dxActivity.setRequestedOrientation(orientation);
    }
}
