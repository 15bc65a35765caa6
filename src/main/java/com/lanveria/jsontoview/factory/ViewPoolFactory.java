/*
 * Keeps one process-wide map from JSON names to views, held through soft references so the garbage
 * collector may reclaim cached views when memory is short. Lookups and removals return null when a
 * view has been reclaimed or was never stored.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * view缓存池
 *
 */
public class ViewPoolFactory {

    private static final String TAG = "ViewPoolFactory";
    // 单例
    private static ViewPoolFactory factory;

    // 存储view的容器
    private HashMap<String, SoftReference<View>> views = new HashMap<String, SoftReference<View>>();

    // 构造器私有化
    private ViewPoolFactory() {
    };

    /**
     * 获取对象
     * @return
     */
    public static ViewPoolFactory getInstace() {
        // Creates the single instance lazily on the first call, checking again inside the class
        // lock.
        if (factory == null) {
            synchronized (ViewPoolFactory.class) {
                if (factory == null) {
                    factory = new ViewPoolFactory();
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
        SoftReference<View> mView = new SoftReference<View>(view);
        // A second put under the same name replaces the earlier reference.
        views.put(jsonname, mView);
    }

    /**
     * 根据名字获取视图
     * @param jsonname
     * @return
     */
    public View getView(String jsonname) {
        SoftReference<View> reference = views.get(jsonname);
        return reference == null ? null : reference.get();
    }

    /**
     * 移除
     * @param jsonname
     * @return
     */
    public View remove(String jsonname) {
        SoftReference<View> reference = views.remove(jsonname);
        return reference == null ? null : reference.get();
    }

    /**
     * 移除
     * @param view
     */
    public void remove(View view) {
        Iterator<Map.Entry<String, SoftReference<View>>> iterator = views.entrySet().iterator();
        Map.Entry<String, SoftReference<View>> e = null;
        SoftReference<View> reference = null;
        View mView = null;
        while (iterator.hasNext()) {
            e = iterator.next();
            reference = e.getValue();
            mView = reference.get();
            // Compares by identity and keeps scanning, so every name that points at this view is
            // dropped; passing null also drops entries whose view was already reclaimed.
            if (mView == view) {
                iterator.remove();
            }
        }
    }

    /**
     * 清空
     */
    public void clear() {
        if (views != null) {
            views.clear();
        }
        // Only asks the runtime to collect garbage; the cleared views may still be reachable from
        // elsewhere.
        System.gc();
    }
}
