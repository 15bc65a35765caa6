/*
 * Turns a parsed BaseAction into behavior. Most action types get a click listener, which receives
 * the action's non-empty fields and is attached to the view. The two jump types open a web or
 * detail dialog at once and attach nothing.
 */
package com.lanveria.model.action;

import android.view.View;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.event.listener.AddViewToViewListener;
import com.lanveria.model.event.listener.AnimListener;
import com.lanveria.model.event.listener.BackToViewListener;
import com.lanveria.model.event.listener.ChangeFrontViewListener;
import com.lanveria.model.event.listener.ParamsFromViewGetListener;
import com.lanveria.model.event.listener.RemoveViewFromViewListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpDetailView;
import com.lanveria.view.views.JumpWebView;

/**
 * @ClassName: BaseActionHelper
 * @Description:主要的Action点击事件辅助工具
 */
public class BaseActionHelper {
    /**
     * 日志前缀
     */
    private static final String TAG = "BaseActionHelper";

    /**
     * With no view, only the jump types have an effect; listeners built for other types are
     * dropped at the null-view check.
     */
    public static void applyAction(BaseAction baseAction) {
        applyAction(null, baseAction);
    }

    public static void applyAction(View view, BaseAction baseAction) {
	BaseOnClickListener baseOnClickListener = null;
        switch (baseAction.type) {
            case ADDVIEWTOVIEW:
                baseOnClickListener = new AddViewToViewListener();
                break;
            case REMOVEVIEWFROMVIEW:
                baseOnClickListener = new RemoveViewFromViewListener();
                break;
            case PARAMSFROMVIEWGET:
                baseOnClickListener = new ParamsFromViewGetListener();
                break;
            case CHANGEFRONTVIEW:
                baseOnClickListener = new ChangeFrontViewListener();
                break;
            case ANIMCLICK:
                baseOnClickListener = new AnimListener(view);
                break;
            case JUMPTOWEB:
                // Both jump dialogs use the activity context that handleMessage stored after
                // building the main layout.
                StaticParams.detailContext = StaticParams.activityContext;
                new JumpWebView(StaticParams.detailContext, baseAction).show();
                break;
            case JUMPTOVIEW:
                StaticParams.detailContext = StaticParams.activityContext;
                new JumpDetailView(StaticParams.detailContext, baseAction).show();
                break;
            case BACKTOVIEW:
                baseOnClickListener = new BackToViewListener();
                break;

        }
        // Jump types and unmatched types leave the listener null, so nothing is bound.
        if (baseOnClickListener == null || view == null) {
            return;
        }
        // Each field is copied only when set, so an absent or empty value leaves the listener's
        // own default in place.
        if (baseAction.act_id != null && ! baseAction.act_id.isEmpty()) {
            LogUtil.d(TAG, "act_id不为0则设置");
            baseOnClickListener.setAct_id(baseAction.act_id);
        }
        if (baseAction.excutorId != null) {
            LogUtil.d(TAG, "excutorId设置");
            baseOnClickListener.setExcutorId(baseAction.excutorId);
        }
        if (baseAction.params != null && !"".equals(baseAction.params)) {
            LogUtil.d(TAG, "params设置");
            baseOnClickListener.setParams(baseAction.params);
        }
        if (baseAction.callback != null && !"".equals(baseAction.callback)) {
            LogUtil.d(TAG, "callback设置");
            baseOnClickListener.setCallBack(baseAction.callback);
        }
        if (baseAction.viewsId != null && !"".equals(baseAction.viewsId)) {
            LogUtil.d(TAG, "viewsId设置");
            baseOnClickListener.setViewsId(baseAction.viewsId);
        }
        if (baseAction.viewsChange != null && !"".equals(baseAction.viewsChange)) {
            LogUtil.d(TAG, "viewsChange设置");
            baseOnClickListener.setViewsChange(baseAction.viewsChange);
        }
        if (baseAction.url != null && !"".equals(baseAction.url)) {
            LogUtil.d(TAG, "url设置");
            baseOnClickListener.setUrl(baseAction.url);
        }
        if (baseAction.popurl != null && !"".equals(baseAction.popurl)) {
            LogUtil.d(TAG, "popurl设置:" + baseAction.popurl);
            baseOnClickListener.setPopurl(baseAction.popurl);
        }
        // The numeric ids are copied only when zero or greater, so a negative id such as -1 is
        // treated as unset.
        if (baseAction.superViewId >= 0 && !"".equals(baseAction.superViewId)) {
            LogUtil.d(TAG, "superViewId设置:" + baseAction.superViewId);
            baseOnClickListener.setSuperViewId(baseAction.superViewId);
        }
        if (baseAction.subViewId != null && !"".equals(baseAction.subViewId)) {
            LogUtil.d(TAG, "subViewId设置:" + baseAction.subViewId);
            baseOnClickListener.setSubViewId(baseAction.subViewId);
        }
        if (baseAction.viewId >= 0 && !"".equals(baseAction.viewId)) {
            LogUtil.d(TAG, "viewId设置:" + baseAction.viewId);
            baseOnClickListener.setViewId(baseAction.viewId);
        }
        // The listener becomes the view's click handler and is also kept as a keyed tag, so code
        // holding only the view can retrieve it.
        view.setOnClickListener(baseOnClickListener);
        LogUtil.d(TAG,"监听绑定view");
        // 以资源id为key把监听器存入view的tag
        view.setTag(2130837504, baseOnClickListener);
    }
}
