/*
 * Plays view animations from two sources: fixed numeric ids, and JSON configs held by AnimManager.
 * execute first checks the shared static cache for an id. On a miss it builds a translate or
 * rotate animation for ids -1 to 5, or loads an animation resource for any other id, then attaches
 * the listener and starts it. executeIn and executeOut take the top config from AnimManager when
 * it is not empty and pass it to parse with state 0 or 1. parse sets StaticParams.animRunning,
 * reads type, timing, repeat settings and values from the JSON, builds the matching Animation and
 * starts it on the view with the listener.
 */
package com.lanveria.model.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面动画
 *
 */
public class PagerAnim {

    /**
     * Tag passed to LogUtil.d for each log line in this class.
     */
    private static final String TAG = "PagerAnim";
    /**
     * 平移X
     */
    private static final String TRANSLATIONX = "TRANSLATIONX";
    /**
     * 平移Y
     */
    private static final String  TRANSLATIONY = "TRANSLATIONY";
    /**
     * 旋转
     */
    private static final String  ROTATION = "ROTATION";
    /**
     * 整体缩放
     */
    private static final String SCALE = "SCALE";
    /**
     * 透明度
     */
    private static final String ALPHA = "ALPHA";
    /**
     * X轴缩放
     */
    private static final String SCALEX = "SCALEX";
    /**
     * Y轴缩放
     */
    private static final String SCALEY = "SCALEY";
    /**
     * Set
     */
    private static final String SET = "SET";

    /**
     * Cache from animation id to Animation, filled by execute and shared by all callers. A cached
     * instance is reused, so each call replaces the listener that an earlier call with the same id
     * set on it.
     */
    public static HashMap<Integer,Animation> animation=new HashMap<Integer, Animation>();

    /**
     * 根据动画ID执行动画
     *
     * @param context
     * @param anim    动画Id
     */
    public static void execute(Context context, int anim, View view, AnimSimpleListener listener) {
        Animation animationL = null;
        // A cached animation is reused unchanged, so its settings are fixed by the first call for
        // that id. Only a miss builds one and stores it.
        if ((animationL = animation.get(anim)) == null) {
            switch (anim) {
                case -1:
                    // Id -1: fromX and toX are both one width, so for 500 ms the view is held one
                    // width to the right instead of moving.
                    animationL = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    animationL.setDuration(500);
                    animation.put(anim, animationL);
                    break;
                case 0:
                    // Id 0: slides from its place to one width to the right.
                    animationL = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    animationL.setDuration(500);
                    animation.put(anim, animationL);
                    break;
                case 1:
                    // Id 1: slides down by one of its own heights.
                    animationL = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
                    animationL.setDuration(500);
                    animation.put(anim, animationL);
                    break;
                case 2:
                    // Id 2: spins 360 degrees about its centre. A repeat count of -1
                    // (Animation.INFINITE) makes it loop, and the linear interpolator keeps the
                    // speed even so the loops join without easing.
                    animationL = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationL.setDuration(500);
                    animationL.setRepeatCount(-1);
                    animationL.setInterpolator(new LinearInterpolator());
                    animation.put(anim, animationL);
                    break;
                case 3:
                    // Id 3: enters from one width to the right and ends in its own place.
                    animationL = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    animationL.setDuration(500);
                    animation.put(anim, animationL);
                    break;
                case 4:
                    // Id 4: enters from one height below and ends in its own place.
                    animationL = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
                    animationL.setDuration(500);
                    animation.put(anim, animationL);
                    break;
                case 5:
                    // Id 5: moves up by one of its own heights.
                    animationL = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
                    animationL.setDuration(500);
                    animation.put(anim, animationL);
                    break;
                default:
                    // Any other id is loaded through AnimationUtils, so it must name an animation
                    // resource in the app's resources.
                    animationL = AnimationUtils.loadAnimation(context, anim);
                    animation.put(anim, animationL);
                    break;
            }
        }
        // The listener is set on every call, not only on a cache miss, because the cached instance
        // is shared between calls.
        animationL.setAnimationListener(listener);
        view.startAnimation(animationL);

    }


    /**
     * Plays the entering form of the top config. When AnimManager is empty nothing runs and the
     * listener gets no callback.
     */
    public static void executeIn(View view, AnimSimpleListener listener) {
        LogUtil.d(TAG,"执行动画");
        if (!AnimManager.getInstance().isEmpty()) {
            parse(view,AnimManager.getInstance().getTop(),listener,0);
        }
    }

