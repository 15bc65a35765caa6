/*
 * Builds an Android view tree from a JSON object whose "widget" names the control and whose
 * "properties" holds its settings. createViewInternal creates the control by reflection through
 * its Context constructor, passes the properties to the matching entity class to parse and apply,
 * stores the view in the caller's map and returns it. For "View" it creates a RelativeLayout, and
 * addSubView builds each entry of its subViews by calling createViewInternal again, so the tree is
 * built depth-first with one shared map numbering views in creation order. ScrollView and ListView
 * results are also written to static StaticParams fields and start hidden. Reflection exceptions
 * are printed, and the method returns whatever view it had built, or null.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.entity.BaseViewEntity;
import com.lanveria.model.entity.ButtonEntity;
import com.lanveria.model.entity.EditTextEntity;
import com.lanveria.model.entity.GridViewEntity;
import com.lanveria.model.entity.ImageViewEntity;
import com.lanveria.model.entity.ListViewEntity;
import com.lanveria.model.entity.RadioGroupEntity;
import com.lanveria.model.entity.RatingBarEntity;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.entity.TextViewEntity;
import com.lanveria.model.entity.ViewFlipperEntity;
import com.lanveria.model.entity.WebViewEntity;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.myview.FlexibleListView;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 转成 View 控件的对象
 */
public class JsonToView {
    /**
     * Tag passed to every LogUtil call in this class.
     */
    public String TAG = "JsonToView";

