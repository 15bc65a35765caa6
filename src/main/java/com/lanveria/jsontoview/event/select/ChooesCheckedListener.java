/*
 * Logs each RadioGroup selection: the checked button id, then the string tag of that button when
 * it is found inside the group. param and anim are only stored, and setCallBack does nothing.
 */
package com.lanveria.jsontoview.event.select;

import android.view.View;
import android.widget.RadioGroup;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.util.L;

/**
 * RadioGroup选中状态变化监听,输出被选中按钮的id和tag
 *
 */
public class ChooesCheckedListener implements RadioGroup.OnCheckedChangeListener, BaseActionListener{

    private static final String TAG = "ChooesCheckedListener";
    private String param;
    private String anim;
    
    @Override
    public void setCallBack(CallBack callBack) {
        
    }

    @Override
    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public void setAnim(String anim) {
        this.anim = anim;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        L.i(TAG, "选着了："+checkedId);
        // 获得某个分组的某个RadioButton
        View v = group.findViewById(checkedId);
        // When the group is cleared, checkedId is -1 and findViewById returns null for it, so only
        // the id is logged.
        if(v!=null){
            String tag = (String) v.getTag();
            L.i(TAG, "选着了："+tag);
        }
    }
}
