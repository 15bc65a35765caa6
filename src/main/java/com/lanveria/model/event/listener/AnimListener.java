/*
 * Plays a rotating sequence of animations, one step per tap. The constructor reads animation data
 * from tags on the given view: either a list of view Animations with a parallel list of target
 * index lists, or a map from step index to property Animators. Each click advances a cyclic step
 * index and starts that step's animations. Started views and animators are recorded in
 * StaticParams lists. The step index is stored as a tag on the tapped view, so it carries across
 * taps.
 */
package com.lanveria.model.event.listener;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AnimListener extends BaseOnClickListener {

	private static final String TAG = "AnimListener";
	// 存放每一个View动画(ViewAnimation)的List
	private ArrayList<Animation> list_ViewAnimation = null;
	// 存放每一个key对应的控件的ID的数组的属性ExcutorId
	private ArrayList<ArrayList<Integer>> list_ExcutorId = null;
	// 存放每一个属性动画(AttributeAnimation)的Map
	private HashMap<Integer, ArrayList<Animator>> map_ValueAnimator = null;
	/**
	 * Starts at -1 so that the first tap with no stored index plays step 0.
	 */
	private int animShowedIndex = -1;
	private View view;

	public AnimListener(View view) {
		this.view = view;
		initAnimData();
		LogUtil.d(TAG, "初始化详情页动画的点击类");
	}

	/*
	 * 初始化包含动画的相关数据 可能的值为:List<Animation>或者Map<Integer,List<Animator>>
	 * -如果是View动画： list_ViewAnimation and list_ExcutorId 值 -如果是属性动画：map_ValueAnimator
	 * 数字为用作Tag键的资源ID
	 */
	@SuppressWarnings("unchecked")
	private void initAnimData() {
		// The view-animation list takes precedence. The property map is read only when the list
		// tag is absent.
		if (view.getTag(2130771968) != null) {
			list_ViewAnimation = (ArrayList<Animation>) view.getTag(2130771968);
		} else if (view.getTag(2130903040) != null) {
			map_ValueAnimator = (HashMap<Integer, ArrayList<Animator>>) view.getTag(2130903040);
		}

		// Read independently, but used only alongside list_ViewAnimation, where entry i lists the
		// targets of animation i.
		if (view.getTag(2131034112) != null) {
			list_ExcutorId = (ArrayList<ArrayList<Integer>>) view.getTag(2131034112);
		}
	}

	@Override
	public void Click(View currentView) {
		LogUtil.d(TAG, "点击控件,准备执行动画");
		// 上一次显示的动画下标保存在被点击控件的Tag中
		if (currentView.getTag(2130968576) != null) {
			animShowedIndex = (Integer) currentView.getTag(2130968576);
		}
		LogUtil.d(TAG, "animShowedIndex:" + animShowedIndex);
		if (list_ViewAnimation != null) {
			// Wraps around the list. For example, with 3 animations and a stored index of 2,
			// (2+1)%3 gives 0.
			animShowedIndex = (animShowedIndex + 1) % list_ViewAnimation.size();
			Animation animation = list_ViewAnimation.get(animShowedIndex);
			LogUtil.d(TAG, "VIEW动画不为空");
			// The same Animation object is started on every id_view entry listed for this step.
			for (Integer id : list_ExcutorId.get(animShowedIndex)) {
				View view = StaticParams.id_view.get(id);
				StaticParams.listAnimation.add(view);
				// 开始执行动画
				view.startAnimation(animation);
			}

		} else if (map_ValueAnimator != null) {
			LogUtil.d(TAG, "property不为空");
			// Map keys must run from 0 to size-1 for get to find each step. For example, size 2
			// cycles through keys 0 and 1.
			animShowedIndex = (animShowedIndex + 1) % map_ValueAnimator.size();
			ArrayList<Animator> listAnimator = map_ValueAnimator.get(animShowedIndex);
			LogUtil.d(TAG, "属性动画不为空" + ":" + animShowedIndex);
			for (Animator animator : listAnimator) {
				StaticParams.listAnimator.add(animator);
				LogUtil.d(TAG, "长度为:" + StaticParams.listAnimator.size());
				animator.start();
			}
		} else {
			// With no animation data, the stored index is reset to 0.
			animShowedIndex = 0;
		}

		// Saved on the tapped view so the next tap continues from this step.
		currentView.setTag(2130968576, animShowedIndex);
	}
}
