/*
 * Turns a parsed BaseAction into a listener object and installs it on a view. applyAction picks
 * the listener class from the action name and copies over the param, callback and anim when they
 * are present. It then hooks the listener up through the interface that matches the view type and
 * keeps it in a view tag; names without a case attach nothing.
 */
package com.lanveria.jsontoview.action;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.zenrivia.nineke.R;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.click.ActOnClickListener;
import com.lanveria.jsontoview.event.click.CloseActivityOnClickListener;
import com.lanveria.jsontoview.event.click.DialogOnClickListener;
import com.lanveria.jsontoview.event.click.DialogSubmitOnClickListener;
import com.lanveria.jsontoview.event.click.DismissDialogOnClickListener;
import com.lanveria.jsontoview.event.click.DownLoadOnClickListener;
import com.lanveria.jsontoview.event.click.GoBackOnClickListener;
import com.lanveria.jsontoview.event.click.GoToOnClickListener;
import com.lanveria.jsontoview.event.click.HandleOnClickListener;
import com.lanveria.jsontoview.event.click.LuckOnClickListener;
import com.lanveria.jsontoview.event.click.NewViewOnClickListener;
import com.lanveria.jsontoview.event.click.SharedOnClickListener;
import com.lanveria.jsontoview.event.click.SubmitOnClickListener;
import com.lanveria.jsontoview.event.click.ToggleOnClickListener;
import com.lanveria.jsontoview.event.select.ChooesCheckedListener;
import com.lanveria.jsontoview.event.select.SelectListener;

/**
 * 生成事件工具类 通过事件名字生成相应的监听器，并给某个View设置该事件
 */
public class BaseActionHelper {
	private static final String TAG = "BaseActionHelper";

	/**
	 * 添加新事件
	 * 
	 * @param view    已创建好的view
	 * @param baseAction
	 */
	public static void applyAction(View view, BaseAction baseAction) {
				  
		// Stays null for CHECK_ID, LUCKY and NO_VALID, which reach the default branch, so the view
		// is left unchanged.
		BaseActionListener click = null;

		// Several names share one listener class: NEW and NEW_VIEW, SHOW_DIALOG and DIALOG,
		// HAND_VIEW and HAND. SUBMIT and SUB map to different classes, and LOTTERY uses
		// LuckOnClickListener.
		switch (baseAction.name) {
		case NEW:
		case NEW_VIEW:
			click = new NewViewOnClickListener();
			break;
		case COLSE:
			click = new CloseActivityOnClickListener();
			
			break;
		case SHOW_DIALOG:
			click = new DialogOnClickListener();
			break;
		case DIALOG:
			click = new DialogOnClickListener();
			break;
		case HAND_VIEW:
			click = new HandleOnClickListener();
			break;
		case HAND:
			click = new HandleOnClickListener();
			break;
		case GOTO:
			click = new GoToOnClickListener();
			break;
		case CHOOSE:
			click = new ChooesCheckedListener();
			break;
		case ENTER:
			click = new ActOnClickListener();
			break;
		case SUBMIT:
			click = new DialogSubmitOnClickListener();
			break;
		case SUB:
			click = new SubmitOnClickListener();
			break;
		case TOGGLE:
			click = new ToggleOnClickListener();
			break;
		case DOWNLOAD:
			click = new DownLoadOnClickListener();
			break;
		case DISMISS:
			click = new DismissDialogOnClickListener();
			break;
		case SELECT:
			click = new SelectListener();
			break;
		case LOTTERY:
			click = new LuckOnClickListener();
			break;
		case GOBACK:
			click = new GoBackOnClickListener();
			break;
		case SHARED:
			click = new SharedOnClickListener();
			break;
		
		default :
			break;
		}
		
		if (null != click) {
			
			if (null != baseAction.param) {
				click.setParam(baseAction.param);
			}
			
			// Only a callback other than NO_VALID is looked up, so NETWORK_CALL is the one value
			// that reaches getCallBase.
			if (baseAction.call !=BaseAction.CALL.NO_VALID) {
				click.setCallBack(getCallBase(baseAction.call));
			}
			if(null != baseAction.anim){
				click.setAnim(baseAction.anim);
			}
			// SELECT and CHOOSE are bound through checked-change interfaces instead of clicks, and
			// the casts require those listener classes to implement them. A view of the wrong type
			// gets no listener but still gets the tag below.
			if (baseAction.name == BaseAction.NAME.SELECT) {
				if (view instanceof CompoundButton) {
					((CompoundButton)view).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) click);
				}
			}else
			if (baseAction.name == BaseAction.NAME.CHOOSE) {
				if (view instanceof RadioGroup) {
					((RadioGroup)view) .setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) click);
				}
				
			}else{
				view.setOnClickListener((View.OnClickListener) click);
			}
			
			// setTag with a key needs a resource id, so a drawable id serves as the key that keeps
			// the listener reachable from the view.
			view.setTag(R.drawable.bluep_icon_true_tip,click);
		}
	}

	/**
	 * 获取 BaseActionListener 事件的回调，目前没有可用的回调类型，始终返回 null
	 * 
	 * @param call
	 * @return
	 */
	public static BaseActionListener.CallBack getCallBase(BaseAction.CALL call) {
		BaseActionListener.CallBack mCallBack = null;                               
		switch (call) { 
		}
		return mCallBack;

	}

}
