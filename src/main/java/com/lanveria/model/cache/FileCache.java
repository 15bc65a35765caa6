/*
 * Keeps an on-disk cache in the app's cache directory, with images stored under a name derived
 * from their URL plus ".png", JSON text read by name prefix, and a push record named after
 * StaticParams.appid and act_push_id. Image writes and decodes run on new background threads and
 * report through ImageCallback, while the JSON and push files are read and written synchronously.
 * clear wipes the directory, then queues network loads on the shared thread pool that rebuild the
 * activity-center and button views on the UI thread through JsonToView. The singleton is built
 * from StaticParams._context, so that must be set before the first getInstance call.
 */
package com.lanveria.model.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.views.JsonToView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 存储文件到本地缓存
 */
public class FileCache {

	private static final String TAG = "FileCache";
	/**
	 * Every path this class touches resolves directly under this directory.
	 */
	private File cacheDir;
	/**
	 * volatile pairs with the double-checked locking below, so other threads see the instance only
	 * once it is fully constructed.
	 */
	private static volatile FileCache instance;
	
	/**通过单例模式得到实例*/
	public static FileCache getInstance(){
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// threads that both saw null from constructing twice.
		if(instance==null){
			synchronized (FileCache.class) {
				if(instance==null){
					instance = new FileCache(StaticParams._context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * The constructor is public, so separate instances can exist, and they all share the same
	 * cache directory.
	 */
	public FileCache(Context context){
		cacheDir = context.getCacheDir();
	}
	
	/**
	 * The file name is built the same way as in putFile, so both must change together or lookups
	 * will miss stored images; returns null when nothing is cached yet.
	 */
	public File getFile(String url){
		String filename = MD5Util.createUrl(url);
		File f = new File(cacheDir.getAbsolutePath().toString(), filename+".png");
		if (f.exists()) {
			LogUtil.d(TAG, "本地文件存在");
			return f;
		}
		return null;
	}
	
	public interface ImageCallback{
		void imageLoadedSuccess(Drawable drawable);
		void imageLoadedFailed();
	}
	
	/**读取文件,在子线程中解码*/
	public synchronized void readFile(final File imageFile,final ImageCallback callBack){
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		LogUtil.d(TAG, "要读取的本地文件名字:"+imageFile.getName());
		new Thread(){
			public void run() {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(imageFile);
					//开始读取本地文件
					BitmapFactory.Options options = new BitmapFactory.Options();  
					// With a sample size of 2, an 800x600 image decodes to 400x300, a quarter of
					// the pixels.
					options.inSampleSize = 2;//划分为原来大小的1/2，宽高各缩小2倍  
					Bitmap bmp =  BitmapFactory.decodeStream(fis, null, options);
					Drawable bitmapDrawable = new BitmapDrawable(bmp);
					LogUtil.d(TAG, "读取本地文件完成");
					callBack.imageLoadedSuccess(bitmapDrawable);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(TAG, "读取本地文件出错:"+e.toString());
					callBack.imageLoadedFailed();
				}finally{
					if(fis!=null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
							LogUtil.d(TAG,"关闭访问本地文件流输入流出错:"+e.toString());
						}
					}
				}
			};
		}.start();
	}

	/**存入文件*/
	public void putFile(final String url, final byte[] imageBytes) {
		// Only a null array takes the else branch below.
		if(imageBytes!=null&&!"".equals(imageBytes)){
			String filename = MD5Util.createUrl(url);
			final File cacheFile = new File(cacheDir.getAbsolutePath().toString(), filename+".png");
			// The first bytes stored for a URL win, and later calls for the same URL are ignored
			// until the file is deleted.
			if (cacheFile.exists()) {
				LogUtil.d(TAG, "已经有此文件");
				return;
			}
			LogUtil.d(TAG, "要存储的文件名字:"+cacheFile.getName());
			//开始存储
			new Thread(){
				public void run() {
					FileOutputStream os = null;	
					try {
						LogUtil.d(TAG,"imageBytes大小为:"+imageBytes.length);
						os = new FileOutputStream(cacheFile);
						os.write(imageBytes);
						os.flush();
						LogUtil.d(TAG, "存入完成");
					} catch (Exception e) {
						LogUtil.d(TAG, "写入本地缓存文件出错:"+e.toString());
						// A partly written file is removed so getFile never hands back a truncated
						// image.
						if(cacheFile.exists()){
							LogUtil.d(TAG, "写入缓存出错,清除错误缓存");
							cacheFile.delete();
						}
					}finally{
						if(os!=null){
							try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
								LogUtil.d(TAG, "写入本地缓存文件后关闭输出流出错:"+e.toString());
							}
						}
					}
				}
			}.start();
		}else{
			LogUtil.d(TAG, "putFile写入本地数据为空");
			return;
		}
	}
	
	/**
	 * 从本地读取String的数据
	 * @param preName
	 * @return
	 */
	public String getStringFile(String preName){
		// Unlike images, the name is not hashed; preName "abc" reads "abc.json".
		File readFile = new File(cacheDir.getAbsoluteFile().toString(), preName+".json");
		String resultStr = null;
		// A missing or empty file returns null, the same as a read error, so callers cannot tell
		// these cases apart.
		if(readFile.exists()&&readFile.length()>0){
			InputStream inFileStream = null;
			try {
				inFileStream = new FileInputStream(readFile);
				byte[] bytes = IOUtil.convertIsToByteArray(inFileStream);
				// The bytes are decoded with the platform default charset.
				resultStr = new String(bytes);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "getStringFile error:"+e.toString());
				return null;
			}finally{
				if(inFileStream!=null){
					try {
						inFileStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.d(TAG, "getStringFile close input error:"+e.toString());
					}
				}
			}
		}else{
			return null;
		}
		return resultStr;
	}
	
	/**
	 * 写入强推数据到本地
	 * @param count
	 * @param year
	 * @param month
	 * @param day
	 * @param record
	 */
	public boolean writeToPushFile(String count, String year,
			String month, String day, String record) {
		// The name is fixed per appid and act_push_id, and FileOutputStream truncates it, so each
		// call replaces the previous record.
		File inputFile = new File(cacheDir.getAbsoluteFile().toString(), 
								StaticParams.appid+"_"+StaticParams.act_push_id+".json");
		FileOutputStream fos = null;
		try{
			JSONStringer jsonStr = new JSONStringer();
			jsonStr.object().key("count").value(count).key("year").value(year)
			.key("month").value(month).key("day").value(day)
			.key("record").value(record).endObject();
			
			fos = new FileOutputStream(inputFile);
			fos.write(jsonStr.toString().getBytes());
			fos.flush();
			// The finally block still closes the stream before true is returned; any exception
			// falls through to return false.
			return true;
		}catch(IOException e){
			e.printStackTrace();
			LogUtil.d(TAG, "appen push data error:"+e.toString());
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.d(TAG, "write to push file error:"+e.toString());
		}
		finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:"+e.toString());
				}
			}
		}
		return false;
	}
	
	/**
	 * 清除当前游戏的强推数据缓存
	 */
	public boolean clearRelatedCache(){
		// The method returns false only when both values are null.
		if((StaticParams.appid == null)&&(StaticParams.act_push_id == null)){
			LogUtil.d(TAG, "appid or act_push_id is null");
			return false;
		}
		File dirFile = new File(cacheDir.getAbsolutePath().toString());
		File[] files = dirFile.listFiles();
		// listFiles gives null when the directory cannot be listed, which is treated as nothing to
		// delete.
		if(files == null){
			return true;
		}
		for(File file:files){
			// A substring match, so with appid "42" the push file "42_7.json" is deleted, as is
			// any other name containing "42_".
			if(file.getName().contains(StaticParams.appid+"_")){
				LogUtil.d(TAG, "清除强推文件:"+file.getName());
				file.delete();
			}
		}
		return true;
	}
	
	/**
	 * 清除本地缓存
	 * @param context
	 * @return
	 */
	public boolean clear(final Context context){
		File[] files = cacheDir.listFiles();
		if(files == null){
			return true;
		}
		for(File file:files){
			// Delete results are ignored, and true is returned regardless.
			file.delete();
		}
		//预先下载活动中心和按钮View的数据
		prepareCenterData(context);
		prepareButtonView(context);
		return true;
	}

	/** 预先下载活动中按钮View的数据 */
	private void prepareButtonView(final Context context) {
		// The button is rebuilt only if none exists yet; once back_button is set, later clears
		// skip this download.
		if(StaticParams.back_button==null){
			if (StaticParams.Button_Address != null
					&& !"".equals(StaticParams.Button_Address)) {
				//按钮的布局地址
				String _buttonJsonAddress = StaticParams.Button_Address + "page_button.json";
				//下载button数据
				final NetWorkJsonLoaderTask job = new NetWorkJsonLoaderTask(_buttonJsonAddress,
						new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
							
							@Override
							public void loadedSuccess(final JSONObject object) {
								LogUtil.d(TAG, "清缓存 - 获取buttonJson文件成功");
								if (object != null) {
									LogUtil.d(TAG, "清缓存 - 获取到buttonJson赋值");
									// 布局生成,更新UI线程
									Activity activity = (Activity)context;
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												// 在其中放置View
												HashMap<Integer, View> viewsMap = new HashMap<Integer, View>();
												// 不在id控件中
												StaticParams.ID_VIEW_OPEN_FLAG = false;
												// 布局进一步的转换,获取按钮布局
												StaticParams.back_button = new JsonToView().createViewInternal(context, object,
																viewsMap, 0, true);
											} catch (Exception e) {
												e.printStackTrace();
												LogUtil.d(TAG, "清缓存 - JsonToView().createViewInternal() buttonJson erroe");
											}
										}
									});

								}
							}

							@Override
							public void loadedFailed(String failed) {
								LogUtil.d(TAG, "清缓存 - 获取buttonJson失败,可能没有Button,放在本地");
							}
						});
				// The task is queued on the shared pool, so this method returns before any
				// download happens.
				ThreadPoolFactory.getThreadPool().execute(job);
			}
		}
		
	}

	/** 预先下载活动中心数据 */
	private void prepareCenterData(final Context context) {
		// The request URL is huodong_layout_url with APIUrl appended.
		String _huodongUrl = StaticParams.huodong_layout_url+StaticParams.APIUrl;
		//通过Url访问来获取活动的JSON
		NetWorkJsonLoaderTask job = new NetWorkJsonLoaderTask(_huodongUrl,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack(){
			@Override
			public void loadedSuccess(JSONObject object) {
				// optString yields "" for a missing key, and an empty index means nothing is
				// prepared.
				String indexUrl = object.optString("index");
				if(indexUrl!=null&&!"".equals(indexUrl)){
					LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 正式地址:"+indexUrl);
					// An index without "http" is treated as an asset path and read locally;
					// otherwise it is fetched over the network.
					if(!indexUrl.contains("http")){
						//读取本地Json布局
						final JSONObject assetData = IOUtil.getAssetJsonFile(context, indexUrl);
						if(assetData!=null){
							//更新UI线程
							Activity activity = (Activity) context;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										HashMap<Integer,View> viewMap = new HashMap<Integer,View>();
										// The flag is true only while this layout is built and is
										// reset on both the success and error paths, so later
										// builds see false.
										StaticParams.ID_VIEW_OPEN_FLAG = true;
										// The returned view is discarded here.
										new JsonToView().createViewInternal(context, assetData, viewMap, 0, true);
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									} catch (Exception e) {
										StaticParams.ID_VIEW_OPEN_FLAG = false;
										e.printStackTrace();
										LogUtil.d(TAG, "清缓存 -  JsonToView().createViewInternal() erroe");
									}
								}
							});
						}else{
							LogUtil.d(TAG, "清缓存 - 预先读取本地布局文件失败");
						}
					}else{
						//获取网络Json(活动中心的池塘布局)
						NetWorkUtil netWorkUtil = new NetWorkUtil();
						// This fetch blocks inside the success callback, before any switch to the
						// UI thread.
						final JSONObject jsonObject = netWorkUtil.getJSONObjectData(indexUrl);
						if(jsonObject!=null&&!"".equals(jsonObject)){
							LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 数据:"+jsonObject.toString());
							//放在主线程
							Activity activity = (Activity) context;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										HashMap<Integer,View> viewMap = new HashMap<Integer,View>();
										StaticParams.ID_VIEW_OPEN_FLAG = true;
										new JsonToView().createViewInternal(context, jsonObject, viewMap, 0, true);
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									} catch (Exception e) {
										StaticParams.ID_VIEW_OPEN_FLAG = false;
										e.printStackTrace();
										LogUtil.d(TAG, "清缓存 -  JsonToView().createViewInternal() erroe");
									}
								}
							});
						}
					}
				}
			}
			
			@Override
			public void loadedFailed(String failed) {
				//网络出错,未成功加载
			}
			
		});
		ThreadPoolFactory.getThreadPool().execute(job);
	}
}
