/*
 * Turns a JSON description of a widget into a live Android view: the constructor reads "name" and
 * "layout" into enums, getWidgetName maps the name enum to a fully qualified class name, and
 * reflexView loads that class and calls its Context constructor. The constructor must have set
 * name and context before reflexView runs.
 */
package com.lanveria.jsontoview.tool;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class ViewMapping {
    private final static String TAG = "ViewMapping";
    public  NAME name;
    public  LAYOUT layout;
    public Context context;
    public ViewMapping(JSONObject json, Context context) {
        // 上下文
        this.context = context;

        // 类名
        try {
            // getString throws when "name" is missing, which lands in the catch and leaves
            // NO_VALID; a text like " textview " still matches TextView.
            String str = json.getString("name").trim();
            // 忽略大小写匹配枚举名
            name = NAME.NO_VALID;
            for (NAME value : NAME.values()) {
                if (value.name().equalsIgnoreCase(str)) {
                    name = value;
                    break;
                }
            }
        } catch (Exception e) {
            //未匹配上的name
            name = NAME.NO_VALID;
        }

        // 类布局
        try {
            // LAYOUT has only NO_VALID, so every path here ends with NO_VALID.
            String str = json.getString("layout").toUpperCase().trim();
            layout = LAYOUT.valueOf(str);
        } catch (Exception e) {
            //未匹配上的layout
            layout = LAYOUT.NO_VALID;
        }

    }

    public enum NAME{
        RelativeLayout, LinearLayout, FrameLayout, RadioGroup,
        WebView, ListView, GridView, RecyclerView,
        TextView, EditText, Button, ImageView,
        RadioButton, ImageButton,
        NO_VALID
    }

    public enum LAYOUT{
        NO_VALID
    }

    //处理特别的view
    public static String getName(String nameStr){
        // The checks run in order and use contains, so "MyWebView" also maps to LanveriaWebView; a
        // name matching none is returned trimmed.
        String name = nameStr.trim();
        if(name.contains("RecyclerView")){
            //使用support包中的RecyclerView
            name = "android.support.v7.widget.RecyclerView";
        }else if(name.contains("CountdownView")){
            //自定义的控件CountdownView
            name = "com.lanveria.jsontoview.widget.CountdownView";
        }else if(name.contains("WebView")){
            name = "com.lanveria.jsontoview.window.LanveriaWebView";
        }
        return name;
    }

    public String getWidgetName(){
        String name = null;
        if(this.name.equals(NAME.RecyclerView)){
            name = "android.support.v7.widget.RecyclerView";
        }else if(this.name.equals(NAME.WebView)){
            name = "com.lanveria.jsontoview.window.LanveriaWebView";
        }else {
            // For example, TextView becomes "android.widget.TextView".
            name = "android.widget." + this.name;
        }
        return name;
    }

    //通过反射将控件名转换成view
    public View reflexView() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> clazz = Class.forName(getWidgetName());
        // The class needs a public constructor taking exactly one Context, otherwise
        // NoSuchMethodException is thrown.
        Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class});
        //传入的是context
        View view = (View) constructor.newInstance(new Object[]{context});
        return view;
    }
}
