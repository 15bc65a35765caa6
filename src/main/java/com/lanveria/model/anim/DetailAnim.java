/*
 * Turns a JSON array of animation entries into Android animations and attaches them to a view
 * through tags, so they can be played later. executer walks the array. On a ViewFlipper host,
 * translations become tween Animations built by classifyViewAnim; every other entry becomes a
 * property Animator built by classifyValueAnim and is grouped by animId. A SET entry carries its
 * own child list: setClassfy builds each child unstarted, the children are grouped and ordered by
 * animId, and sortSingle, sortTwo or sortThree wire them into one AnimatorSet. Property animators
 * find their target views by looking up executor ids in StaticParams.id_view when they start, so
 * that map must be filled by then. A timeline id of 0 skips all of this and only pushes the first
 * entry onto AnimManager.
 */
package com.lanveria.model.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: the only fields are constants and every method is static, so results leave
 * through view tags, AnimManager or return values.
 */
public class DetailAnim {
	private final static String TAG = "DetailAnim";
	/**
	 * These are the switch labels; each method upper-cases and trims animType before matching, so
	 * "translationX" and " TranslationX " both hit TRANSLATIONX.
	 */
	private final static String TRANSLATIONX = "TRANSLATIONX";
	private final static String TRANSLATIONY = "TRANSLATIONY";
	private final static String SCALEX = "SCALEX";
	private final static String SCALEY = "SCALEY";
	private final static String ROTATION = "ROTATION";
	private final static String ALPHA = "ALPHA";
	private final static String SET = "SET";

	/**
	 * For a non-zero timeline the results land in view tags. Key 2131034112 always gets one
	 * executor-id list per parsed entry. Key 2130771968 gets the tween list and key 2130903040 the
	 * animId-to-animators map, each only when non-empty. Key 2130968576 gets an entry index when
	 * isStart is true.
	 */
	public static void executer(JSONArray array, View view, int timeline_id) {
		List<Object> animList = new ArrayList<Object>();
		animList.clear();
		JSONObject object;
		Animator value_anim;
		//动画excutor_id集合
		List<ArrayList<Integer>> all_excutor_id_list = new ArrayList<ArrayList<Integer>>();
		
		//按animId储存属性动画集合
		HashMap<Integer, ArrayList<Animator>> obj_anim_map = new HashMap<Integer, ArrayList<Animator>>();

		// The root timeline stores only the raw first entry and returns before any parsing, so no
		// tags are set and later entries are ignored.
		if (timeline_id == 0) {
			LogUtil.d(TAG, "储存根控件的动画数据");
			object = (JSONObject) array.opt(0);
			AnimManager.getInstance().push(object);
			LogUtil.d(TAG,
					"得到的动画管理栈的大小"
							+ AnimManager.getInstance().length());
			return;
		}

		// A JSONException inside one entry skips only that entry; the loop goes on with the next
		// index.
		for (int i = 0; i < array.length(); i++) {
			object = (JSONObject) array.opt(i);
			String animType, isStart;
			boolean isStartNow = false;
			try {
				animType = object.getString("animType");//动画属性 ，说明属性是什么

				isStart = object.getString("isStart");//是否是开始就显示
				// getString throws when isStart is missing, so the key must be present. An empty
				// value counts as false, and "true" in any letter case counts as true.
				if (isStart == null || "".equals(isStart)) {
					isStartNow = false;
				} else {
					isStartNow = isStart.equalsIgnoreCase("true");//用于是否立即运行动画
				}
				// Each starting entry overwrites this tag, so after the loop it holds the index of
				// the last one. The SET branch of classifyValueAnim, called below for this same
				// entry, writes child indices to the same key.
				if (isStartNow) view.setTag(2130968576, i);//存入当前对象是那个一个动画
				
				// Entries that share an animId end up in one list of the map below; within it,
				// array order is kept.
				int animId = object.getInt("animId");//动画次序，相同次序的动画同时执行
				
				JSONObject animData = object.getJSONObject("animData");
				JSONArray a = object.getJSONArray("animExcutorId");
				LogUtil.d(TAG, "excutor_id_array"+a.toString());

				ArrayList<Integer> excutor_id_list = new ArrayList<Integer>();

				for (int j = 0; j < a.length(); j++) {
					// Each id is cast straight to Integer, so the array must hold plain integer
					// ids.
					Integer excutor_id = (Integer) a.opt(j);
					excutor_id.intValue();
					excutor_id_list.add(excutor_id);
				}
				// Only the two translation types on a ViewFlipper take the tween path. Scale,
				// rotation, alpha and SET on a flipper still become property animators.
				if ((animType.equalsIgnoreCase("translationX") || animType.equalsIgnoreCase("translationY"))
						&& ViewFlipper.class.isInstance(view)) {
					//如果时间轴需要从flipper出来的View执行“位移”动画，则将执行的动画存入到一个list中
					animList.add(classifyViewAnim(view, animType,animData,isStartNow));
					// A tween never enters obj_anim_map; it only reaches the view through the
					// animList tag.
					value_anim = null;
				} else {
					value_anim = classifyValueAnim(view, animType, animData,isStartNow, excutor_id_list);
				}

				// classifyValueAnim returns null for an animType it does not match, and such
				// entries add nothing to the map.
				if (value_anim != null) {
					LogUtil.d(TAG, "存储动画对象");
					// Example: entries with animIds 1, 2, 1 give {1: [first, third], 2: [second]}.
					if (!obj_anim_map.containsKey(animId)) {
						LogUtil.d(TAG, "不包含");
						ArrayList<Animator> animList2 = new ArrayList<Animator>();
						animList2.add(value_anim);
						obj_anim_map.put(animId, animList2);
					} else {
						LogUtil.d(TAG, "包含");
						ArrayList<Animator> animList2 = obj_anim_map.get(animId);
						animList2.add(value_anim);
						obj_anim_map.put(animId, animList2);
					}
				}
				
				// Added for every entry that parsed, tween and null results included. If an
				// earlier entry failed, positions here no longer line up with array indices.
				all_excutor_id_list.add(excutor_id_list);
				
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG,"parse the Animator error:"+e.toString());
			}
		}
		
