/*
 * Builds Android property animations for a View from JSON. start reads a set description, and
 * addAnimSet turns it into an AnimatorSet. The children of that set are the entries of its "set"
 * array, each built by addAnimItem and addAnimation. A nested "after" object is built recursively
 * by addAnimSet and chained to the last child. A set-level time and interpolator are applied
 * through getAnimatorSet. start stores the set, and a boolean saying whether it was started, as
 * view tags keyed by two drawable resource ids.
 */
package com.lanveria.jsontoview.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.zenrivia.nineke.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimationUtil {

    private static final String TAG = "AnimationUtil";

    public static final int TRANSIENT_X = 1;
    public static final int TRANSIENT_Y = 10;
    public static final int SCALEX = 4;
    public static final int SCALEY = 11;
    public static final int ROTATE = 2;
    public static final int ALPHA = 3;
    public static final int SET = 11;


    /**
     * Codes read from the "interpolator" fields and mapped by getInterpolator. A missing field
     * reads as 0, and 0 or a negative code leaves the interpolator unset.
     */
    public static final int DECELERATE = 1;
    public static final int ACCELERATE = 2;
    public static final int CYCLE = 3;
    public static final int ACCELERATEDECELERATE = 4;
    public static final int LINEAR = 5;
    public static final int OVERSHOOT = 6;
    public static final int BOUNCEINTERPOLATOR = 7;
    public static final int ANTICIPATEINTERPOLATOR = 8;
    public static final int ANTICIPATEOVERSHOOTINTERPOLATOR = 9;


    /**
     * Reads the property name, the duration in ms, the repeat count and mode, and the keyframe
     * values. optInt gives 0 for a missing number, so an item without "time" produces a 0 ms
     * animation.
     */
    public static ObjectAnimator addAnimItem(View view, JSONObject item) {
        // An array entry that is not an object arrives here as null and throws
        // NullPointerException.
        L.i(TAG,"item:"+item.toString());
        String name = item.optString("name");
        String type = item.optString("type");
        int time = item.optInt("time");
        int interpolator = item.optInt("interpolator");
        int repeatcount = item.optInt("repeatcount");
        int repeatmode = item.optInt("repeatmode");

        JSONArray jsonA = item.optJSONArray("values");
        float[] values = null;
        if (jsonA != null) {
            values = new float[jsonA.length()];
            for (int i = 0; i < jsonA.length(); i++) {
                // optDouble returns NaN for a non-numeric entry. For example, [0, 1.5] becomes
                // {0f, 1.5f}.
                double j = jsonA.optDouble(i);
                values[i] = (float) j;
            }
        }

        if (values == null) {
            // An item without values animates nothing, and play(null) adds nothing to the set.
            return null;
        }
        ObjectAnimator objectAnimator = addAnimation(view, name, time, repeatcount, repeatmode, interpolator, values);

        return objectAnimator;
    }

    public static void start(final View view,JSONObject setObject){
        // The not-started flag is written first, and the set is stored even when it is null or
        // "start" is false. The tag therefore always reflects the latest build.
        view.setTag(R.drawable.bluep_logo_12call,false);
        boolean start = setObject.optBoolean("start");
        AnimatorSet animatorSet = addAnimSet(view, setObject,null);
        view.setTag(R.drawable.bluep_logo_bluecoins,animatorSet);
        if (!start) {
            return ;
        }
        if(animatorSet!=null) {
            // The started flag is only set when a set was actually built.
            view.setTag(R.drawable.bluep_logo_12call,true);
            animatorSet.getListeners();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * 添加set动画集
     *
     * @param view
     * @param setObject
     * @param set
     * @return
     */
    public static AnimatorSet addAnimSet(final View view, JSONObject setObject, AnimatorSet set) {


        // optString returns "" for a missing name, so only objects whose name equals "set",
        // ignoring case, produce a set; anything else returns null.
        String name = setObject.optString("name");
        L.i(TAG,"set1:"+setObject.toString());
        AnimatorSet animatorSet = null;
        if (name != null && name.equalsIgnoreCase("set")) {
            L.i(TAG,"set:"+setObject.toString());
            String type = setObject.optString("type");
            // A default of -1 tells a missing "time" apart from an explicit 0.
            int time = setObject.optInt("time", -1);
            int interpolator = setObject.optInt("interpolator");

            animatorSet = getAnimatorSet(view, time, interpolator);


            JSONObject after = setObject.optJSONObject("after");
            AnimatorSet.Builder builder = null;
            JSONArray jsonArray_set = setObject.optJSONArray("set");
            if (jsonArray_set != null) {
                for (int i = 0; i < jsonArray_set.length(); i++) {
                    JSONObject item = jsonArray_set.optJSONObject(i);
                    ObjectAnimator objectAnimator = addAnimItem(view, item);
                    // Each play call adds an item with no ordering, so all items start together.
                    // builder ends up holding only the last item's Builder.
                    builder = animatorSet.play(objectAnimator);
                }
            }

            if (after != null) {

                // The nested set can carry its own "after", so chains of any depth are built
                // recursively.
                AnimatorSet temp_set = addAnimSet(view, after, animatorSet);
                // builder.after makes the last item start only when the nested set ends. If "set"
                // is absent or empty, builder is null and the nested set is dropped.
                if (temp_set != null && builder != null) {
                    builder.after(temp_set);
                }
            }
        }

        return animatorSet;
    }

    @TargetApi(11)
    public static ObjectAnimator addAnimation(View view, String name, int time, int repeatcount, int repeatmode, int interpolator_type, float[] values) {

        // ObjectAnimator drives the view property named by name through its setter. For example,
        // name "alpha" with values [1, 0] fades the view out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, name, values);
        objectAnimator.setDuration(time);
        objectAnimator.setRepeatCount(repeatcount);
        // The JSON values go straight to ValueAnimator, so repeatcount -1 (ValueAnimator.INFINITE)
        // repeats forever. repeatmode must be one of ValueAnimator's RESTART or REVERSE constants.
        objectAnimator.setRepeatMode(repeatmode);
        if (interpolator_type > 0) {
            Interpolator interpolator = getInterpolator(interpolator_type);
            objectAnimator.setInterpolator(interpolator);
        }

        return objectAnimator;
    }

    /**
     * 添加动画集自定的view interpolator
     *
     * @param view
     * @param time
     * @param interpolator_type
     */
    @TargetApi(11)
    public static AnimatorSet getAnimatorSet(View view, int time, int interpolator_type) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The set is created and configured before addAnimSet plays any items into it.
        animatorSet.setTarget(view);
        // AnimatorSet.setDuration applies to every child, overriding each item's own "time". A
        // missing "time" (-1) keeps each item's own.
        if (time >= 0) {
            animatorSet.setDuration(time);
        }
        if (interpolator_type > 0) {
            Interpolator interpolator = getInterpolator(interpolator_type);
            animatorSet.setInterpolator(interpolator);
        }
        return animatorSet;
    }

    /**
     * 判断选择interpolator
     *
     * @param interpolator_type
     * @return
     */
    public static Interpolator getInterpolator(int interpolator_type) {
        Interpolator interpolator = null;
        // Only codes 1 to 9 build an interpolator; any other code returns null.
        switch (interpolator_type) {
            case DECELERATE:
                interpolator = new DecelerateInterpolator();
                break;
            case ACCELERATE:
                interpolator = new AccelerateInterpolator();
                break;
            case CYCLE:
                // The factor 1.0f makes one full cycle over the duration.
                interpolator = new CycleInterpolator(1.0f);
                break;
            case ACCELERATEDECELERATE:
                interpolator = new AccelerateDecelerateInterpolator();

                break;
            case LINEAR:
                interpolator = new LinearInterpolator();
                break;
            case OVERSHOOT:
                interpolator = new OvershootInterpolator();
                break;
            case BOUNCEINTERPOLATOR:
                interpolator = new BounceInterpolator();
                break;
            case ANTICIPATEINTERPOLATOR:
                interpolator = new AnticipateInterpolator();
                break;
            case ANTICIPATEOVERSHOOTINTERPOLATOR:
                interpolator = new AnticipateOvershootInterpolator();
                break;
        }

        return interpolator;
    }

}