    /**
     * @param context
     *            上下文
     * @param jsonData
     *            根据Json数据所有生成的View
     * @param dataMap
     *            内存缓存
     * @param isNeedCache
     *            是否使用缓存
     * @return 从JSON中生成的View对象
     */
    public View createViewInternal(Context context, JSONObject jsonData, Map<Integer, View> dataMap, int whichViewFourItem, boolean isNeedCache) {
        // Stays null if the widget class cannot be found or constructed, and the method then
        // returns null.
        View jsonView = null;

        LogUtil.d(TAG, "是否缓存在内存:" + isNeedCache);
        // Missing or empty JSON returns at once, so nothing is added to dataMap.
        if (jsonData == null || jsonData.length() == 0) {
            LogUtil.d(TAG, "没有获取到jsonData数据");
            return null;
        }
        // 用缓存中已有View的个数作为新View的ID
        int idSize = 0;
        // Keys follow creation order: a map already holding 3 views gives this view key 3. With no
        // map, idSize stays 0.
        if (dataMap != null) {
            idSize = dataMap.size();
            LogUtil.d(TAG, "idsize个数:" + idSize);
        }

        // optString returns "" when "widget" is absent, while optJSONObject returns null when
        // "properties" is absent.
        String widget = jsonData.optString("widget");
        JSONObject properties = jsonData.optJSONObject("properties");

        try {
            LogUtil.d(TAG, "widget:" + widget.toString());
            if (widget == null) {
                return null;
            }
            // The match ignores case, so "view" and "VIEW" also give a RelativeLayout container.
            if (widget.equalsIgnoreCase("View")) {
                String context_name = "android.widget.RelativeLayout";
                Class context_Class = Class.forName(context_name);
                LogUtil.d(TAG, "view控件:" + context_Class.toString());
                jsonView = (View) context_Class.getConstructor(Context.class).newInstance(context);
                // The parent is stored before its children are built, so it gets a lower key than
                // any of them. With an empty map the root gets 0 and its first child gets 1.
                dataMap.put(idSize, jsonView);
                BaseViewEntity baseViewEntity = new BaseViewEntity(context);
                // Properties are parsed first and then applied, with whichViewFourItem passed on
                // to the apply step.
                baseViewEntity.parseProperties(properties, isNeedCache);
                baseViewEntity.setProperties(jsonView, whichViewFourItem);

                // Children are built only when the parsed subViews array has at least one entry.
                if (baseViewEntity.subViews.length() != 0) {
                    addSubView(context, jsonView, baseViewEntity.subViews, dataMap, whichViewFourItem, isNeedCache);
                }
            } else {
                // The checks below use substring matches in a fixed order, so the first one that
                // matches wins. For example, "HorizontalScrollView" maps to FlexibleScrollView,
                // and "TextView" falls through to "android.widget.TextView".
                String className = widget;
                // 控件名EditView对应EditText
                if (widget.contains("EditView")) {
                    className = "android.widget.EditText";
                } else if (widget.contains("WebView")) {
                    className = "android.webkit.WebView";
                } else if (widget.contains("ScrollView")) {
                    className = "com.lanveria.view.views.myview.FlexibleScrollView";
                } else if (widget.contains("ListView")) {
                    className = "com.lanveria.view.views.myview.FlexibleListView";
                    LogUtil.d(TAG, "灵活的ListView");
                } else {
                    className = "android.widget." + className;
                }
                // ListView is skipped here because it is created directly with new further down.
                if (!className.contains("ListView")) {
                    Class context_Class = Class.forName(className);
                    jsonView = (View) context_Class.getConstructor(Context.class).newInstance(context);
                }
                // 过滤灵活的ScrollView
                if (jsonView instanceof HorizontalScrollView && className.toString().contains("ScrollView")) {
                    ScrollViewEntity scrollViewEntity = new ScrollViewEntity(context);
                    scrollViewEntity.parseProperties(properties, isNeedCache);
                    scrollViewEntity.setProperties(jsonView);
                    StaticParams.dataEntity = scrollViewEntity;
                    StaticParams.dataView = jsonView;
                    jsonView.setVisibility(View.INVISIBLE);
                }

                // 过滤灵活的WebView
                if (jsonView instanceof WebView && className.toString().contains("WebView")) {
                    WebViewEntity webViewEntity = new WebViewEntity(context);
                    webViewEntity.parseProperties(properties, isNeedCache);
                    webViewEntity.setProperties(jsonView);
                }
                // The ListView entity's parsed item is passed to setListView. The view is then
                // kept in StaticParams.dataView and hidden with GONE, so it takes no layout space.
                if (className.toString().contains("ListView")) {
                    jsonView = new FlexibleListView(context);
                    LogUtil.d(TAG, "初始化了listview");
                    /**
                     * 获取listview中的具体的子控件 并设置属性
                     */
                    ListViewEntity listViewEntity = new ListViewEntity(context);
                    listViewEntity.parseProperties(properties, isNeedCache);
                    listViewEntity.setProperties(jsonView);
                    listViewEntity.setListView(jsonView, listViewEntity.item);
                    StaticParams.dataView = jsonView;
                    jsonView.setVisibility(View.GONE);
                }
                // Unlike the other branches, this one has no name check, so any GridView subclass
                // is configured here.
                if (jsonView instanceof GridView) {
                    GridViewEntity gridViewEntity = new GridViewEntity(context);
                    gridViewEntity.parseProperties(properties, isNeedCache);
                    gridViewEntity.setProperties(jsonView);
                    gridViewEntity.setGridView(context, jsonView, gridViewEntity.item);
                }
                // The name check keeps ImageView subclasses out. An ImageButton is an ImageView,
                // but its class name lacks "ImageView", so it gets no ImageViewEntity.
                if (jsonView instanceof ImageView && className.toString().contains("ImageView")) {
                    ImageViewEntity imageViewEntity = new ImageViewEntity(context);
                    imageViewEntity.parseProperties(properties, isNeedCache);
                    imageViewEntity.setProperties(jsonView);
                }

                // EditText is also a TextView, but "android.widget.EditText" does not contain
                // "TextView", so only EditTextEntity is applied to it.
                if (jsonView instanceof EditText && className.toString().contains("EditText")) {
                    EditTextEntity editTextEntity = new EditTextEntity(context);
                    editTextEntity.parseProperties(properties, isNeedCache);
                    editTextEntity.setProperties(jsonView);
                }

                if (jsonView instanceof TextView && className.toString().contains("TextView")) {
                    TextViewEntity textViewEntity = new TextViewEntity(context);
                    textViewEntity.parseProperties(properties, isNeedCache);
                    textViewEntity.setProperties(jsonView);
                }
                // Button extends TextView, yet only this branch applies to it. A widget named
                // "RadioButton" also matches here, because it is a Button whose name contains
                // "Button".
                if (jsonView instanceof Button && className.toString().contains("Button")) {
                    ButtonEntity buttonEntity = new ButtonEntity(context);
                    buttonEntity.parseProperties(properties, isNeedCache);
                    buttonEntity.setProperties(jsonView);
                }
                if (jsonView instanceof ViewFlipper && className.toString().contains("ViewFlipper")) {
                    ViewFlipperEntity viewFlipperEntity = new ViewFlipperEntity(context);
                    viewFlipperEntity.parseProperties(properties, isNeedCache);
                    viewFlipperEntity.setProperties(jsonView);
                }
                if (jsonView instanceof RadioGroup && className.toString().contains("RadioGroup")) {
                    final RadioGroupEntity radioGroupEntity = new RadioGroupEntity(context);
                    // RadioGroup parses the whole JSON object rather than its "properties".
                    radioGroupEntity.parseProperties(jsonData, isNeedCache);
                    // The view is copied to a final local so that the anonymous listener can
                    // capture it.
                    final View finalJsonView = jsonView;
                    // setProperties is not called here. It runs only when the entity invokes this
                    // listener.
                    radioGroupEntity.setRadioGroup(new RadioGroupEntity.OnRadioGroupListener() {
                        @Override
                        public void setProperties() {
                            radioGroupEntity.setProperties(finalJsonView);
                        }
                    });
                }

                if (jsonView instanceof RatingBar && className.toString().contains("RatingBar")) {
                    RatingBarEntity radioGroupEntity = new RatingBarEntity(context);
                    // RatingBar also parses the whole JSON object rather than "properties".
                    radioGroupEntity.parseProperties(jsonData, isNeedCache);
                    radioGroupEntity.setProperties(jsonView);

                }
                // Non-container views are stored only after their properties are applied. Unknown
                // android.widget classes are still stored, with default settings.
                dataMap.put(idSize, jsonView);
            }
        } catch (ClassNotFoundException e) {
            // All five reflection failures are only printed. Execution then reaches the return
            // below with jsonView as it was when the exception was thrown.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if (jsonView == null) {
            return null;
        }
        return jsonView;
    }

