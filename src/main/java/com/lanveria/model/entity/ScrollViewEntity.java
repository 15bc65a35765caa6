/*
 * Builds a horizontally scrolling strip of activity items from downloaded JSON and moves a
 * selection through it with left, right and enter calls. parseProperties keeps the item template
 * and setProperties binds the FlexibleScrollView; for app ids 9802 and 9804 setProperties also
 * starts the load, otherwise startLoadData must be called after it. The download runs on a pool
 * thread, and its actList array is handed to the handler, where setScrollViewData inflates one
 * template per item, puts three items on each page, and wires icon loading, press animations and
 * click actions. turnLeft, turnRight and enter then share scrollSelectFlag, scrollSpace and
 * itemCount with change, while press and click state lives in StaticParams.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lanveria.view.views.myview.FlexibleScrollView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ScrollView类型 实现json解析和滑动
 */
public class ScrollViewEntity extends BaseViewEntity{

	/**
	 * Horizontal scroll offset in pixels last requested by turnLeft or turnRight, always a
	 * multiple of StaticParams.item_backView_space.
	 */
	private int scrollSpace = 0;	 //选中的活动距离
	/**
	 * One-based index of the selected item, while the maps below use zero-based keys, so lookups
	 * use scrollSelectFlag-1.
	 */
	private int scrollSelectFlag = 1; //默认刚进来时第一个滚动条第一个条目
	/**
	 * Set from the array length in setScrollViewData; until then it is 0 and change loops over
	 * nothing.
	 */
	private int itemCount = 0;
	
	/**
	 * Keyed by zero-based item index; enter reads the entry for the current selection and applies
	 * it as a BaseAction.
	 */
	private HashMap<Integer,JSONObject> actionMap = new HashMap<Integer, JSONObject>();  //存储条目的action
	/**
	 * These views are read by change and each lookup is null-checked there, so a missing entry
	 * only skips that view.
	 */
	private HashMap<Integer, ImageView> indexImgMap = new HashMap<Integer, ImageView>();
	private HashMap<Integer, RelativeLayout> itemMap = new HashMap<Integer, RelativeLayout>();
	private HashMap<Integer, View> selectBgMap = new HashMap<Integer, View>();
	private HashMap<Integer, View> unselectBgMap = new HashMap<Integer, View>();
	private HashMap<Integer, View> selectCoverMap = new HashMap<Integer, View>();
	private HashMap<Integer, View> unselectCoverMap = new HashMap<Integer, View>();
	private HashMap<Integer, TextView> unselectTvMap = new HashMap<Integer, TextView>();
	private HashMap<Integer, TextView> selectTvMap = new HashMap<Integer, TextView>();
	private HashMap<Integer, TextView> unselectTimeTvMap = new HashMap<Integer, TextView>();
	private HashMap<Integer, TextView> selectTimeTvMap = new HashMap<Integer, TextView>();
	
	/**
	 * Message code the download callback uses to hand the item array to the handler.
	 */
	public final int ITEM_DATA = 0;
	private JSONArray itemArray = null;
	private static final String TAG = "ScrollViewEntity";
	public String url;
	/**
	 * Layout template inflated once per item; taken from the "item" key in parseProperties.
	 */
	public JSONObject itemModel;
	public FlexibleScrollView scrollView = null;
	
