/*
 * Loads images bundled in the app's assets folder and wraps them as Drawables for view backgrounds
 * and buttons. Each getter decodes one fixed asset path through getImageFromAssetsFile, wraps the
 * bitmap as a BitmapDrawable or, for the .9.png assets, as a NinePatchDrawable built from the
 * bitmap's own chunk, and stores the result in the shared StaticParams.bitmap_hash under a fixed
 * key before returning it. When decoding fails the getters return null.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取assets文件夹下的图片并解析为View使用
 */
public class AssetToView {

	private static final String TAG = "AssetToView";
	/**
	 * Only used to reach the assets; getImageFromAssetsFile is handed this context by every getter
	 * here.
	 */
	private Context _context;
	
	public AssetToView(Context context)
	{
		_context = context;
	}
	
	
	public Drawable getHuodongLayoutBG()
	{
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_bg.jpg");
		if(bitmap != null){
			Drawable bitmapDrawable = new BitmapDrawable(bitmap);
			StaticParams.bitmap_hash.put("huodongbg", bitmapDrawable);
			return  bitmapDrawable;
		}
		return null;
	}
	
	public Drawable getSubHuodongLayoutBG()
	{
		Drawable  bitmapDrawable = null;
		// Only appid values 1000, 9300 and 9605 get the stretchable nine-patch popup; every other
		// appid gets the plain png, so both assets must exist in the package.
		if(StaticParams.appid.equalsIgnoreCase("1000") || StaticParams.appid.equalsIgnoreCase("9300") || StaticParams.appid.equalsIgnoreCase("9605")){
			Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu.9.png");
			if(bitmap != null)
			{
				
				// The stretch regions come from the chunk carried inside the decoded .9.png
				// bitmap.
				NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),null);
				bitmapDrawable = new NinePatchDrawable(ninePatch);
				
			}
		}else{
			 Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu.png");
			 if(bitmap != null){
				 bitmapDrawable = new BitmapDrawable(bitmap);
			 }
			
		}
		// Runs even when no bitmap was decoded, so unlike the other getters this key is also
		// written with null.
		StaticParams.bitmap_hash.put("subhuodongbg", bitmapDrawable);
		return  bitmapDrawable;
	}
	
	public Drawable getHuodongLayoutTop()
	{
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu_top.9.png");
		if(bitmap != null)
		{
			NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),null);
			Drawable bitmapDrawable = new NinePatchDrawable(ninePatch);
			StaticParams.bitmap_hash.put("huodongtop", bitmapDrawable);
			return  bitmapDrawable;
		}
		return null;
	}
	
	public Drawable getCancelButton()
	{
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/01/loading_cancel.png");
		if(bitmap != null)
		{
			Drawable bitmapDrawable = new BitmapDrawable(bitmap);
			StaticParams.bitmap_hash.put("cancelbutton", bitmapDrawable);
			return  bitmapDrawable;
		}
		return null;
	}
	public Drawable getRelatedCancelButton()
	{
		// A different close image from getCancelButton, stored under its own key so the two do not
		// overwrite each other.
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/poster_close.png");
		if(bitmap != null)
		{
			Drawable bitmapDrawable = new BitmapDrawable(bitmap);
			StaticParams.bitmap_hash.put("related_cancelbutton", bitmapDrawable);
			return  bitmapDrawable;
		}
		return null;
	}
	
	
	public Drawable bitmapToDrawable(Bitmap bitmap)
	{
		return new BitmapDrawable(bitmap);
	}
	
	
	/**
	 * 从assets路径图片文件，转成bitmap
	 */
	synchronized public Bitmap getImageFromAssetsFile(Context context,String fileName)
	{
		LogUtil.d(TAG, "获取本地图片的路径:"+fileName.toString());
		Bitmap image = null;  
	    // Reads from the context argument, not the stored _context.
	    AssetManager am = context.getResources().getAssets();  
	    InputStream is = null;
	    try
	    {  
	        is = am.open(fileName);
	        // BitmapFactory returns null for data it cannot decode, so callers get null both here
	        // and on a missing file.
	        image = BitmapFactory.decodeStream(is);  
	    }
	    catch (IOException e)
	    {  
	        e.printStackTrace();  
	        // The finally block still closes the stream after this return.
	        return null;
	    }
	    finally{
	    	if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    }
	  
	    return image;
	}
	
}