    /**
     * Each array entry is built as a child of jsonView, which is cast to ViewGroup. The shared
     * dataMap keeps the key numbering going across siblings.
     */
    public void addSubView(Context context, View jsonView, JSONArray jsonSubView, Map<Integer, View> dataMap, int whichVIewFromItem, boolean isNeedCache) {
        int length = jsonSubView.length();
        for (int i = 0; i < length; i++) {
            try {
                LogUtil.d(TAG, "dataMap个数:" + dataMap.size());
                View subView;
                // 来自item的子控件继续传递该标志
                if (whichVIewFromItem == 1) {
                    // The value 1 is passed down to the child. Any other value is passed to
                    // children as 0.
                    subView = createViewInternal(context, jsonSubView.getJSONObject(i), dataMap, whichVIewFromItem, isNeedCache);
                } else {
                    subView = createViewInternal(context, jsonSubView.getJSONObject(i), dataMap, 0, isNeedCache);
                }
                // A null child is logged and not added, and the loop carries on.
                if (null == subView) {
                    LogUtil.d(TAG, "出现空指针");
                }
                LogUtil.d(TAG, "添加子界面");
                if (subView != null) {
                    ((ViewGroup) jsonView).addView(subView);
                }
            } catch (JSONException e) {
                // An entry that is not a JSON object is skipped, and the remaining entries are
                // still built.
                e.printStackTrace();
                LogUtil.d(TAG, "添加子界面异常");
            }
        }
    }
}
