/*
 * Builds an endlessly looping, auto-advancing image pager from a JSON layout description.
 * parseProperties reads the item block and calls getItemData, which starts a background thread to
 * fetch a JSON array over HTTP. The result is posted back through mHandler to the thread that
 * created the entity, where the adapter is set and MyAsyntask starts paging. setProperties must
 * assign mViewPager before that response arrives, because the posted runnable and MyAsyntask both
 * use it. The auto-advance task keeps rescheduling itself until the pager is detached from its
 * window.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.UiUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerEntity extends BaseViewEntity{
	public JSONObject mViewPagerDatas;		//viewpage
	public JSONObject mViewPagerItemDatas;	//viewpage中的item
	public JSONArray mViewPagerDetailDatas;//item里面的具体数据
	public JSONArray mViewPagerSubViewDatas;//item里面的subview
	public Handler mHandler = new Handler();
	public ViewPager mViewPager;
	public Context mContext;
	
	public ViewPagerEntity(Context context){
		super(context);
		mContext = context;
	}
	 
	@Override 
	public void parseProperties(JSONObject mJsonObject, boolean isOnLine) {
		super.parseProperties(mJsonObject, isOnLine);
		if(mJsonObject != null){
			mViewPagerDatas = mJsonObject.optJSONObject("properties");
			if(mViewPagerDatas != null){
				mViewPagerItemDatas = mViewPagerDatas.optJSONObject("item");//获取viewpager中的item
				getItemData(mViewPagerItemDatas);
			}
		}
	} 
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mViewPager = (ViewPager) view;
	}
	
	/**
	 * 默认跳到一个可以滑动的中间位置
	 */
	public void setViewPager(){
		// Starting at half of the page count allows swiping in both directions; with 3 items,
		// 1073741823 % 3 is 0, so the pager opens on the first item.
		mViewPager.setCurrentItem(Integer.MAX_VALUE/2);
	} 
	
	/**
	 * 获取item图片的网络请求
	 */
	public void getItemData(JSONObject itemList){

		// A null item block skips the request entirely, so the pager keeps no adapter and shows
		// nothing.
		if(null != itemList){
			JSONObject item = itemList.optJSONObject("properties");
			final String url = item.optString("url");
			
			new Thread(){
				@Override
				public void run() {
					try {
						URL url2 = new URL(url);
						HttpURLConnection connection;
						connection = (HttpURLConnection) url2.openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						int code = connection.getResponseCode();
						// Only an HTTP 200 response builds the adapter; any other status or
						// exception leaves the pager empty and is only printed.
						if (200 == code){
							InputStream in = connection.getInputStream();
							IOUtil util = new IOUtil();
							final String jsonStr = util.convertIsToString(in);
							// The adapter and listener must be set on the handler's thread, which
							// is the thread that constructed this entity, not on the network
							// thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										mViewPagerDetailDatas = new JSONArray(jsonStr);//获取viewpager中的图片
										ViewPagerAdapter adapter = new ViewPagerAdapter(mViewPagerDetailDatas, mContext);
										mViewPager.setAdapter(adapter);
										//启动自动轮播, until the screen closes and takes the pager off its window
										final MyAsyntask asyncTask = new MyAsyntask();
										asyncTask.start();
										// Detaching the pager stops the rescheduling loop, so the
										// task does not keep advancing a pager that is off screen.
										mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
											@Override
											public void onViewAttachedToWindow(View v) {
											}

											@Override
											public void onViewDetachedFromWindow(View v) {
												asyncTask.stop();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
						
					} catch (Exception e) {
						System.out.print("请求失败了=");
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 自动轮播任务，每1500毫秒翻到下一页
	 */
	class MyAsyntask implements Runnable{
          
          @Override
          public void run() {  
                  // Each run moves one page forward and posts itself again after 1500 ms, which is
                  // what keeps the carousel turning.
                  int location = mViewPager.getCurrentItem();
                  location++;
                  mViewPager.setCurrentItem(location);
                  UiUtil.delayPost(this, 1500);
          }
          
          /**
           * 停止
           */
          public void stop(){
                  UiUtil.removeTask(this);
          }
   
          /**
           * 开启
           */
          public void start(){
                  // Clearing any pending post of this task first means repeated starts do not
                  // stack extra advance loops.
                  stop();
                  UiUtil.delayPost(this, 1500);
          }
 
  }
	
	
	/**
	 * 设置viewpager的适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter{

		List<ImageView> list;
		JSONArray itemDatas;
		Context context;
		
		public ViewPagerAdapter(JSONArray data,Context context){
			this.itemDatas = data;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			if(itemDatas != null && itemDatas.length() > 0){
				// A huge count makes the pager appear endless; null or empty data gives 0 pages.
				return Integer.MAX_VALUE;
			}
			return 0;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view=(View)object;
			// Removes the same ImageView that instantiateItem added, keeping the container's
			// children matched to the live pages.
			container.removeView(view);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			//viewpager循环的getCount()是int的最大值，用position对数据长度取余得到对应的数据索引
			int index = position%(mViewPagerDetailDatas.length());
			// With 3 items, position 1073741824 maps to index 1.
			JSONObject object1 = (JSONObject) itemDatas.opt(index);
			String url = object1.optString("icon2");
			ImageView view1 = new ImageView(context);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 8;
			container.addView(view1);
			
			return view1;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so an identity check is enough.
			return arg0 == arg1;
		}
	}
	
}
