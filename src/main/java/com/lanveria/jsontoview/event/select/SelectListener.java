/*
 * Makes a checked button show one target view and hide that view's siblings, giving tab-like
 * switching. The target is the view whose tag equals param, searched from the root view of the
 * button's window. Unchecking a button does nothing.
 */
package com.lanveria.jsontoview.event.select;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.tool.DynamicView;

/**
 * 选择按钮互斥监听事件
 *
 */
public class SelectListener implements CompoundButton.OnCheckedChangeListener, BaseActionListener {
    private static final String TAG = "SelectListener";
    public static Activity context = DynamicView.context;
    public String param;
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            View view = buttonView.getRootView();
            // A null or blank param leaves every view as it is.
            if(view!=null&&param!=null&&!param.trim().equalsIgnoreCase("")){
                view =view.findViewWithTag(param);
                if(view!=null){
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if(parent!=null){
                        int count = parent.getChildCount();
                        for (int i = 0; i < count; i++) {
                            // Hides every child of the target's parent, the target included, so
                            // that only the target is shown again below; e.g. with panels A, B and
                            // C where param tags B, A and C end GONE and B ends VISIBLE.
                            parent.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setCallBack(CallBack callBack) {
    }

    @Override
    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public void setAnim(String anim) {
    }
}