    /**
     * Same as executeIn but passes state 1, so parse builds the leaving form.
     */
    public static void executeOut(View  view,AnimSimpleListener listener){
        LogUtil.d(TAG,"执行动画");
        if (!AnimManager.getInstance().isEmpty()) {
            parse(view,AnimManager.getInstance().getTop(),listener,1);
        }
    }

    /**
     * @param mJson 动画配置
     * @param state 动画状态 0动画进场 其他动画出场
     */
    private static void parse(View view, JSONObject mJson, AnimSimpleListener listener, int state) {
        // A null config returns before the running flag is set.
        if (mJson == null)
            return;
        // Set before any JSON is read. parse does not clear it, so the flag stays set even when
        // reading fails below.
        StaticParams.animRunning = true;
        try {
            // getString throws JSONException when animType or isStart is missing. That is caught
            // at the end, so nothing plays.
            String animTyp = mJson.getString("animType");
            String isStart = mJson.getString("isStart");
            boolean  isS;
            // isS is true only for the text "true" in any letter case. An empty string gives
            // false.
            if (isStart == null || "".equals(isStart)) {
                isS = false;
            } else {
                isS=isStart.equalsIgnoreCase("true") ? true : false;
            }
            // The result is discarded, but getInt still throws when animId is missing or not a
            // number, so a config without it plays nothing.
            mJson.getInt("animId");
            JSONObject animJsonObject = mJson.getJSONObject("animData");

            // Upper-casing and trimming let the switch match the constants regardless of case or
            // padding, e.g. " alpha " becomes "ALPHA".
            String type = animTyp.toUpperCase().trim();
            // The opt readers give 0 or "" for missing keys. A time of 0 gives a zero-length
            // animation, and a repeatcount of 0 plays once. rateMode is only logged.
            int time = animJsonObject.optInt("time");
            LogUtil.d(TAG,"time:"+time);
            String rateMode = animJsonObject.optString("rateMode");
            LogUtil.d(TAG,"rateMode:"+rateMode);
            // Passed straight to setRepeatMode, where Animation.RESTART is 1 and Animation.REVERSE
            // is 2.
            int repeatmode = animJsonObject.optInt("repeatmode");
            LogUtil.d(TAG,"repeatmode:"+repeatmode);
            int repeatcount = animJsonObject.optInt("repeatcount");
            LogUtil.d(TAG,"repeatcount:"+repeatcount);
            // These defaults of 0 remain for any value the array does not supply.
            float fstart=0.0f,fend=0.0f;
            int start=0,end=0;
            JSONArray jSonArray = animJsonObject.optJSONArray("values");
            // ALPHA reads two doubles, TRANSLATION types read only the first value, and every
            // other type reads the first two values as whole numbers (a missing one is 0).
            if (jSonArray.length() > 0) {
                if (type.equalsIgnoreCase(ALPHA)) {
                    // optDouble returns NaN for a missing index, so alpha values should be given
                    // as a pair such as [0, 1].
                    fstart= (float) jSonArray.optDouble(0);
                    fend= (float) jSonArray.optDouble(1);
                }else if(type.contains("TRANSLATION")){
                    start=jSonArray.optInt(0);
                    LogUtil.d(TAG,"start为:"+start);
                }else {
                    // optInt truncates fractions, so [0.5, 1.5] becomes 0 and 1. Rotation and
                    // scale values are therefore whole numbers.
                    start = jSonArray.optInt(0);
                    end = jSonArray.optInt(1);
                }
                LogUtil.d(TAG,"动画的值:"+start+"-"+end);
                LogUtil.d(TAG,"动画的值转float:"+(float)start+"-"+(float)end);
            }

            Animation  anim=null;
            switch (type) {
                // start is an offset divided by 1280 in integer division to get a multiple of the
                // view's own width (0, no move, under 1280 either way). For example, 2560 gives
                // q = 2, so entering moves from -2 widths to 0 and leaving moves from 0 to -2
                // widths.
                case TRANSLATIONX:
                    // State 0 builds the entering form and any other state builds the leaving
                    // form.
                    if(state==0){
                        if(start>=1280){
                            float q = start / 1280;
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -q,Animation.RELATIVE_TO_SELF,  0f,  Animation.RELATIVE_TO_SELF,  0f,   Animation.RELATIVE_TO_SELF,  0f);
                        }else{
                            float q = start / 1280;
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -q,Animation.RELATIVE_TO_SELF,  0f,  Animation.RELATIVE_TO_SELF,  0f,   Animation.RELATIVE_TO_SELF,  0f);
                        }
                    }else{
                        if(start>=1280){
                            float q = start / 1280;
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -q,Animation.RELATIVE_TO_SELF,  0f,Animation.RELATIVE_TO_SELF, 0f);
                        }else{
                            float q = start / 1280;
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -q,Animation.RELATIVE_TO_SELF,  0f,Animation.RELATIVE_TO_SELF, 0f);
                        }
                    }
                    // Timing and repeat settings from animData apply to the animation built in
                    // either branch.
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回TransLationX对象");
                    // When isStart is true, the animation starts here without a listener and is
                    // started again after the switch with the listener. Views that are a
                    // ViewFlipper skip this early start.
                    if(isS){
                        if(!ViewFlipper.class.isInstance(view)){
                            view.startAnimation(anim);
                        }
                    }
                    break;
                case TRANSLATIONY:
                    // Same as TRANSLATIONX but uses heights and a divisor of 720. For example,
                    // 1440 gives q = 2, so entering drops in from -2 heights to 0; any value from
                    // 0 to 719 gives q = 0.
                    if(state==0){
                        if(start>=720){
                            float q = start / 720;
                            LogUtil.d(TAG,"进场动画位置相对于自己的长度倍数:"+q);
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,  0f,  Animation.RELATIVE_TO_SELF,  -q,Animation.RELATIVE_TO_SELF,  0f);
                        }else{
                            float q = start / 720;
                            LogUtil.d(TAG,"进场动画位置相对于自己的长度倍数:"+q);
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,  0f,  Animation.RELATIVE_TO_SELF,  -q,Animation.RELATIVE_TO_SELF,  0f);
                        }
                    }else{
                        if(start>=720){
                            float q = start / 720;
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,  0f,Animation.RELATIVE_TO_SELF, -q);
                        }else{
                            float q = start / 720;
                            anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,  0f,Animation.RELATIVE_TO_SELF, -q);
                        }
                    }
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回TranslationY对象");
                    if(isS){
                        if(!ViewFlipper.class.isInstance(view)){
                            view.startAnimation(anim);
                        }
                    }
                    break;
                case ROTATION:
                    // start and end are degrees about the view's centre, e.g. values [0, 90] turn
                    // it a quarter turn clockwise.
                    anim = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回RotateAnimation对象");
                    if (isS) {
                        view.startAnimation(anim);
                    }
                    break;
                case SCALE:
                    // Both axes scale from start to end about the centre, e.g. [0, 1] grows the
                    // view from nothing to full size.
                    anim = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleYAnimation");
                    if (isS) {
                        view.startAnimation(anim);
                    }
                    break;
                case ALPHA:
                    LogUtil.d(TAG,"透明度变化:"+fstart+"-"+fend);
                    // Opacity goes from fstart to fend, where 0 is invisible and 1 is opaque, e.g.
                    // [0, 1] fades the view in.
                    anim = new AlphaAnimation(fstart, fend);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回AlphaAnimation");
                    if (isS) {
                        view.startAnimation(anim);
                    }
                    break;
                case SCALEX:
                    // Only the width scales from start to end; the height stays at 1.
                    anim = new ScaleAnimation(start, end, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleXAnimation");
                    if (isS) {
                        view.startAnimation(anim);
                    }
                    break;
                case SCALEY:
                    // Only the height scales from start to end; the width stays at 1.
                    anim = new ScaleAnimation(1.0f, 1.0f, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleAnimation");
                    if (isS) {
                        view.startAnimation(anim);
                    }
                    break;
            }
            // Each matched case reaches here. The listener is attached only to this start, so its
            // callbacks follow this run.
            anim.setAnimationListener(listener);
            view.startAnimation(anim);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements every Animation.AnimationListener callback as a no-op, so callers override only
     * the ones they need before passing it to execute, executeIn or executeOut.
     */
    public static class AnimSimpleListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Runs once the animation and all its repeats finish; an animation repeated forever never
         * reaches it.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
