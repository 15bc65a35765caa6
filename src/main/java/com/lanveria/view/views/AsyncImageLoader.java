/*
 * Resolves an image URL to a Drawable by trying, in order, the in-memory ImagePoolFactory cache,
 * the FileCache copy on disk, and finally a NetWorkImageLoaderTask run on the shared thread pool.
 * Results reach the caller through LoadImageCallback: a memory hit calls it directly on the
 * calling thread, while file and network results are delivered through a Handler made per call.
 * The method returns the drawable for memory and file hits and null once a download has been
 * started.
 */
package com.lanveria.view.views;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkImageLoaderTask;
import com.lanveria.model.util.LogUtil;

import java.io.File;

/**
 * 异步加载图片（分别从内存、本地、网络获取）-内存缓存
 */
public class AsyncImageLoader {
	private final String TAG = "AsyncImageLoader";
	
	/**
	 * Message codes for the Handler; the senders below use the literal values 1 and 0, which must
	 * stay equal to these.
	 */
	private final int SUCCESS = 1;
	private final int FAILED = 0;
	
	FileCache fileCache = null;
	ImagePoolFactory imageCache = null;
    public AsyncImageLoader() {
    	fileCache = FileCache.getInstance();
    	imageCache = ImagePoolFactory.getInstance();
    }
    
    public interface LoadImageCallback {
        public void imageLoadedSuccess(Drawable imageDrawable,String url);
        public void imageLoadedFailed();
    }
    
    /**
     *  加载网络图片
     */
    public Drawable loadDrawable(final String imageUrl, boolean isCache, final LoadImageCallback imageCallback) {
    	
        // The no-argument Handler binds to the calling thread's Looper, so loadDrawable must be
        // called from a thread that has one, and callbacks run there.
        final Handler handler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
            	switch (msg.what) {
				case SUCCESS:
					imageCallback.imageLoadedSuccess((Drawable) msg.obj, imageUrl);
					break;
				case FAILED:
					imageCallback.imageLoadedFailed();
					break;

				default:
					break;
				}
            }
        };
        
        // 先从内存缓存中获取图片
        if(imageCache.getView(imageUrl)!=null){
        	LogUtil.d(TAG, "hashMap中缓存有drawable对象");
        	Drawable drawable = imageCache.getView(imageUrl);
        	if(drawable != null){
        		LogUtil.d(TAG, "hashMap缓存返回对象:"+imageUrl);
        		imageCallback.imageLoadedSuccess(drawable, imageUrl);
        		return drawable;
        	}
        }
        
        // 如果缓存过就从文件中获取图片
        File file = fileCache.getFile(imageUrl);
		if (file != null) {
			LogUtil.d(TAG, "本地缓存存在相同的url图片:"+imageUrl);
			String filePath = file.getAbsolutePath();
			// Returns null if the file cannot be decoded; control then falls through to a network
			// download.
			Drawable drawable = BitmapDrawable.createFromPath(filePath);
			if (isCache) {
				// Only fills the memory cache when the URL is not already there, so an existing
				// entry is never replaced.
				if(imageCache.getView(imageUrl)== null){
					 LogUtil.d(TAG, "解析本地图片存放在内存中:"+imageUrl);
				     imageCache.putView(imageUrl, drawable);
				}
			}else{
				LogUtil.d(TAG, "不缓存图片在内存中");
			}
			
			if (drawable != null) {
				LogUtil.d(TAG, "解析完本地图片返回");
				Message message = handler.obtainMessage(0, drawable);
				// obtainMessage(0, drawable) sets what to 0, which would mean FAILED; overwriting
				// it with 1 makes the Handler call imageLoadedSuccess.
				message.what = 1;
				handler.sendMessage(message);
				return drawable;
			}
		}
		
     
        // 如果缓存中没有图片，则从网络下载
		NetWorkImageLoaderTask loader = new NetWorkImageLoaderTask(imageUrl, isCache, new NetWorkImageLoaderTask.DrawableCallBack() {
			
			@Override
			public void loadedSuccess(Drawable drawable) {
				Message message = handler.obtainMessage(0, drawable);
				message.what = 1;
				handler.sendMessage(message);
			}
			
			@Override
			public void loadedFailed(String result) {
				// Carries no drawable; the FAILED branch only calls imageLoadedFailed.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		});
		
		// 支持多线程管理
		ThreadPoolFactory.getThreadPool().execute(loader);
		// Null means the image is still loading and will arrive later through the callback.
		return null;
    }
}
