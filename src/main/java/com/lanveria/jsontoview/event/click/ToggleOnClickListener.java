/*
 * Slides a panel sideways when its toggle button is clicked, alternating direction on each
 * accepted click. The param chooses left or right, and the view that moves is the toggle's parent,
 * shifted by the parent's natural width minus the toggle's width. Clicks are ignored until the
 * running slide ends.
 */
package com.lanveria.jsontoview.event.click;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;

/**
 * 左右的 开关按钮 动画：左——> 或者 右—-> 进行 收缩 和 打开
 * 
 * 动画执行的时候 点击无效，必须要 在动画结束之后才 可以点击。
 */
public class ToggleOnClickListener extends BaseOnClickListener{

	private static final String TAG = "NewViewOnClickListener";//TAG信息
	/**
	 * Read before it is flipped, so the first click on a left toggle moves the panel right by dif
	 * and the next click moves it back.
	 */
	private boolean isOpen = false; //true 表示打开，false 关闭
	/**
	 * Cleared when a slide starts and set again only in onAnimationEnd; while it is false, Click
	 * does nothing.
	 */
	private boolean flage = true; //false 动画执行中；true，动画执行结束。
	
	@Override
	public void Click(View view) {
		// Any param other than left or right makes the click do nothing.
		String leftOrRight = param;
		
		// The parent is cast to ViewGroup, and that parent is the view that gets moved.
		ViewGroup parent = (ViewGroup)view.getParent();
		if("left".equalsIgnoreCase(leftOrRight) && flage){
			open_left(view, parent);
			isOpen = !isOpen;
			flage = false;
		}
		if("right".equalsIgnoreCase(leftOrRight) && flage){
			open_right(view, parent);
			// Same as toggling isOpen.
			isOpen = !isOpen ? true : false;
			flage = false;
		}
	}
	
	@Override
	public void setParam(String param) {
		this.param = param;
	}

	@TargetApi(11)
	private void open_left(View view,View content){
		if(isOpen){
			// Measuring with spec 0 (unspecified) gives the panel's own desired width rather than
			// its laid-out width; e.g. a 300 px panel with a 50 px toggle moves 250 px.
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = view.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;
			float startX = content.getX();
			float endX = startX-dif;
			doAnimation(startX, endX, content);
		}
		else{
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = view.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;
			float startX = content.getX();
			float endX = startX+dif;
			doAnimation(startX, endX, content);
		}
	}
	
	@TargetApi(11)
	private void open_right(View view,View content){
		// Right mirrors left: an open panel moves right by dif and a closed one moves left.
		if(isOpen){
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = view.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;
			float startX = content.getX();
			float endX = startX+dif;
			doAnimation(startX, endX, content);
		}
		else{
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = view.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;
			float startX = content.getX();
			float endX = startX-dif;
			doAnimation(startX, endX, content);
		}
	}
	
	/**
	 * ValueAnimator.ofFloat(arg0, arg1)动画开始，每一帧参数x是按照线性规划不断的变化。
	 * @param start 起始动画针帧值
	 * @param end 结束动画针帧值
	 * @param content 对象
	 */
	@TargetApi(11)
	private void doAnimation(float start, float end,final View content) {
        // Each frame's value is written to the panel with setX over 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                content.setX(x);
            }
        });
        //动画开始与结束的 监听器
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
	
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
	
			@Override
			public void onAnimationEnd(Animator animation) {
				// Re-enables clicks once the slide finishes.
				flage = true;
			}
	
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    }
}