		// Set even when the list is empty, so this call always replaces the previous executor-id
		// tag.
		view.setTag(2131034112, all_excutor_id_list);

		// Left unset when no tween was built, so a list tagged by an earlier call on the same view
		// stays in place.
		if (animList.size() > 0 && animList.size() != 0) {
			view.setTag(2130771968, animList);
			LogUtil.d(TAG,
					"view绑定tween动画,动画输出个数:" + animList.size() + "--"
							+ animList.toString());
		}

		// Likewise left unset when no animator was built; the previous map tag, if any, survives.
		if (obj_anim_map.size() > 0) {
			view.setTag(2130903040, obj_anim_map);
			LogUtil.d(TAG,
					"view绑定value动画,动画输出个数:" + obj_anim_map.size() + "--"
							+ obj_anim_map.toString());
		}
	}

	// 判断并返回Animation对象，为了区分动画效果是Value还是Tween
	private static Animation classifyViewAnim(final View view, String animType,
			JSONObject animData, boolean isStart) {
		// Builds a tween Animation and starts it when isStart allows. It returns null for SET and
		// for any type that matches no case. Start and end values are ints here except for ALPHA,
		// so the other types only take whole-number steps.
		Animation animation = null;
		String noCaseAnimType = animType.toUpperCase().trim();
		
		//是否保留状态为结束状态，默认为false
		String keep_str = animData.optString("isKeep");
		boolean isKeep = false;
		// Only the exact lower-case "true" keeps the end state; unlike isStart, "True" does not
		// count.
		if (keep_str == null || "".equals(keep_str)) {
			isKeep = false;
		} else {
			isKeep = keep_str.equals("true");//默认不保留
		}
		LogUtil.d(TAG, "isKeep:" + isKeep);
		
		// 动画持续的时间，不能为负数
		int time_duration = animData.optInt("time");
		LogUtil.d(TAG, "time:" + time_duration);
		
		//动画延时开始的时间
		int start_time = animData.optInt("intervalTime");
		LogUtil.d(TAG, "intervalTime:"+start_time);
		
		LogUtil.d(TAG, "rateMode:"+animData.optString("rateMode"));

		// repeatMode:循环模式
		int repeat_mode = animData.optInt("repeatmode");
		// optInt gives 0 for a missing or non-numeric key, so duration, offset, repeat mode and
		// repeat count all default to 0. A repeat count of 0 plays once, and -1
		// (Animation.INFINITE) repeats forever.
		LogUtil.d(TAG, "repeatmode:"+repeat_mode);
		// INFINITE:无限循环
		int repeat_count = animData.optInt("repeatcount");// 重复次数
		LogUtil.d(TAG, "repeatcount:"+repeat_count);

		// The values array is required; length() is called on it without a null check.
		JSONArray valueArray = animData.optJSONArray("values");

		int str = 0;
		float flstr = 0;
		int stp = 0;
		float flstp = 0;
		if (valueArray.length() > 0) {
			// One value means "from this value back to 0". For TRANSLATIONX, [2] slides from two
			// own widths away to the resting place.
			if (valueArray.length() == 1) {
				str = (Integer) valueArray.opt(0);
				stp = 0;
				LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
				LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
			} else {
				str = 0;
				flstr = 0;
				// Alpha values are fractions such as 0.3, so they are read as doubles. The other
				// types cast to Integer, so their JSON values must be integers.
				if (noCaseAnimType.equalsIgnoreCase(ALPHA)) { // 以下为透明度的值通过0-1之间(0为透明)
					flstr = (float) valueArray.optDouble(0);
					flstp = (float) valueArray.optDouble(1);
				} else {
					str = (Integer) valueArray.opt(0);
					stp = (Integer) valueArray.opt(1);
				}
				LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
				LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
			}

		}
		//动画集合
		JSONArray animSet = animData.optJSONArray("animSet");
		if (animSet != null) LogUtil.d(TAG, "animSet:"+animSet.toString());

		// A String switch on the upper-cased type; any text that matches no label falls through
		// and the method returns null.
		switch (noCaseAnimType) {
		// RELATIVE_TO_SELF makes str and stp multiples of the view's own width, with Y fixed at 0.
		// Values [0, 1] move the view from its place one full width to the right.
		case TRANSLATIONX:
			// 参数fromXType-移动前：类型有ABSOLUTE绝对位置 ，RELATIVE_TO_SELF 相对自身 ，RELATIVE_TO_PARENT
			// 相对父控件,toXType-移动后：同xType,fromYType,toYType同X
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, str,
					Animation.RELATIVE_TO_SELF, stp,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(time_duration);
			animation.setStartOffset(start_time);
			animation.setRepeatCount(repeat_count);
			animation.setRepeatMode(repeat_mode);
			// With isKeep false the view jumps back to its layout position when the tween ends.
			animation.setFillAfter(isKeep);//强制保持结束时的状态，
			LogUtil.d(TAG, "返回TransLationX对象");
			// On a ViewFlipper the tween is only built; executer stores it in the view tag so it
			// can be started later.
			if (isStart && !ViewFlipper.class.isInstance(view)) {
				view.startAnimation(animation);
			}
			break;
		// Same as the X case but on the vertical axis, in multiples of the view's own height.
		case TRANSLATIONY:
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, str,
					Animation.RELATIVE_TO_SELF, stp);
			animation.setDuration(time_duration);
			animation.setStartOffset(start_time);
			animation.setRepeatCount(repeat_count);
			animation.setRepeatMode(repeat_mode);
			animation.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回TranslationY对象");
			if (isStart && !ViewFlipper.class.isInstance(view)) {
				view.startAnimation(animation);
			}
			break;
		case SCALEX:

			// Scales width only, around the view's centre, with height fixed at 1. Values [0, 1]
			// grow the view out of its centre line to full width.
			animation = new ScaleAnimation(str, stp, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, (float) 0.5,
					Animation.RELATIVE_TO_SELF, (float) 0.5);
			animation.setDuration(time_duration);
			animation.setStartOffset(start_time);
			animation.setRepeatCount(repeat_count);
			animation.setRepeatMode(repeat_mode);
			animation.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回ScaleXAnimation");
			if (isStart) {
				view.startAnimation(animation);
			}
			break;
		case SCALEY:

			// Scales height only, around the centre; a single value [2] shrinks from double height
			// back to 0.
			animation = new ScaleAnimation(1.0f, 1.0f, str, stp,
					Animation.RELATIVE_TO_SELF, (float) 0.5,
					Animation.RELATIVE_TO_SELF, (float) 0.5);
			animation.setDuration(time_duration);
			animation.setStartOffset(start_time);
			animation.setRepeatCount(repeat_count);
			animation.setRepeatMode(repeat_mode);
			animation.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回ScaleYAnimation");
			if (isStart) {
				view.startAnimation(animation);
			}
			break;
		case ROTATION:

			// Angles are degrees around the view's centre; [0, 360] is one full clockwise turn.
			animation = new RotateAnimation(str, stp,
					Animation.RELATIVE_TO_SELF, (float) 0.5,
					Animation.RELATIVE_TO_SELF, (float) 0.5);
			animation.setDuration(time_duration);
			animation.setStartOffset(start_time);
			animation.setRepeatCount(repeat_count);
			animation.setRepeatMode(repeat_mode);
			animation.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回RotateAnimation对象");
			if (isStart) {
				view.startAnimation(animation);
			}
			break;
		case ALPHA:
			// flstr and flstp run from 0, fully transparent, to 1, fully opaque.
			animation = new AlphaAnimation(flstr, flstp);
			animation.setDuration(time_duration);
			animation.setStartOffset(start_time);
			animation.setRepeatCount(repeat_count);
			animation.setRepeatMode(repeat_mode);
			animation.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回AlphaAnimation");
			if (isStart) {
				view.startAnimation(animation);
			}
			break;
		// SET is only supported on the property path, so animation stays null here.
		case SET:
			// 补间动画不支持SET，返回null
			break;
		}
		return animation;
	}

	/**
	 * Builds one property Animator, or an AnimatorSet for SET, and starts it at once when isStart
	 * is true. It returns null for an unmatched type. The animators hold no view references; each
	 * resolves excutor_list through StaticParams.id_view when it starts.
	 */
	private static Animator classifyValueAnim(final View view, String animType,
			JSONObject animData, boolean isStart, final ArrayList<Integer> excutor_list) {
		LogUtil.d(TAG, "ExcutorId为:"+excutor_list.toString());
		ValueAnimator value_anim = null;
		AnimatorSet set_anim = null;

		// 动画持续的时间，不能为负数
		int time_duration = animData.optInt("time");
		LogUtil.d(TAG, "time:" + time_duration);
		
		//动画延时开始的时间
		int start_time = animData.optInt("intervalTime");
		LogUtil.d(TAG, "intervalTime:"+start_time);
		
		LogUtil.d(TAG, "rateMode:"+animData.optString("rateMode"));
		
		// repeatMode:循环模式
		int repeat_mode = animData.optInt("repeatmode");
		LogUtil.d(TAG, "repeatmode:"+repeat_mode);
		// INFINITE:无限循环
		int repeat_count = animData.optInt("repeatcount");// 重复次数
		LogUtil.d(TAG, "repeatcount:"+repeat_count);

		JSONArray valueArray = animData.optJSONArray("values");
		// values must be present: toString is called on it before any length check.
		LogUtil.d(TAG, "valueArray:"+valueArray.toString());
		

		double str = 0;//用double存放，值可能为小数
		double stp = 0;
		// With one value the end is 0; the translation cases use only the first value anyway.
		if (valueArray.length() > 0) {
			if (valueArray.length() == 1) {
				str = valueArray.optDouble(0);//不管1.0还是1都为1.0
				stp = 0;
			} else {
				str = valueArray.optDouble(0);
				stp = valueArray.optDouble(1);
				LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
				LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
			}

		}
		JSONArray animSet = animData.optJSONArray("animSet");//动画集合
		if (animSet != null) LogUtil.d(TAG, "animSet:"+animSet.toString());
		
		String noCaseAnimType = animType.toUpperCase().trim();
		final float f_str = (float) str;
		final float f_stp = (float) stp;
		LogUtil.d(TAG, "str:" + f_str + "--" + "stp:" + f_stp);
		
		
		//执行动画的view集合
		final ArrayList<View> excutor_view_list = new ArrayList<View>();
		
		// excutor_view_list starts empty, and onAnimationStart fills it. Update callbacks write to
		// whatever it holds at that moment, so the target views are those mapped when the animator
		// starts, not when it is built.
		switch (noCaseAnimType) {
		case TRANSLATIONX://x轴移动
			// A single-value ofFloat treats the value as the end of the animation. Values are in
			// units of a 1280-pixel-wide layout, scaled to the real width: [100] on a 1920-pixel
			// screen moves 150 pixels. The product is floating point, so nothing is truncated.
			value_anim =  ValueAnimator.ofFloat(f_str*StaticParams.screen_width/1280);//屏幕像素宽度
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移X的值:" + value);
					for (View v : excutor_view_list) {
						v.setTranslationX(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					//获取执行动画的View集合
					for (int k = 0; k < excutor_list.size(); k++) {
						// Looks up each executor id at start time; ids missing from id_view at
						// that point add whatever the lookup returns.
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					// 动画开始前禁止触摸控件
					for (View v : excutor_view_list) {
						// Views cannot be clicked while they move; onAnimationEnd turns clicking
						// back on. cancel() also calls onAnimationEnd.
						v.setClickable(false);
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			// With a repeat count of -1 (ValueAnimator.INFINITE) onAnimationEnd fires only after a
			// cancel, so the views stay unclickable until then.
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(start_time);// 延时开始动画
			// An animator left unstarted is returned, and executer tags it on the view for a later
			// start.
			if (isStart) {
				value_anim.start();
			}
			break;
		case TRANSLATIONY://y轴移动
			// Vertical units come from a 720-pixel-high layout: [72] on a 1080-pixel screen moves
			// 108 pixels.
			value_anim = ValueAnimator.ofFloat(f_str*StaticParams.screen_height/720);//屏幕像素高度
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移Y的值:" + value);
					for (View v : excutor_view_list) {
						v.setTranslationY(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					LogUtil.d(TAG, "id_view:"+StaticParams.id_view.toString());
					for (int k = 0; k < excutor_list.size(); k++) {
						LogUtil.d(TAG, "要拿到:"+excutor_list.get(k));
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					// 动画开始前禁止触摸控件
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(start_time);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case SCALEX://控件X轴缩放
			// Scale factors go from the first value to the second; 1 is natural size, so [1, 0.5]
			// halves the width around the view's pivot.
			value_anim =  ValueAnimator.ofFloat(f_str, f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:" + value);
					for (View v : excutor_view_list) {
						v.setScaleX(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int k = 0; k < excutor_list.size(); k++) {
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					// 动画开始前禁止触摸控件
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(start_time);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case SCALEY:
			// Same as SCALEX on the vertical axis; a single value ends at 0, which collapses the
			// views.
			value_anim =  ValueAnimator.ofFloat(f_str, f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:" + value);
					for (View v : excutor_view_list) {
						v.setScaleY(value);
					}

				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int k = 0; k < excutor_list.size(); k++) {
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					// 动画开始前禁止触摸控件
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(start_time);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case ROTATION://2D旋转动画
			// Rotation in degrees about each view's pivot; [0, 90] turns a quarter clockwise.
			value_anim =  ValueAnimator.ofFloat(f_str, f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画旋转的值:" + value);
					for (View v : excutor_view_list) {
						v.setRotation(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int k = 0; k < excutor_list.size(); k++) {
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					// 动画开始前禁止触摸控件
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(start_time);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case ALPHA://透明度动画
			// Alpha runs 0 to 1 as on View.setAlpha; [1, 0] fades the executor views out.
			value_anim =  ValueAnimator.ofFloat(f_str, f_stp);//如果只有一个动画值，结束值为0
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:" + value);
					for (View v : excutor_view_list) {
						v.setAlpha(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int k = 0; k < excutor_list.size(); k++) {
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					// 动画开始前禁止触摸控件
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(start_time);
			if (isStart) {
				value_anim.start();
			}
			break;
		// Builds an AnimatorSet from the nested animSet list, grouping children by their own
		// animId the same way executer groups top-level entries.
		case SET://set属性动画
			JSONObject object;
			Animator value;

			ArrayList<Integer> excutor_id_list;
			
			//按animId储存属性动画集合
			HashMap<Integer, ArrayList<Animator>> obj_anim_map = new HashMap<Integer, ArrayList<Animator>>();
			
			set_anim = new AnimatorSet();
			// The set's start decision is fixed here, before the loop below overwrites isStart
			// from each child.
			final boolean startSet = isStart;
			// AnimatorSet.setDuration applies one duration to every child, so the children's own
			// "time" values are replaced by the set's time.
			set_anim.setDuration(time_duration);
			// The set's intervalTime delays the whole set; setClassfy gives each child a delay of
			// 0.
			set_anim.setStartDelay(start_time);
			// With no animSet the set gets no children, and the size switch below adds nothing.
			if (animSet != null) {
				for (int i = 0; i < animSet.length(); i++) {
					object = animSet.optJSONObject(i);
					String animType_, isStart_ = null;
					try {
						// Each child needs animId, animType and isStart; if any is missing,
						// getString or getInt throws and only that child is skipped.
						int animId = object.getInt("animId");
						animType_ = object.getString("animType");
						isStart_ = object.getString("isStart");
						
						// 值为空时沿用上一次的isStart
						if (isStart_ != null && !"".equals(isStart_)) {
							isStart = isStart_.equalsIgnoreCase("true");
						}
						// Here the tag takes the child's index within animSet, overwriting the
						// top-level index executer may have stored.
						if (isStart) view.setTag(2130968576, i);//存入当前对象是那个一个动画
						
						JSONObject animData_ = object.getJSONObject("animData");
						JSONArray a = object.getJSONArray("animExcutorId");
						LogUtil.d(TAG, "excutor_id_array"+a.toString());

						excutor_id_list = new ArrayList<Integer>();

						// Same rule as in executer: every executor id must be held as an Integer.
						for (int j = 0; j < a.length(); j++) {
							Integer excutor_id = (Integer) a.opt(j);
							excutor_id.intValue();
							excutor_id_list.add(excutor_id);
						}
						// Children are built with isStart false so none starts on its own; the
						// returned AnimatorSet drives them, and is started below when the set's
						// own isStart is true.
						value = setClassfy(animType_, animData_, false, excutor_id_list);

						// setClassfy returns null for an unmatched type, including a nested SET,
						// so such a child joins no group.
						if (value != null) {
							if (!obj_anim_map.containsKey(animId)) {
								ArrayList<Animator> animList2 = new ArrayList<Animator>();
								animList2.add(value);
								obj_anim_map.put(animId, animList2);
							} else {
								ArrayList<Animator> animList2 = obj_anim_map.get(animId);
								animList2.add(value);
								obj_anim_map.put(animId, animList2);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			
			// The number of distinct child animIds decides which sort method wires the set.
			int and_size =  obj_anim_map.size();
			// The groups play in animId order; the sort methods take them numbered from 0.
			HashMap<Integer, ArrayList<Animator>> groups = new HashMap<Integer, ArrayList<Animator>>();
			// The TreeMap iterates keys in ascending order. Child animIds 7, 3, 3, 12 give groups
			// 0 = both 3s, 1 = 7 and 2 = 12.
			for (ArrayList<Animator> group : new TreeMap<Integer, ArrayList<Animator>>(obj_anim_map).values()) {
				groups.put(groups.size(), group);
			}
			//根据不同次序，判断set属性动画播放方式
			switch (and_size) {
			case 1:
				set_anim = sortSingle(set_anim,groups);
				break;
			case 2:
				set_anim = sortTwo(set_anim,groups);
				break;
			case 3:
				set_anim = sortThree(set_anim,groups);
				break;

			// Zero groups, or four and more, reach no play() call, so the set has no children and
			// starting it plays nothing.
			default:
				break;
			}
			// Starting the set starts the children it wired; none of them was started on its own.
			if (startSet) {
				set_anim.start();
			}
			return set_anim;
		}
		return value_anim;
	}
	
	
	
	/**
	 * The groups come numbered 0, 1 and 2 in animId order. Members of one group are chained with with() so they start
	 * together. Each following group is anchored with after() on the last member of the previous
	 * group. Because the set's duration is applied to every child, members of a group finish
	 * together unless their repeat counts differ.
	 */
	private static AnimatorSet sortThree(AnimatorSet set_anim, HashMap<Integer, ArrayList<Animator>> obj_map) {
		//每组内的动画同时执行，第二组在第一组之后执行，第三组在第二组之后执行
		ArrayList<Animator> animList = obj_map.get(0);//第一组动画集合
		// Every group list holds at least one animator, because a group is only created when a
		// child is added to it, so get(size - 1) below is in range.
		ArrayList<Animator> animList2 = obj_map.get(1);
		ArrayList<Animator> animList3 = obj_map.get(2);
		
		Animator anim,anim2;
		
		// For group 0 = {A, B, C} the loop calls play(A).with(B) and then play(B).with(C), so all
		// three start together. j 0 has no predecessor and is skipped.
		if (animList.size() == 1) {
			set_anim.play(animList.get(0));
			anim = animList.get(0);
		} else {
			for (int j = 0; j < animList.size(); j++) {
				
				if (j != 0) {
					set_anim.play(animList.get(j-1)).with(animList.get(j));
				}
			}
			// The last member is the anchor that group 1 waits for.
			anim = animList.get(animList.size()-1);
		}
		
		if (animList2.size() == 1) {
			// A lone member of group 1 simply waits for the anchor of group 0.
			set_anim.play(animList2.get(0)).after(anim);//保持有序执行
			anim2 = animList2.get(0);
		} else {
			for (int j = 0; j < animList2.size(); j++) {
				if (j == 0) {
					// Only the first member of group 1 is tied with after(); the others start with
					// it through the with() links.
					set_anim.play(animList2.get(j)).after(anim);//保持有序执行
				} else {
					set_anim.play(animList2.get(j-1)).with(animList2.get(j));
				}
			}
			// The last member of group 1 becomes the anchor for group 2.
			anim2 = animList2.get(animList2.size()-1);
		}
		
		if (animList3.size() == 1) {
			// Group 2 follows anim2, so with equal durations the whole run takes three durations
			// plus any repeats.
			set_anim.play(animList3.get(0)).after(anim2);//保持有序执行
		} else {
			for (int j = 0; j < animList3.size(); j++) {
				if (j == 0) {
					set_anim.play(animList3.get(j)).after(anim2);//保持有序执行
				} else {
					set_anim.play(animList3.get(j-1)).with(animList3.get(j));
				}
			}
			
		}
		// The same set object is returned with its play order added; the caller still decides
		// whether to start it.
		return set_anim;
		
	}
	/**
	 * The groups come numbered 0 and 1 in animId order. The second group starts when the last member of the first group
	 * ends, and members within each group start together.
	 */
	private static AnimatorSet sortTwo(AnimatorSet set_anim, HashMap<Integer, ArrayList<Animator>> obj_map) {
		//每组内的动画同时执行，第二组在第一组之后执行
		ArrayList<Animator> animList = obj_map.get(0);
		// Both lists are non-empty for the same reason as in sortThree, since groups exist only
		// once an animator was added.
		ArrayList<Animator> animList2 = obj_map.get(1);
		Animator anim;
		if (animList.size() == 1) {
			set_anim.play(animList.get(0));
			anim = animList.get(0);
		} else {
			for (int j = 0; j < animList.size(); j++) {
				
				if (j != 0) {
					// Links each member to the one before it, so the whole first group starts
					// together.
					set_anim.play(animList.get(j-1)).with(animList.get(j));
				}
				
			}
			anim = animList.get(animList.size()-1);
		}
		if (animList2.size() == 1) {
			set_anim.play(animList2.get(0)).after(anim);//保持有序执行
		} else {
			for (int j = 0; j < animList2.size(); j++) {
				if (j == 0) {
					// The second group begins once anim, the first group's last member, ends.
					set_anim.play(animList2.get(j)).after(anim);//保持有序执行
				} else {
					set_anim.play(animList2.get(j-1)).with(animList2.get(j));
				}
			}
		}
		
		
		// The set goes back to the caller with both groups wired; with equal durations it runs for
		// two durations.
		return set_anim;
	}
	
	
	/**
	 * All members of the single group play together: the second is tied to the first, and every
	 * later member to the second. The group comes numbered 0.
	 */
	private static AnimatorSet sortSingle(AnimatorSet set_anim, HashMap<Integer, ArrayList<Animator>> obj_map) {
		// Called only when the group count is 1, so key 0 is present and its list holds at least
		// one animator.
		ArrayList<Animator> animList = obj_map.get(0);
		
		if (animList.size() == 1) {
			// A lone animator still has to be added with play() to become part of the set.
			set_anim.play(animList.get(0));
		} else {
			//同一组的动画同时执行
			Animator anim1 = new ValueAnimator();
			// Both placeholders are replaced at j 0 and j 1 before either reaches play(), so they
			// never enter the set.
			Animator anim2 = new ValueAnimator();
			
			for (int j = 0; j < animList.size(); j++) {
				if (j == 0) {
					anim1 = animList.get(0);
				} else if (j == 1){
					anim2 = animList.get(j);
					set_anim.play(anim1).with(animList.get(j));
				} else{
					// From the third member on, each is tied to the second. Example: {A, B, C, D}
					// gives A with B, B with C and B with D, all starting together.
					set_anim.play(anim2).with(animList.get(j));
				}
			}
		}
		return set_anim;
	}

	/**
	 * Builds one unstarted child animator for a SET. It works like classifyValueAnim, but
	 * translations read only a single value, the start delay is always 0, and unmatched types give
	 * null. Its caller passes isStart false.
	 */
	private static ValueAnimator setClassfy(String animType, JSONObject animData, boolean isStart, final ArrayList<Integer> excutor_list) {
		LogUtil.d(TAG, "ExcutorId为:"+excutor_list.toString());
		ValueAnimator value_anim;
		String noCaseAnimType = animType.toUpperCase().trim();

		// 动画持续的时间，不能为负数
		int time_duration = animData.optInt("time");
		LogUtil.d(TAG, "time:" + time_duration);
		
		//动画延时开始的时间
		int start_time = 0;
		// Child delays are not read from intervalTime: the AnimatorSet's own delay and the order
		// built by the sort methods decide when a child begins.
		LogUtil.d(TAG, "intervalTime:"+start_time);
		
		LogUtil.d(TAG, "rateMode:"+animData.optString("rateMode"));
		
		// repeatMode:循环模式
		int repeat_mode = animData.optInt("repeatmode");
		LogUtil.d(TAG, "repeatmode:"+repeat_mode);
		// INFINITE:无限循环
		int repeat_count = animData.optInt("repeatcount");// 重复次数
		LogUtil.d(TAG, "repeatcount:"+repeat_count);

		JSONArray valueArray = animData.optJSONArray("values");
		

		float f_str;
		float f_stp;
		
		double str = 0;//用double存放，值可能为小数
		double stp = 0;
		
		
		//如果是移动判断传入的值是否为一个，若为一个则表示移到哪里
		if (noCaseAnimType.contains("TRANSLATION")) {
			// Only an array of exactly one value is read, and it is cast to Integer. With two or
			// more values str stays 0 and the translation ends at 0.
			if (valueArray.length() > 0 && valueArray.length() == 1) {
				//str是相对原来位置的位移距离
				str = (Integer) valueArray.opt(0);
			}
			f_str = (float) str;
			// Translation cases use only f_str as the single end value, so f_stp is never read on
			// this path.
			f_stp = 0;
			LogUtil.d(TAG, "移动为: "+"str:" + f_str + "--" + "stp:0.0");
			
		} else {
			// Both positions are read whenever the array is non-empty, so scale, rotation and
			// alpha children expect a [from, to] pair.
			if (valueArray.length() > 0) {
				str = valueArray.optDouble(0);
				stp = valueArray.optDouble(1);
				LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
				LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
			}
			f_str = (float) str;
			f_stp = (float) stp;
		}

		
		//执行动画的view集合
		final ArrayList<View> excutor_view_list = new ArrayList<View>();
		
		
		// The cases match those of classifyValueAnim without SET, so a nested SET lands on the
		// default and yields null.
		switch (noCaseAnimType) {
		case TRANSLATIONX://x轴移动
			// Uses the same 1280-wide scaling as the top-level path: [64] on a 720-pixel-wide
			// screen moves 36 pixels.
			value_anim =  ValueAnimator.ofFloat(f_str*StaticParams.screen_width/1280);//屏幕像素宽度
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移X的值:" + value);
					for (View v : excutor_view_list) {
						v.setTranslationX(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Views are looked up when the AnimatorSet starts this child, which can come
					// long after the set itself started if the child is in a later group.
					for (int k = 0; k < excutor_list.size(); k++) {
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			// The set's own setDuration replaces this value whenever the child sits in an
			// AnimatorSet, as it does from the SET branch.
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(0);// 延时开始动画
			// The SET branch passes false, so this start is skipped and the AnimatorSet decides
			// when the child runs.
			if (isStart) {
				value_anim.start();
			}
			break;
		case TRANSLATIONY://y轴移动
			// Vertical units are based on a 720-pixel-high layout, scaled to the real screen
			// height.
			value_anim = ValueAnimator.ofFloat(f_str*StaticParams.screen_height/720);//屏幕像素高度
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移Y的值:" + value);
					for (View v : excutor_view_list) {
						v.setTranslationY(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int k = 0; k < excutor_list.size(); k++) {
						View v = StaticParams.id_view.get(excutor_list.get(k));
						excutor_view_list.add(v);
					}
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(0);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case SCALEX://控件X轴缩放
			// With a [from, to] pair, [0, 1] grows the executor views' width from nothing to
			// natural size.
			value_anim =  ValueAnimator.ofFloat(f_str,f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画scaleX的值:" + value);
					for (View v : excutor_view_list) {
						v.setScaleX(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int i = 0; i < excutor_list.size(); i++) {
						View v = StaticParams.id_view.get(excutor_list.get(i));
						excutor_view_list.add(v);
					}
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(0);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case SCALEY:
			value_anim =  ValueAnimator.ofFloat(f_str,f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画scaleY的值:" + value);
					for (View v : excutor_view_list) {
						v.setScaleY(value);
					}

				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int i = 0; i < excutor_list.size(); i++) {
						View v = StaticParams.id_view.get(excutor_list.get(i));
						excutor_view_list.add(v);
					}
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(0);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case ROTATION://2D旋转动画
			// Degrees about each view's pivot, so [0, 180] turns the executor views upside down.
			value_anim =  ValueAnimator.ofFloat(f_str,f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画旋转的值:" + value);
					for (View v : excutor_view_list) {
						v.setRotation(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int i = 0; i < excutor_list.size(); i++) {
						View v = StaticParams.id_view.get(excutor_list.get(i));
						excutor_view_list.add(v);
					}
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(0);// 延时开始动画
			if (isStart) {
				value_anim.start();
			}
			break;
		case ALPHA://透明度动画
			// Opacity from the first value to the second; [0, 1] fades the executor views in.
			value_anim =  ValueAnimator.ofFloat(f_str,f_stp);
			value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float value = (Float) animator.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:" + value);
					for (View v : excutor_view_list) {
						v.setAlpha(value);
					}
				}
			});
			value_anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					for (int i = 0; i < excutor_list.size(); i++) {
						View v = StaticParams.id_view.get(excutor_list.get(i));
						excutor_view_list.add(v);
					}
					for (View v : excutor_view_list) {
						v.setClickable(false);
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View v : excutor_view_list) {
						v.setClickable(true);
					}
				}
			});
			value_anim.setDuration(time_duration);// 动画播放的持续时间
			value_anim.setRepeatMode(repeat_mode);// 循环模式
			value_anim.setRepeatCount(repeat_count);// 持续次数
			value_anim.setStartDelay(0);
			if (isStart) {
				value_anim.start();
			}
			break;
		// Any other type gives null; the SET branch then leaves the child out of every group.
		default:
			return null;
		}
		// Returned unstarted; the AnimatorSet built by the SET branch owns its playback.
		return value_anim;
	}
}
