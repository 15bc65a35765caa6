/*
 * Shows a JSON-configured image as an ImageView background. setProperties loads paths containing
 * "sdk" through AsyncImageLoader, prefixing StaticParams.Center_Image_Address when it is set. For
 * other paths it shows any ImagePoolFactory copy at once, then reloads the image from assets with
 * an AssetImageLoaderTask on the shared thread pool. A non-zero cornerRadius rounds the image on
 * both paths. Remote failures show the error image from StaticParams.Base64_ErrorImage, and asset
 * failures show a white background.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.AssetImageLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;

import org.json.JSONObject;

public class ImageViewEntity extends BaseViewEntity {

	public String image;
	
	public ImageViewEntity(Context context) {
		super(context);
	}
    private final String TAG="ImageViewEntity";

	@Override
	public void parseProperties(JSONObject jsonPropertieds,boolean isxml) {
		super.parseProperties(jsonPropertieds,isxml);
		
		// optString returns "" for a missing key, and setProperties then loads nothing.
		this.image = jsonPropertieds.optString("image");
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		final ImageView imageView = (ImageView) view;

		// One loader is created per setProperties call, even when there is no image to load.
		AsyncImageLoader loader= new AsyncImageLoader();
		if(image!=null&& image.length()>0){

            if(this.image.contains("sdk")){
                if(StaticParams.Center_Image_Address!=null) {
                    LogUtil.d(TAG,"image地址为:"+image);
                    image = StaticParams.Center_Image_Address + image;
                    LogUtil.d(TAG, "Image访问的地址为:" + image.toString());
                }
                // The success callback casts to BitmapDrawable only when rounding, so other
                // drawable types are shown only when cornerRadius is 0.
                loader.loadDrawable(image, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                    @Override
                    public void imageLoadedSuccess(Drawable drawable, String imageUrl) {

                            if (cornerRadius != 0) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                // The bitmap is copied as a mutable ARGB_4444 bitmap before
                                // DisplayUtil.getRoundRectBitmap receives it with cornerRadius.
                                bitmap=bitmap.copy(Bitmap.Config.ARGB_4444,true);
                                Bitmap roundRectBitmap = DisplayUtil.getRoundRectBitmap(bitmap, cornerRadius);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(roundRectBitmap);
                                imageView.setBackgroundDrawable(bitmapDrawable);
                            } else {
                                imageView.setBackgroundDrawable(drawable);
                            }

                    }

                    @Override
                    public void imageLoadedFailed() {

                            LogUtil.d(TAG,"load imageView failed");
                            DisplayUtil.parseBase64(imageView,0x5, StaticParams.Base64_ErrorImage);

                    }
                });
            }else {
            LogUtil.d(TAG,"获取本地文件:"+image);
            // A cached drawable is shown right away, but the asset task below still runs and sets
            // the background again on success.
            if (ImagePoolFactory.getInstance().getView(image) != null) {
                LogUtil.d(TAG,"hashMap中缓存有背景图片对象");
                Drawable view2 = ImagePoolFactory.getInstance().getView(image);                    //hashmap中缓存着图片
                if (view2 != null) {
                    LogUtil.d(TAG,"hashMap缓存返回对象:"+image);
                    imageView.setBackgroundDrawable(view2);
                }
            }
            AssetImageLoaderTask loadTask=null;
            if(cornerRadius!=0){
                // The rounded variant updates the view directly from its callbacks, without
                // runOnUiThread.
                loadTask=new AssetImageLoaderTask(context, image, cornerRadius, isKeepImageCache, new AssetImageLoaderTask.AssetCallBack() {
                    @Override
                    public void loadedFailed(String msg) {
                        LogUtil.d(TAG,"获取带圆角本地文件失败");
                        imageView.setBackgroundColor(Color.WHITE);
                    }

                    @Override
                    public void loadedSuccess(Drawable assetDrawable) {
                        if (assetDrawable != null) {
                            LogUtil.d(TAG,"获取带圆角本地文件成功");
                            imageView.setBackgroundDrawable(assetDrawable);

                        }
                    }
                });
            }else{
                // In this variant both callbacks switch to the UI thread through runOnUiThread.
                // This requires context to be an Activity; any other context makes the cast throw.
                loadTask=new AssetImageLoaderTask(context, image,isKeepImageCache, new AssetImageLoaderTask.AssetCallBack() {
                    @Override
                    public void loadedFailed(String msg) {
                        LogUtil.d(TAG,"获取无圆角"+image+"本地文件失败");
                        LogUtil.d(TAG,"获取无圆角"+image+"本地文件成功");
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setBackgroundColor(Color.WHITE);
                            }
                        });

                    }

                    @Override
                    public void loadedSuccess(final Drawable assetDrawable) {
                        if (assetDrawable != null) {
                            LogUtil.d(TAG,"获取无圆角"+image+"本地文件成功");

                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setBackgroundDrawable(assetDrawable);
                                }
                            });
                        }
                    }
                });
            }
            // Submitting the task to the thread pool starts the asset load, and its callbacks
            // arrive later.
            ThreadPoolFactory.getThreadPool().execute(loadTask);
        }
		}
	}


}
