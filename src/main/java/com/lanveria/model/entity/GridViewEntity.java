/*
 * Builds a GridView whose cells come from JSON fetched over HTTP. parseProperties reads the column
 * count, the spacings and the "item" template, then getItemData starts a background thread that
 * GETs item.properties.url. On a 200 response, the body is parsed on mHandler's thread as a
 * JSONArray and wrapped in a new GridViewAdapter that is set on mGridView. setProperties must
 * therefore assign mGridView before that response is handled. Each cell is built from the item
 * template by JsonToView, and its icon is loaded asynchronously from the cell's "icon2" URL.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewEntity extends BaseViewEntity {

	private static final String TAG = "GridViewEntity";

	/**
	 * 每列数目
	 */
	public int mNumColumns;

	/**
	 * 垂直间隔
	 */
	public int mVerticalSpacing;
	/**
	 * 其他标签
	 */
	public JSONObject item;

	/**
	 * 水平间隔
	 */
	public int mHorizontalSpacing;

	/**
	 * 列宽
	 */
	public int mColumnWidth;

	public GridViewEntity(Context context) {
		super(context);
		// mContext is kept for the adapters created later, including the one created from the
		// network callback.
		this.mContext = context;
	}
	private GridView mGridView;
	public JSONObject mGridViewDatas;
	/**
	 * item 的设置
	 */
	public JSONObject mGridViewItemDatas = null;

	public JSONArray mGridViewDetailDatas;

	public void parseProperties(JSONObject jsonObject,boolean isxml) {
		super.parseProperties(jsonObject,isxml);
		item = jsonObject;
		LogUtil.d(TAG, "jsonObject为:" + jsonObject.toString());
		// 先提取出自己的标签
		if (jsonObject != null) {

			this.mGridViewDatas = jsonObject;
            LogUtil.d(TAG,"mGridViewDatas:"+mGridViewDatas.toString());
			mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
			this.mNumColumns = mGridViewDatas.optInt("numColumns");

			this.mVerticalSpacing = mGridViewDatas.optInt("verticalSpacing");

			this.mHorizontalSpacing = mGridViewDatas.optInt("horizontalSpacing");

			getItemData(mGridViewItemDatas);

		}

	}

	public void setProperties(View view) {
		super.setProperties(view);
		this.mGridView = (GridView) view;
		mGridView.setNumColumns(mNumColumns);
		mGridView.setVerticalSpacing(mVerticalSpacing);
		mGridView.setHorizontalSpacing(mHorizontalSpacing);

        mGridView.setGravity(Gravity.CENTER);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	public Context mContext;
    /**
     * The Handler is bound to the looper of the thread that creates the entity, so posted adapter
     * updates run on that thread. Creating the entity on a thread without a looper makes this
     * constructor throw.
     */
    public Handler mHandler=new Handler();
	/**
	 * Replaces the stored JSON and item template, then sets an adapter over whatever
	 * mGridViewDetailDatas holds now. If the fetch has not finished, that array is null and the
	 * grid shows no cells until the fetched data replaces the adapter.
	 */
	public void setGridView(Context context, View view,
			JSONObject labelDetailDatas) {

		this.mGridView = (GridView) view;
		this.mGridViewDatas = labelDetailDatas;

		mGridViewItemDatas = mGridViewDatas.optJSONObject("item");

		mGridView.setAdapter(new GridViewAdapter(mContext, mGridViewDetailDatas));

	}

	class GridViewAdapter extends BaseAdapter {

		JSONArray itemDatas;
		Context context;
		/**
		 * A fresh map is created each time a new cell view is built; it only carries that cell's
		 * views out of getItemView.
		 */
		HashMap<Integer, View> viewMap;
		
        private AsyncImageLoader asyncImageLoader;
		public GridViewAdapter(Context context, JSONArray itemDatas) {
			this.itemDatas = itemDatas;
			this.context = context;
            asyncImageLoader=new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// A null array, as before the fetch completes, gives an empty grid.
			if (itemDatas != null) {
				return itemDatas.length();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (itemDatas != null) {
				return itemDatas.optJSONObject(position);
			} else {
				return null;
			}

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				// The icon URL is read on every call, for new cells and recycled cells alike.
				String jsonString = ((JSONObject)itemDatas.opt(position)).optString("icon2");

			// GridView的优化 和 listView的优化方法相似
			View myItemView;
			ViewHolder holder;
			// New cells are built from the item template. The view that JsonToView stores under
			// key 1 in viewMap is taken as the icon ImageView and kept in a ViewHolder tag, so
			// recycled cells skip that lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				viewMap = new HashMap<>();

				myItemView = getItemView(context, mGridViewItemDatas, viewMap);
				holder.ivIcon = (ImageView) viewMap.get(1);
				myItemView.setTag(holder);
			}

			else {
				myItemView = convertView;
				holder = (ViewHolder) myItemView.getTag();

			}
			// Tagging the ImageView with its URL lets the callback find it with findViewWithTag. A
			// recycled cell that has been retagged for another URL is no longer found, so a late
			// image for an old position is dropped.
			holder.ivIcon.setTag(jsonString);
            asyncImageLoader.loadDrawable(jsonString, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                @Override
                public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
                    if(imageViewByTag!=null){
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bitmapDrawable.getBitmap());
                      // Corners are rounded only for a positive cornerRadius; the image is always
                      // stretched with FIT_XY.
                      if(cornerRadius!=0&&cornerRadius>0){
                          Bitmap corBitmap = DisplayUtil.getRoundRectBitmap(bitmapDrawable.getBitmap(), cornerRadius);
                        BitmapDrawable corBitmaptDrawable = new BitmapDrawable(corBitmap);
                          bitmapDrawable2=corBitmaptDrawable;
                      }

                        imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageViewByTag.setImageDrawable(bitmapDrawable2);
                    }
                }

                // A failed load leaves the cell's image unchanged.
                @Override
                public void imageLoadedFailed() {

                }
            });

			JSONObject jsonObject= itemDatas.optJSONObject(position);
			return myItemView;
		}
	}

	class ViewHolder {
		ImageView ivIcon;
	}

	/**
	 * 获取Itemview布局
	 * 
	 * @return
	 */
	public View getItemView(Context context, JSONObject itemJsonObject,
			HashMap<Integer, View> viewMap) {
		JsonToView jsonToView = new JsonToView();
		View view = jsonToView.createViewInternal(context, itemJsonObject,
				viewMap, 2,true);
		return view;
	}

	/**
	 * 获取GridViewItem里面数据,并解析然后开始更新GridView界面
	 */
	public void getItemData(JSONObject itemJsonObject) {

		if (itemJsonObject != null) {
			// The URL is read from item.properties.url.
			final String  url = itemJsonObject.optJSONObject("properties").optString("url");
			
			new Thread() {
					public void run() {
						try { 
							URL url3 = new URL(url);
							HttpURLConnection openConnection = (HttpURLConnection) url3.openConnection();
							openConnection.setRequestMethod("GET");
							// Connect and read each time out after 5000 ms. Any exception,
							// including a timeout or a bad URL, is printed, and the grid keeps its
							// current adapter.
							openConnection.setConnectTimeout(5000);
							openConnection.setReadTimeout(5000);
							// Responses other than 200 are ignored, and no update is made.
							if (200 == openConnection.getResponseCode()) {
								InputStream inputStream = openConnection.getInputStream();
								String jsonString = new IOUtil().convertIsToString(inputStream);

								//并更新GridView的数据
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										try {
											// Parsing and setAdapter run inside the posted
											// Runnable, so the GridView is only touched on the
											// handler's thread; malformed JSON leaves the old
											// adapter in place.
											mGridViewDetailDatas = new JSONArray(jsonString);
											mGridView.setAdapter(new GridViewAdapter(mContext,
									                mGridViewDetailDatas));
											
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
					};
				}.start();
			}
			
	}

}