	public ScrollViewEntity(Context context) {
		super(context);
	};

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isModel) {
		super.parseProperties(jsonObject, isModel);
		// optJSONObject returns null when the key is absent, and setScrollViewData then fails when
		// it reads the template width.
		itemModel = jsonObject.optJSONObject("item");
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		//设置背景颜色
		LogUtil.d(TAG, "设置背景颜色");
		view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		// The cast requires this entity to be bound to a FlexibleScrollView; every later method
		// uses this field, so setProperties must run before any load or navigation call.
		scrollView = (FlexibleScrollView) view;
		
		if(StaticParams.appid.equals("9802") || StaticParams.appid.equals("9804")){
			LogUtil.d(TAG, "当前为9802或9804则执行loadedData()");
			loadedData();
		}
	}
	
	/**
	 * Entry point for app ids that setProperties does not load automatically.
	 */
	public void startLoadData(){
		LogUtil.d(TAG, "调用startLoadData方法");
		loadedData();
	}
	
	/**
	 *  加载json
	 *  
	 */
	private void loadedData(){
		// The request URL is three StaticParams strings joined with no separator added here.
		url = StaticParams.huodong_data_url+StaticParams.APIUrl+StaticParams.serializeUrl;
		LogUtil.d(TAG, "ScrollView加载地址:" + url);
		try {
			// The callbacks run on the pool thread, so they only touch StaticParams and post the
			// array to the handler instead of building views.
			NetWorkJsonLoaderTask jsonLoadUtil = new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject jSONObject) {
					//解析json对象
					if(jSONObject != null && !"".equals(jSONObject)){
						LogUtil.d(TAG, "listview item jsonData: " + jSONObject.toString());
						StaticParams.CDN = jSONObject.optString("cdn");
						// optJSONArray gives null when actList is missing or not an array; the
						// handler treats null like an empty list.
						JSONArray array = jSONObject.optJSONArray("actList");
						//将其中listview的实际内容数据发送到handler中更新。
						Message message = handler.obtainMessage();
						message.what = ITEM_DATA;
						message.obj = array;
						handler.sendMessage(message);
					}else{
						StaticParams.showNoItemText();
						LogUtil.d(TAG, "获取活动中心item数据产生异常");
					}
					
				}
				
				@Override
				public void loadedFailed(String msg) {
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
				}
			});
			
			// Errors thrown while creating or queueing the task are caught below and show the same
			// empty-list message as a failed download.
			ThreadPoolFactory.getThreadPool().execute(jsonLoadUtil);
		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();
			LogUtil.d(TAG, "活获取活动中心item数据产生异常");
		}
	}

	/**
	 * 获取item的view
	 */
	public View getItemView(JSONObject jsonObject,HashMap<Integer, View> viewMap){
		// Builds a fresh view tree from the template on each call and fills viewMap with its child
		// views by integer key.
		return new JsonToView()
				.createViewInternal(this.context, jsonObject,viewMap, 0, true);
	}

	
	 /**  
	  * 渲染scrollView数据
	  * 
	  * @param scrollView
	  * @param itemArray
	  */
	private void setScrollViewData(FlexibleScrollView scrollView ,JSONArray itemArray) {
		
		// Recorded before any view is built, so turnLeft, turnRight and change see the full item
		// count.
		itemCount = itemArray.length();
		if(StaticParams.appid.equals("9802") && StaticParams.appid.equals("9804")){
			return;
		}
		
		Context context = this.context;
		LinearLayout linearLayout = new LinearLayout(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(true);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.addView(linearLayout, layoutParams);

		//根据设计的宽度获取到真实需要的宽度
		int swidth = Integer.parseInt(itemModel.optJSONObject("properties").optJSONObject("size").optString("width"));
		// Scales the template width from a 1280-wide design to the real screen: a width of 300 on
		// a 1920-pixel screen gives 300*1920/1280 = 450.
		swidth = swidth*StaticParams.screen_width/1280;
		LogUtil.d(TAG, "item宽度为:"+swidth);
		//修正基准线距离
		int set_x = (scrollView.getWidth() - swidth*3)/2;
		
		// Page count for three items per page; for 7 items 7/3 = 2 and the remainder 1 is added,
		// giving 3 pages.
		int view_group_num = itemArray.length()/3; // 每页3个
		int remainder = itemArray.length()%3;
		if(remainder != 0) view_group_num += remainder ;
		LogUtil.d(TAG, "页数为:"+view_group_num);
		
		//动态创建3个一组填充数据
		LinearLayout[] linearLayoutArray = new LinearLayout[view_group_num];
		for (int u = 0; u < view_group_num; u++) {
			context = this.context;
			LinearLayout pageLayout = new LinearLayout(context);
			// Every page is as wide as the scroll view, so one page fills the visible area;
			// getWidth returns 0 until the scroll view has been laid out.
			int scrollWidth = scrollView.getWidth();
			pageLayout.setLayoutParams(new LinearLayout.LayoutParams(scrollWidth, ViewGroup.LayoutParams.FILL_PARENT));
			pageLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayoutArray[u]= pageLayout;
		}
		
		for (int j = 0; j < itemArray.length(); j++) {
			
			//获取加载View
			HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
			// The shared flag is raised only for this one template build and lowered straight
			// after it.
			StaticParams.ID_VIEW_OPEN_FLAG = true;
			final View view = getItemView(this.itemModel,viewMap);
			StaticParams.ID_VIEW_OPEN_FLAG = false;
			LogUtil.d(TAG, "输出具体view表:"+viewMap.toString());
			
			try {
				JSONObject item = itemArray.getJSONObject(j);
				
				//活动icon
				String iconUrl = item.optString("icon_sdk");
				if(iconUrl.equals("") || iconUrl == null){
					iconUrl = item.optString("icon");
				}
				//活动标题
				String detailTile = item.optString("details");
				final JSONObject itemAction = item.optJSONObject("action");
				// Stored by zero-based index so enter can find the action for the selected item.
				actionMap.put(j, itemAction); // what enter applies for the selected item
				// A non-null StaticParams.Center_Image_Address is prefixed to the icon path taken
				// from icon_sdk or, when that is empty, from icon.
				if(StaticParams.Center_Image_Address != null){ //如果存在专属的图片路径，则加上路径
	        		iconUrl = StaticParams.Center_Image_Address + iconUrl;
	        	}
				LogUtil.d(TAG, "iconUrl:"+iconUrl);
				
				// Assumes the template yields a Button under key 0x2 and a TextView under key 0x4.
				final Button button = (Button) viewMap.get(0x2);
				TextView mDetailTile = (TextView) viewMap.get(0x4);
				mDetailTile.setText(detailTile);
				// The URL doubles as the button tag, so the image callback can find this button
				// with findViewWithTag.
				button.setTag(iconUrl);
				
				if(button == null){
					LogUtil.d(TAG, "button为空");
				}
				/**
				 * 开启异步加载图片
				 */
				//获得tag内保存的需要设置的图标圆角
				final int viewCornerRadius = (Integer) button.getTag(R.id.cornerRadius);
				LogUtil.d(TAG, "解析的圆角为:" + viewCornerRadius);
				
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadDrawable(
						iconUrl, true,
						new AsyncImageLoader.LoadImageCallback() {

							@Override
							public void imageLoadedSuccess(Drawable drawable,String imageTag) {
								
								Button imageView = (Button) view.findViewWithTag(imageTag);
								if (imageView != null) {
									//设置背景ImageView圆角图片
									if(viewCornerRadius == 0 || viewCornerRadius <= 0){
										imageView.setBackgroundDrawable(drawable);
									}else{
										LogUtil.d(TAG, "viewCornerRadius:" + viewCornerRadius);
										// The cast requires the loader to deliver a BitmapDrawable
										// whenever rounding applies.
										Bitmap rectBitmap = DisplayUtil.getRoundRectBitmap(((BitmapDrawable)drawable).getBitmap(), viewCornerRadius);
										imageView.setBackgroundDrawable(new BitmapDrawable(rectBitmap));
									}
								}
								
								System.gc();

							}

							@Override
							public void imageLoadedFailed() {
								LogUtil.d(TAG, "scrollView item加载失败");
								button.setBackgroundDrawable(null);
								// On a failed load the background is cleared and replaced by the
								// built-in error image from StaticParams.
								DisplayUtil.parseBase64(button, 8, StaticParams.Base64_ErrorImage);
							}
						});
				
				//包裹scrollView子条目里面的child的布局容器
				context = this.context;
				final RelativeLayout itemRelativeLayout = new RelativeLayout(context);
				// Each item slot is one third of the scroll view width, for example 1200 / 3 = 400
				// pixels; turnLeft and turnRight step the scroll by this value.
				StaticParams.item_backView_space = scrollView.getWidth()/3;
				itemRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(StaticParams.item_backView_space, ViewGroup.LayoutParams.FILL_PARENT));
				itemRelativeLayout.setGravity(Gravity.CENTER);
				itemRelativeLayout.addView(view);
				itemMap.put(j, itemRelativeLayout); // what change moves for the selected item
				
				//遮罩层 做一个黑色半透明遮罩蒙层(缩小时的效果)
				context = this.context;
				// Dark overlay added over the item while it is pressed; without width and height
				// tags on the button it keeps default layout params.
				final ImageView item_front_block = new ImageView(context);
				if(button.getTag(R.id.width)!= null && button.getTag(R.id.height) != null){
					LogUtil.d(TAG, "获取到的button长度为:"+(Integer)button.getTag(R.id.width)+"------ 高度为:"+(Integer)button.getTag(R.id.height));
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((Integer)button.getTag(R.id.width), (Integer)button.getTag(R.id.height));
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					item_front_block.setLayoutParams(lp);
					
				}
				//设置圆角矩形
				float[] roundLayoutRadius = new float[] { viewCornerRadius, viewCornerRadius, viewCornerRadius, viewCornerRadius, 
														viewCornerRadius, viewCornerRadius, viewCornerRadius, viewCornerRadius };
				// All eight radii equal the icon corner radius, so the overlay has the same
				// rounded corners as the rounded icon.
				RoundRectShape rr = new RoundRectShape(roundLayoutRadius, null, null);
				ShapeDrawable bgRectShape = new ShapeDrawable(rr);
				bgRectShape.getPaint().setColor(android.graphics.Color.BLACK);//设置画笔颜色     
				// Alpha 0x46 is 70 of 255, about 27 percent, over a black fill.
				bgRectShape.getPaint().setAlpha(0X46);   //设置透明度
				bgRectShape.getPaint().setStyle(Paint.Style.FILL);  //设置填充方式为填充     
				item_front_block.setBackgroundDrawable(bgRectShape);
				
				//设置点击监听
				for(int i = 0 ; i < viewMap.size() ; i++){
					viewMap.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The shared flag lets a click through only while no item has been
							// clicked; while it stays true further clicks do nothing.
							if(StaticParams.ITEM_HAS_CLICKED == false){
								LogUtil.d(TAG, "条目被点击了");
								StaticParams.item_has_clicked_flag = true;
								StaticParams.ITEM_HAS_CLICKED = true;
								BaseActionHelper.applyAction(new BaseAction(itemAction));
							}else{
								return;
							}
						}
					});
				}
				
				//添加scrollView触屏监听事件
				button.setOnTouchListener(new View.OnTouchListener() {
					
					@Override  //item点击缩放效果
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							LogUtil.d(TAG, "手指按下");
							// Skips the press effect once an item has been clicked.
							if(StaticParams.item_has_clicked_flag == false){// item缩小效果
								LogUtil.d(TAG, "item缩小");
				        		ScaleAnimation sa = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				        		AlphaAnimation aa = new AlphaAnimation(1f, 0.8f);
								AnimationSet as = new AnimationSet(true);
								as.addAnimation(sa);
								as.addAnimation(aa);
								// Scale to 90 percent about the centre and fade to 0.8 over 15 ms;
								// fill-after keeps the item shrunken while the finger stays down.
								as.setDuration(15); //设置动画时间
								as.setFillAfter(true); //设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
								as.setRepeatMode(Animation.RESTART); //设置重复模式

								view.startAnimation(as);
								((ViewGroup)view).addView(item_front_block); //添加蒙层
								// The pressed view and its overlay are stored in StaticParams so
								// the scroll view listener can restore them if the lift reaches it
								// instead.
								StaticParams.scrollView_item_front_block = item_front_block; //把遮罩层保存起来
								StaticParams.scrollView_item_down_view = view; //保存当前获得焦点的view
								}
							break;
						case MotionEvent.ACTION_UP:
							LogUtil.d(TAG, "手指松开");
			        		// Reverses the press over 15 ms and drops the fill so the item returns
			        		// to full size and opacity.
			        		ScaleAnimation sa = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			        		AlphaAnimation aa = new AlphaAnimation(0.8f, 1f);
							AnimationSet as = new AnimationSet(true);
							as.addAnimation(sa);
							as.addAnimation(aa);
							as.setDuration(15); //设置动画时间
							as.setFillAfter(false); //动画结束后回到动画开始前的状态
							as.setRepeatMode(Animation.RESTART); //设置重复模式
				    			
							view.startAnimation(as);
							
							if(StaticParams.scrollView_item_front_block != null){
								((ViewGroup)view).removeView(StaticParams.scrollView_item_front_block);
								StaticParams.scrollView_item_front_block = null;
							}
							break;
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// receives the tap.
						return false;
					}
				});
				
				LogUtil.d(TAG, "第"+j+"个条目");
				
				// Item j goes on page j/3: items 1 to 3 on page 0, 4 to 6 on page 1 and so on up
				// to page 3, and a page is added to the strip when its last slot fills or the
				// array ends.
				if(j+1 <= 3){ //第一组动态添加item
					linearLayoutArray[0].addView(itemRelativeLayout);
					if(j+1 == itemArray.length() || j+1 == 3){
						linearLayout.addView(linearLayoutArray[0]);
						LogUtil.d(TAG, "分页添加第一个");
					}
				}else if(j+1 <= 6){ //第二组动态添加item
					linearLayoutArray[1].addView(itemRelativeLayout);
					if(j+1 == itemArray.length() || j+1 == 6){
						linearLayout.addView(linearLayoutArray[1]);
						LogUtil.d(TAG, "分页添加第2个");
					}
				}else if(j+1 <= 9){ //第三组动态添加item
					linearLayoutArray[2].addView(itemRelativeLayout);
					if(j+1 == itemArray.length() || j+1 == 9){
						linearLayout.addView(linearLayoutArray[2]);
						LogUtil.d(TAG, "分页添加第3个");
					}
				}else if(j+1 <= 12){ //第四组动态添加item
					linearLayoutArray[3].addView(itemRelativeLayout);
					if(j+1 == itemArray.length() || j+1 == 12){
						linearLayout.addView(linearLayoutArray[3]);
						LogUtil.d(TAG, "分页添加第4个");
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}//scroView control for - end
		
		//添加scrollView触屏监听事件
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//按下按键
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.d(TAG, "scrollView - key down");
				}
				// Both checks test ACTION_DOWN, so on a press both log lines are written.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.d(TAG, "scrollView - key up");
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					LogUtil.d(TAG, "ACTION_UP 拦截到松开");
					// Restores the item pressed through the button listener when the lift is seen
					// by the scroll view, then clears both shared references.
					if(StaticParams.scrollView_item_down_view != null){
						LogUtil.d(TAG, "松开则做动画");
		        		ScaleAnimation sa = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        		AlphaAnimation aa = new AlphaAnimation(0.8f, 1f);
						AnimationSet as = new AnimationSet(true);
						as.addAnimation(sa);
						as.addAnimation(aa);
						// This restore runs 25 ms and keeps its end state, unlike the 15 ms
						// restore in the button listener.
						as.setDuration(25); //设置动画时间
						as.setFillAfter(true); //设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
						as.setRepeatMode(Animation.RESTART); //设置重复模式
			    			
						StaticParams.scrollView_item_down_view.startAnimation(as);
						if(StaticParams.scrollView_item_front_block != null){
							((ViewGroup)StaticParams.scrollView_item_down_view).removeView(StaticParams.scrollView_item_front_block);
						}
						StaticParams.scrollView_item_front_block = null;
						StaticParams.scrollView_item_down_view = null;
					}
				}
				return false;
			}
		});
	}
	
	
	/**
	 * The no-argument Handler binds to the thread that constructs the entity, which must have a
	 * Looper; the view building in setScrollViewData runs there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			
			if (msg.what == ITEM_DATA) {
				itemArray = (JSONArray) msg.obj;
				// A null or empty array sets the shared item_is_null flag and shows the no-item
				// text instead of building views.
				if (itemArray != null && itemArray.length() > 0) {
					LogUtil.d(TAG, "itemArray长度"+itemArray.length());
					setScrollViewData(scrollView,itemArray);
				} else{
					LogUtil.d(url);
					StaticParams.item_is_null = true;
					LogUtil.d(TAG, "活动中心列表数据为0");
					StaticParams.showNoItemText();
				}
			}
			
			
			super.handleMessage(msg);
		}
	};
	
	/**
     * 游戏手柄往左移动
     */
    public void turnLeft(){
    	LogUtil.d(TAG, "左移动");
    	// From the first item the selection wraps to the last. With 5 items and 400-pixel slots
    	// the scroll goes to (5-3)*400 = 800, the farthest offset that still shows three slots.
    	if(scrollSelectFlag == 1){
    		if(itemCount > 3){
    			scrollSpace = 0;
    			scrollSpace = (itemCount - 3)*StaticParams.item_backView_space;
    			scrollView.smoothScrollTo(scrollSpace,0);
    		}else{
    			LogUtil.d(TAG, "只有一个进行左移动");
    			// With three or fewer items scrollSpace is 0 here, so this scrolls to 0.
    			scrollView.smoothScrollTo(-(scrollSpace/2),0);
    		}
    		scrollSelectFlag = itemCount;
    		change(scrollSelectFlag);
    		LogUtil.d(TAG, "当前选中最前向左选中最后一个");
    	}else{
	    	// A zero offset means the strip is already at its start, so only the selection moves.
	    	if(scrollSpace != 0){  //已有偏移时才向左滚动
		    	if(itemCount > 3){
		    		// Near the end the offset stays put until the selection is at least two slots
		    		// from the last item, keeping the final page in view.
		    		if(scrollSelectFlag <= itemCount-2){
		    			scrollSpace = scrollSpace - StaticParams.item_backView_space;
		    			LogUtil.d(TAG, "左移动到"+scrollSpace);
		    			scrollView.smoothScrollTo(scrollSpace,0);
		    		}
		    	}else{
		    		scrollSpace = scrollSpace - StaticParams.item_backView_space;
		    		LogUtil.d(TAG, "左移动到"+scrollSpace);
		    		scrollView.smoothScrollTo(scrollSpace,0);
		    	}	
	    	}
	    	
	    	// Decrements without a lower bound check because the first item is handled by the wrap
	    	// branch above.
	    	scrollSelectFlag--;
	    	change(scrollSelectFlag);
	    	LogUtil.d(TAG, "当前选中第"+scrollSelectFlag+"个");
	    	LogUtil.d(TAG, "当前位置为:"+scrollSpace);
    	}
    }
    
    /**
     * 往右移动
     */
    public void turnRight(){
    	LogUtil.d(TAG, "右移动");
    	// With more than three items scrolling starts only when the selection is at or past the
    	// third slot. With 5 items and 400-pixel slots: 1 to 3 without scrolling, 3 to 4 scrolls
    	// to 400, 4 to 5 scrolls to 800, and 5 wraps to 1.
    	if(itemCount > 3){
			if(scrollSelectFlag >= 3){
				if(scrollSelectFlag == itemCount){
					LogUtil.d(TAG, "当前最后一个向右选中第1个");
					// Wrapping from the last item resets scrollSpace to 0 and selects the first
					// item.
					scrollView.smoothScrollTo(-scrollSpace,0);
					scrollSelectFlag = 1 ;
					change(scrollSelectFlag);
					scrollSpace = 0;
					return;
				}else{
					LogUtil.d(TAG, "开始移动");
					scrollSpace = scrollSpace + StaticParams.item_backView_space;
					LogUtil.d(TAG, "右移动到"+scrollSpace);
					// The offset is capped at (itemCount-3) slots; a step past it is undone so
					// scrollSpace keeps matching the scroll position.
					if(scrollSpace <= (itemCount - 3)*StaticParams.item_backView_space){
						scrollView.smoothScrollTo(scrollSpace,0);
					}else{
						scrollSpace = scrollSpace - StaticParams.item_backView_space;
					}
				}
					
			}
		}else{
			// With three or fewer items the strip does not scroll; only the last item wraps to the
			// first.
			if(scrollSelectFlag == itemCount){
				if(itemCount == 1){
					scrollSelectFlag = 1 ;
					change(scrollSelectFlag);
					scrollView.smoothScrollTo((scrollSpace/2),0);
					LogUtil.d(TAG, "只有一个进行左移动");
				}else{
					scrollSelectFlag = 1 ;
					change(scrollSelectFlag);
					LogUtil.d(TAG, "当前最后一个向右选中第1个");
				}
				return;
			}
		}
		scrollSelectFlag++;
		change(scrollSelectFlag);
		LogUtil.d(TAG, "当前选中第"+scrollSelectFlag+"个");
		LogUtil.d(TAG, "当前位置为:"+scrollSpace);
    }
    
    /**
     * 当前获得焦点
     */
    public void enter(){
    	LogUtil.d(TAG, "点击进入enter");
    	if(actionMap != null){
    			// Converts the one-based selection to the zero-based key; a missing or empty
    			// action does nothing.
    			JSONObject action = actionMap.get(scrollSelectFlag-1); //获取到当前所需要点击的条目
    			if(action != null && action.length() > 0){
    				LogUtil.d(TAG, "被点击了");
    				// Sets the same shared flags as a touch click before applying the action.
    				StaticParams.item_has_clicked_flag = true; //标记点击了
    				StaticParams.ITEM_HAS_CLICKED = true;
    				BaseActionHelper.applyAction(new BaseAction(action));
    			}
    	}
    }
    
    /**
     * 上
     */
    public void turnUp() {
    }

    /**
     * 下
     */
    public void turnDown() {
    }

	/**
	 * index 为选中第几个
	 * @param index
	 */
    public void change(int index) {
    	LogUtil.d(TAG, "index为"+index+"被选中产生变化");
    	
    	// Every item is visited, so the one matching index-1 gets the selected state and all
    	// others are reset.
    	for (int i = 0; i < itemCount; i++) {
    		
    		ImageView selectIndex = indexImgMap.get(i);
    		View selectBg = selectBgMap.get(i);
    		View unselectBg = unselectBgMap.get(i);
    		View selectCover = selectCoverMap.get(i);
    		View unselectCover = unselectCoverMap.get(i);
    		TextView selectTitle = selectTvMap.get(i);
    		TextView unselectTitle = unselectTvMap.get(i);
    		TextView unselectTime = unselectTimeTvMap.get(i);
    		TextView selectTime = selectTimeTvMap.get(i);
    		
    		RelativeLayout layout = itemMap.get(i);
    		
    		
    		if (i == index-1) {
    			// Raises the selected item by 7 percent of its own height over 250 ms, for example
    			// 14 pixels for a 200-pixel item; fill-after keeps it raised.
    			TranslateAnimation animation = new TranslateAnimation(
    					Animation.RELATIVE_TO_SELF, 0,
    					Animation.RELATIVE_TO_SELF, 0,
    					Animation.RELATIVE_TO_SELF, 0,
    					Animation.RELATIVE_TO_SELF, -0.07f);
    					animation.setDuration(250);
    					animation.setFillAfter(true);
    			if(selectIndex != null) selectIndex.setVisibility(View.VISIBLE);
    			if(unselectBg != null) unselectBg.setVisibility(View.VISIBLE); 
    			if(selectBg != null) selectBg.setVisibility(View.VISIBLE);
    			if(unselectCover != null) unselectCover.setVisibility(View.INVISIBLE);
    			if(selectCover != null) selectCover.setVisibility(View.VISIBLE);
    			if(selectTitle != null) selectTitle.setVisibility(View.VISIBLE);
    			if(unselectTitle != null) unselectTitle.setVisibility(View.INVISIBLE);
    			if(selectTime != null) selectTime.setVisibility(View.VISIBLE);
    			if(unselectTime != null) unselectTime.setVisibility(View.INVISIBLE);
    			
    			if(layout != null) layout.startAnimation(animation);
    			
			}else{
				if(selectIndex != null) selectIndex.setVisibility(View.INVISIBLE);
				if(unselectBg != null) unselectBg.setVisibility(View.VISIBLE); 
				if(selectBg != null) selectBg.setVisibility(View.INVISIBLE);
				if(unselectCover != null) unselectCover.setVisibility(View.VISIBLE);
				if(selectCover != null) selectCover.setVisibility(View.INVISIBLE);
				if(selectTitle != null) selectTitle.setVisibility(View.INVISIBLE);
				if(unselectTitle != null) unselectTitle.setVisibility(View.VISIBLE);
				if(selectTime != null) selectTime.setVisibility(View.INVISIBLE);
				if(unselectTime != null) unselectTime.setVisibility(View.VISIBLE);
				
				
				// Clearing the animation drops a previously selected item back to its resting
				// place.
				if(layout != null) layout.clearAnimation();
			}
		}
    }
}
