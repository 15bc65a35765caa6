/*
 * Same name-to-view cache as the soft-reference version but with weak references, so a view can be
 * retrieved only while something else still holds it strongly. It offers lookup, removal by name
 * and clearing, but no removal by view.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * view缓存池
 *
 */
public class ViewPoolFactoryWeak {

    // 单例
    private static ViewPoolFactoryWeak factory;

    // 存储view的容器
    private HashMap<String, WeakReference<View>> views = new HashMap<String, WeakReference<View>>();

    // 构造器私有化
    private ViewPoolFactoryWeak() {
    };

    /**
     * 获取对象
     * @return
     */
    public static ViewPoolFactoryWeak getInstace() {
        if (factory == null) {
            synchronized (ViewPoolFactoryWeak.class) {
                if (factory == null) {
                    factory = new ViewPoolFactoryWeak();
                }
            }
        }
        return factory;
    }

    /**
     * 将视图加入容器
     * @param jsonname
     * @param view
     */
    public void putView(String jsonname, View view) {
        WeakReference<View> mView = new WeakReference<View>(view);
        // Replaces any reference already stored under this name; getView then returns null once
        // the view is collected.
        views.put(jsonname, mView);
    }

    /**
     * 根据名字获取视图
     * @param jsonname
     * @return
     */
    public View getView(String jsonname) {
        WeakReference<View> reference = views.get(jsonname);
        return reference == null ? null : reference.get();
    }

    /**
     * 移除
     * @param jsonname
     * @return
     */
    public View remove(String jsonname) {
        WeakReference<View> reference = views.remove(jsonname);
        return reference == null ? null : reference.get();
    }

    /**
     * 清空
     */
    public void clear() {
        if (views != null) {
            views.clear();
            // The collection request runs only inside the null check, right after the map is
            // emptied.
            System.gc();
        }
    }
}
