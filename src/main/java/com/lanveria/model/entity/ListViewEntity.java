/*
 * Shows a list whose rows are built from a JSON layout template and filled from activity data
 * fetched over the network. parseProperties builds the fetch url from StaticParams, so it must run
 * before setListView, which stores the row template and list view and then calls getItemData. The
 * loader task runs on the shared thread pool; on success the "actList" array is passed through
 * handler to the handler's thread, which installs a MyAdapter. The adapter builds each new row
 * from the template via JsonToView, finds its child views in a map under keys 1 to 6, and caches
 * them in a ViewHolder.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.myview.FlexibleListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewEntity extends BaseViewEntity{
	private final String TAG ="ListViewEntity";
	public String data;
	/**
	 * Message what code that handler checks for a fetched item array.
	 */
	public final int ITEM_DATA = 0; //item内容数据
	public JSONObject item;
	public FlexibleListView listView = null;
	private JSONArray itemArray = null;
	/**
	 * Row layout template given to setListView; every row built in getView comes from this object,
	 * not from item.
	 */
	private JSONObject jsonData = null;
	public String url; //请求地址
	
	public ListViewEntity(Context context){
		super(context);
	}
	
	@Override
	public void parseProperties(JSONObject jsonObject, boolean isRun) {
		super.parseProperties(jsonObject, isRun);
		LogUtil.d(TAG, "listview数据:"+jsonObject.toString());
		item = jsonObject.optJSONObject("item");
		url =StaticParams.huodong_data_url+StaticParams.APIUrl+StaticParams.serializeUrl;
        LogUtil.d(TAG, "访问列表数据的地址:"+url);
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		view.setBackgroundColor(Color.TRANSPARENT);  
		view.setVerticalScrollBarEnabled(false);
		view.setVerticalFadingEdgeEnabled(false); //不显示拉条效果
		LogUtil.d(TAG, "设置listview");
	}
	
	public void setListView(View view,JSONObject json){
		jsonData = json;
		listView = (FlexibleListView) view;
        getItemData();
	}
	
	/**
	 * Created at field initialisation, so messages are handled on the looper of the thread that
	 * constructs the entity; the adapter is set there rather than on the loader thread.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == ITEM_DATA){
				itemArray = (JSONArray) msg.obj;	                    
				// A null array (no "actList" in the response) or an empty one shows the no-item
				// text instead of an adapter.
				if(itemArray!=null&&itemArray.length()>0){
					LogUtil.d(TAG, "itemArray长度"+itemArray.length());
					setListViewAdapter(listView, itemArray);
				}else{
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "活动中心数据为空");
				}
				
			}
			super.handleMessage(msg);
		};
	};
	
	public void setListViewAdapter(View view,JSONArray itemArray){
		// Repeats the non-empty check, so a direct call with a null or empty array leaves the list
		// unchanged.
		if(itemArray!=null&&itemArray.length()>0){
			LogUtil.d(TAG, "条目数据个数:"+itemArray.length());
			ListView listView =  (ListView) view;
			MyAdapter adapter = new MyAdapter(itemArray);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 通过解析json对象获取对应的view对象
	 */
	public View getItemView(JSONObject innerJson,HashMap<Integer,View> viewMap){
		return new JsonToView().createViewInternal(context,innerJson, viewMap,1,true);
	}

	/**
	 * Rows map one-to-one to itemData entries by position, and each row's id is its position.
	 */
	class MyAdapter extends BaseAdapter{
		
		private AsyncImageLoader asyncImageLoader;
		JSONArray itemData;
		HashMap<Integer,View> viewMap;
		
		public MyAdapter(JSONArray data){
			this.itemData = data;
			asyncImageLoader = new AsyncImageLoader();
		}
		
		@Override
		public int getCount() {
			return itemData.length()>0?itemData.length():0;
		}

		@Override
		public Object getItem(int position) {
			return itemData.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 列表项布局中的控件：backView -- 背景图片，ImageView；foreView-前景图片，ImageView；
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			View contentView;
			final JSONObject itemObject;
			// A row is built only when there is no recycled view; its children are looked up once
			// by map key (1 back image, 2 front image, 3 to 5 the three texts, 6 the button) and
			// kept in the tag, so recycled rows skip building the template.
			if(convertView == null){
				viewMap = new HashMap<Integer,View>();
				vHolder = new ViewHolder();
				LogUtil.d(TAG, "获取item页面");
				contentView = getItemView(jsonData, viewMap);
				vHolder.backView =(ImageView) viewMap.get(1);
				vHolder.foreView =(ImageView) viewMap.get(2);
				vHolder.upTv = (TextView) viewMap.get(3);
				vHolder.middleTv = (TextView) viewMap.get(4);
				vHolder.downTv = (TextView) viewMap.get(5);
				vHolder.btn = (Button) viewMap.get(6);
				contentView.setTag(vHolder);
			}else{
				contentView = convertView;
				LogUtil.d(TAG, "重新拿到viewHolder对象");
				vHolder = (ViewHolder) contentView.getTag();
			}
			
			itemObject = itemData.optJSONObject(position);
			// Icon url is the image prefix plus the item's "icon", e.g. prefix "img/" and icon
			// "a.png" give "img/a.png"; with no prefix it is null.
			String iconURL = StaticParams.Center_Image_Address!=null?StaticParams.Center_Image_Address+itemObject.optString("icon"):null;
			LogUtil.d(TAG, "iconURL:"+iconURL);
			final ImageView backView = vHolder.backView;
			final ImageView foreView = vHolder.foreView;
			vHolder.backView.setBackgroundColor(Color.TRANSPARENT);
			// Tagging the front image with its url lets the load callback find it with
			// findViewWithTag; if the row has been recycled for another url, the lookup misses and
			// the stale image is not applied.
			vHolder.foreView.setTag(iconURL);
			final int viewCornerRadius = (Integer) vHolder.foreView.getTag(R.id.cornerRadius); //如果有圆角样式，则得到圆角半径
			asyncImageLoader.loadDrawable(iconURL,true, new AsyncImageLoader.LoadImageCallback() {
				@Override
				public void imageLoadedSuccess(Drawable drawable,
						String imageUrl) {
					ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
					if(imageView!=null){
						// A positive radius redraws the bitmap with rounded corners of that
						// radius; otherwise the loaded drawable is used as it is.
						if(viewCornerRadius!=0&&viewCornerRadius>0){  //如果有圆角效果，则按照圆角半径设置效果
							LogUtil.d(TAG, "viewCornerRadius:"+viewCornerRadius);
							imageView.setBackgroundDrawable(new BitmapDrawable(DisplayUtil.getRoundRectBitmap(((BitmapDrawable)drawable).getBitmap(), viewCornerRadius)));
						}else{
							imageView.setBackgroundDrawable(drawable);		
						}
						
					}
					System.gc(); //每次图片加载完成之后触发一次垃圾回收
				}
				@Override
				public void imageLoadedFailed() {
					// On failure the back image is cleared and the front image shows the error
					// image decoded from StaticParams.
					backView.setBackground(null);
					DisplayUtil.parseBase64(foreView, 8, StaticParams.Base64_ErrorImage);
				}
			});
			
			vHolder.upTv.setText(itemObject.optString("title"));
			// Middle line joins start and end time, e.g. "10:00" and "12:00" show "10:00-12:00".
			vHolder.middleTv.setText(itemObject.optString("stime")+"-"+itemObject.optString("etime"));
			vHolder.downTv.setText(itemObject.optString("details"));
			vHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!StaticParams.ITEM_HAS_CLICKED){  //如果有条目没有被点击
						LogUtil.d(TAG, "条目被点击了"+ position);
						// The shared flag is set before the action runs, so while it stays true a
						// click on any row's button does nothing.
						StaticParams.ITEM_HAS_CLICKED = true;
						BaseAction action = new BaseAction(itemObject.optJSONObject("action"));
						BaseActionHelper.applyAction(action);
					}
				}
			});
			return contentView;
		}

	}

	static class ViewHolder {
		ImageView backView;
		ImageView foreView;
		TextView upTv;
		TextView middleTv;
		TextView downTv;
		Button btn;
	}
	
	
	/**
	* 获取活动中心数据
	*/
	public void getItemData(){
		try {
			NetWorkJsonLoaderTask loaderTask = new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject jsonData) {
                    if(jsonData != null&&!"".equals(jsonData)){
                        LogUtil.d(TAG,"listview item jsonData: "+jsonData.toString());
	                    // Stores the response's "cdn" value in shared StaticParams before the list
	                    // is filled.
	                    StaticParams.CDN = jsonData.optString("cdn");
	                    JSONArray itemArray = jsonData.optJSONArray("actList");
	                    // The array is sent through a Message so that the adapter is built on
	                    // handler's thread.
	                    Message msg = handler.obtainMessage();
	                    msg.what = ITEM_DATA;
	                    msg.obj = itemArray;
	                    handler.sendMessage(msg);
                    }else{
                    	StaticParams.showNoItemText();
                    	LogUtil.d(TAG, "活获取活动中心item数据产生异常");
                    }
				}
				
				@Override
				public void loadedFailed(String errorMessage) {
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
				}
			});
			ThreadPoolFactory.getThreadPool().execute(loaderTask);
		
		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();
			LogUtil.d(TAG, "活获取活动中心item数据产生异常");
		}

	}
		
}
