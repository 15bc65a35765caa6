/*
 * Loads a bitmap synchronously through the Universal Image Loader singleton and hands it to a
 * callback, so run blocks the calling thread until the load ends.
 */
package com.lanveria.jsontoview.task;

import android.graphics.Bitmap;

import com.lanveria_sdk.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapNetTask implements Runnable {

    private String url;
    private BitmapCallBack callBack;
    private int width;
    private int height;

    public BitmapNetTask(String url, BitmapCallBack callBack) {
        this.url = !url.startsWith("http://") && !url.startsWith("https://") ? StaticParameter.CDN + url : url;
        this.callBack = callBack;
    }
    
    public BitmapNetTask(int width, int height, String url, BitmapCallBack callBack) {
        this.url = !url.startsWith("http://") && !url.startsWith("https://") ? StaticParameter.CDN + url : url;
        this.callBack = callBack;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        ImageSize size = null;
        // A target size is used only when both sides are positive; the two-argument constructor
        // leaves both at 0, so the loader's default size applies.
        if(width>0&&height>0){
            size = new ImageSize(width, height);
        }
        Bitmap loadImageSync;
        if(size!=null){
            loadImageSync = ImageLoader.getInstance().loadImageSync(this.url,size);
        }else{
            loadImageSync = ImageLoader.getInstance().loadImageSync(this.url);
        }
        // A failed load yields null and skips the callback, so callers get no failure signal; the
        // callback runs on the task's own thread.
        if (loadImageSync != null) {
            if (callBack != null)
                callBack.getBitmap(loadImageSync);
        }
    }

    public interface BitmapCallBack {
        public void getBitmap(Bitmap bitmap);
    }
}
