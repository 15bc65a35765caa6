/*
 * Turns a JSON property object into Button settings: parseProperties copies the fields, and
 * setProperties later applies text, colour, size and alignment before it starts any image loads. A
 * non-empty image is fetched remotely when its path contains "sdk", prefixed with
 * StaticParams.Center_Image_Address if that is set. Otherwise it is loaded from assets by a task
 * on the shared thread pool. A non-empty backgroundImage is always fetched through
 * AsyncImageLoader. Every successful image path ends in button.setBackground, so when image and
 * backgroundImage are both set, the callback that finishes last decides what the button shows.
 * setProperties reads only the parsed fields, so parseProperties has to run first.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.AssetImageLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;

import org.json.JSONObject;

public class ButtonEntity extends BaseViewEntity {
	public String image;
	public String textColor;
	public String title;
	public String backgroundImage;
	public int textSize;
	/**
	 * Alignment code taken from "textAlignment": 1 is start, 2 is centre and 3 is end; any other
	 * value, including the 0 that optInt returns for a missing key, centres the text.
	 */
	public int textAligment;

	public ButtonEntity(Context context) {
		super(context);
	}

    private final String TAG="ButtonEntity";
	@Override
	public void parseProperties(JSONObject propertiesJson,boolean isxml) {
		super.parseProperties(propertiesJson,isxml);

		// optString returns an empty string for a missing key, which is why setProperties tests
		// for "" as well as for null.
		image = propertiesJson.optString("image");
		textColor = propertiesJson.optString("textColor");
		title = propertiesJson.optString("title");
		backgroundImage = propertiesJson.optString("backgroundImage");
		// A missing textSize parses as 0, and setProperties then keeps the Button's own text size.
		textSize = propertiesJson.optInt("textSize");
		textAligment = propertiesJson.optInt("textAlignment");
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);

			final Button button = (Button) view;//强转成Button的类型获取属性
            // Clearing the default padding leaves the whole button area for the centred text.
            button.setPadding(0, 0, 0, 0);

            // Color.parseColor throws on a string it cannot read, so a non-empty textColor must be
            // a valid colour such as "#ffffff".
            if(this.textColor!=null&&!"".equals(this.textColor))
			    button.setTextColor(Color.parseColor(this.textColor));
			// The size is passed through DisplayUtil.adaptTextSize with the context instead of
			// being used as a raw value.
			if(this.textSize!=0)
			    button.setTextSize(DisplayUtil.adaptTextSize(context, this.textSize));
			button.setText(this.title);
            button.setGravity(Gravity.CENTER);
			if(this.textAligment==1){
				button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
			}else if(this.textAligment==2){
				button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }else if(this.textAligment==3){
                button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
			}else{
				button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			}

		if(image!=null&&image.length()>0){



            // Paths containing "sdk" are treated as remote. The base address is prefixed only when
            // StaticParams.Center_Image_Address is non-null, and the prefixed path is stored back
            // into image; otherwise the path is loaded as written.
            if(this.image.contains("sdk")){
                if(StaticParams.Center_Image_Address!=null) {
                    image = StaticParams.Center_Image_Address + image;
                    LogUtil.d(TAG,"Button访问地址为:"+image.toString());
                }
                AsyncImageLoader loader=new AsyncImageLoader();
                // This load passes true as the cache flag instead of isKeepImageCache.
                loader.loadDrawable(image, true, new AsyncImageLoader.LoadImageCallback() {
                    @Override
                    public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                        if (drawable != null && imageUrl != null) {

                            // The drawable is cast to BitmapDrawable, so this path relies on the
                            // loader delivering bitmap-backed drawables.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                int cutHeight = bitmap.getHeight();
                                // Scales from a 1280x720 design size to the screen. For example, a
                                // 200x100 bitmap on a 1920x1080 screen becomes 200*1920/1280 = 300
                                // wide and 100*1080/720 = 150 high, with integer division
                                // truncating any remainder.
                                Bitmap changeBitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * StaticParams.screen_width / 1280), (cutHeight * StaticParams.screen_height / 720), true);
                                if(cornerRadius!=0){
                                    // copy with isMutable true produces a mutable ARGB_4444
                                    // bitmap, which is then handed to
                                    // DisplayUtil.getRoundRectBitmap with cornerRadius.
                                    changeBitmap=changeBitmap.copy(Bitmap.Config.ARGB_4444, true);
                                    Bitmap roundRectBitmap = DisplayUtil.getRoundRectBitmap(changeBitmap, cornerRadius);
                                    changeBitmap=roundRectBitmap;
                                }
                                BitmapDrawable changeBitmapDrawable = new BitmapDrawable(changeBitmap);
                                button.setBackground(changeBitmapDrawable);
                            }
                        } else {
                            //如果获取失败，从Base64中获取错误的图片信息
                            DisplayUtil.parseBase64(button, 0x5, StaticParams.Base64_ErrorImage);
                        }
                    }

                    @Override
                    public void imageLoadedFailed() {

                          LogUtil.d(TAG,"load imageView failed");
                          // A failed load shows the shared error image from
                          // StaticParams.Base64_ErrorImage, the same fallback used for a null
                          // drawable in the success callback.
                          DisplayUtil.parseBase64(button, 0x5, StaticParams.Base64_ErrorImage);

                    }
                });
            }else{
                // A drawable already held by ImagePoolFactory is shown at once, but the asset task
                // below still runs and replaces it when it succeeds.
                if (ImagePoolFactory.getInstance().getView(image) != null) {
                    LogUtil.d(TAG,"hashMap中缓存有背景图片对象");
                    Drawable view2 = ImagePoolFactory.getInstance().getView(image);                    //hashmap中缓存着图片
                    if (view2 != null) {
                        LogUtil.d(TAG,"hashMap缓存返回对象:"+image);
                        button.setBackground(view2);
                    }
                }
                AssetImageLoaderTask task=null;
                // The cornerRadius variant of the task is used only for a non-zero radius. Both
                // variants set a white background on failure and ignore a null drawable on
                // success.
                if(cornerRadius!=0){
                    task = new AssetImageLoaderTask(context, image, cornerRadius, isKeepImageCache, new AssetImageLoaderTask.AssetCallBack() {
                        @Override
                        public void loadedFailed(String msg) {
                            button.setBackgroundColor(Color.WHITE);
                        }

                        @Override
                        public void loadedSuccess(Drawable Drawable) {

                            if (Drawable != null) {
                                button.setBackground(Drawable);
                            }
                        }
                    });
                }else{
                    task = new AssetImageLoaderTask(context, image, isKeepImageCache, new AssetImageLoaderTask.AssetCallBack() {
                        @Override
                        public void loadedFailed(String msg) {
                            button.setBackgroundColor(Color.WHITE);
                        }

                        @Override
                        public void loadedSuccess(Drawable Drawable) {

                            if (Drawable != null) {
                                button.setBackground(Drawable);
                            }
                        }
                    });
                }
                // Nothing is loaded from assets until the task is handed to the shared thread pool
                // here.
                ThreadPoolFactory.getThreadPool().execute(task);
            }


		}
		// This load uses isKeepImageCache, unlike the "sdk" image load, and scales by the same
		// 1280x720 rule but never rounds corners.
		if (backgroundImage != null&& backgroundImage.length()>0&&!"".equals(this.backgroundImage)) {
            AsyncImageLoader loader=new AsyncImageLoader();
            loader.loadDrawable(backgroundImage, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                @Override
                public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                    if (drawable != null && imageUrl != null) {

                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null) {
                            int cutHeight = bitmap.getHeight();
                            int cutWidth = bitmap.getWidth();


                            // Logs the scaled height and width that the next line passes to
                            // createScaledBitmap.
                            LogUtil.d(TAG, "拉伸之后:--高:" + (cutHeight * StaticParams.screen_height / 720) + "--宽:" + (cutWidth * StaticParams.screen_width / 1280));
                            Bitmap changeBitmap = Bitmap.createScaledBitmap(bitmap, (cutWidth * StaticParams.screen_width / 1280), (cutHeight * StaticParams.screen_height / 720), true);
                            BitmapDrawable changeBitmapDrawable = new BitmapDrawable(changeBitmap);
                            button.setBackground(changeBitmapDrawable);
                        }
                    } else {
                        //如果获取失败，从Base64中获取错误的图片信息
                        DisplayUtil.parseBase64(button,0x5, StaticParams.Base64_ErrorImage);
                    }
                }

                @Override
                public void imageLoadedFailed() {

                    LogUtil.d(TAG, "load imageView failed");
                    DisplayUtil.parseBase64(button, 0x5, StaticParams.Base64_ErrorImage);
                }
            });
		}

	}
}
