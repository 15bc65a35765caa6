/*
 * Holds one view's layout description parsed from JSON and applies it to an Android View.
 * parseProperties must run first to fill the public fields. setProperties then reads them to
 * register the view by id and to scale sizes, radius and offsets from a 1280x720 design space to
 * StaticParams.screen_width and screen_height. It also sets visibility, runs animations and
 * actions, draws image or color backgrounds, and adds alignment rules. viewFlag and itemFlag carry
 * state from setProperties into setSize within one call and are reset to 0 at its end.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.anim.DetailAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseViewEntity {

    private final String TAG="BaseViewEntity";

	public int id;				//界面ID
	public double alpha;			//透明度，0～1
	public JSONObject action;			//动作
	public int align;					//对齐方式
	public String backgroundColor;	//背景颜色
	public int cornerRadius;			//边框半径
	public String hidden;       		 //是否隐藏
	public JSONArray anim;			//动画执行


	//控件集合
	public JSONArray subViews;			//控件集合,剥离
	public JSONObject containerJson;			//容器的json串
	public String containerImage;		//容器背景图片，base64编码
	public boolean isKeepImageCache;		//是否缓存图片


	/**
	 * Position and size in 1280x720 design units, left unchanged when the JSON has no position or
	 * size object.
	 */
	public int position_x=0;
	public int position_y=0;
	public int size_width=0;
	public int size_height=0;
	
	public int size_width_calculate=0;		//进过计算后的数值
	public int size_height_calculate=0;		//进过计算后的数值
	
	/**
	 * Created by setSize in the non-list case and read afterwards by the align rules in
	 * setProperties.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private int viewFlag=0;									//view标示位,0：普通view，1：列表项
	private int itemFlag=0;									//处理什么item样式 0.默认 1，列表listview 2，内部listview

	/**
	 * Copied from StaticParams when the object is constructed; setProperties reads StaticParams
	 * directly instead.
	 */
	public int screen_width=StaticParams.screen_width;		//屏幕宽度
	public int screen_height=StaticParams.screen_height;	//屏幕高度
	public int screen_densityDpi =0;
	public boolean flag=true;
	public Context context;

	public BaseViewEntity(Context c){
		this.context=c;
	}
	/**
	 * Copies JSON keys into fields and must run before setProperties. The opt accessors give 0, an
	 * empty string or null for absent keys, so a missing id becomes 0.
	 */
	public void parseProperties(JSONObject object, boolean isKeepImageCache){
		this.isKeepImageCache=isKeepImageCache;
		this.containerJson=object;
        Double tdLeng = 0.0;
        tdLeng = object.optDouble("alpha");
        if(tdLeng != null){
            alpha = tdLeng;
        } else {
            alpha = 0;
        }
		action=object.optJSONObject("action");
		align=object.optInt("align");
		backgroundColor=object.optString("backgroundColor");
		cornerRadius=object.optInt("cornerRadius");

		hidden=object.optString("hidden");
		id=0;
		id=object.optInt("id");
        JSONObject position_json = object.optJSONObject("position");
        if(position_json != null){
            position_x = position_json.optInt("x");
            position_y = position_json.optInt("y");

			LogUtil.d(TAG, "position:x:"+position_x+"--y:"+position_y);
        }
        JSONObject size_json = object.optJSONObject("size");
        if(size_json != null){
            size_height = size_json.optInt("height");
            size_width = size_json.optInt("width");

			LogUtil.d(TAG,"获取到的宽度:"+size_width+"-高度:"+size_height);
        }
        anim=null;
        anim=object.optJSONArray("anim");
        subViews=object.optJSONArray("subViews");



	}
	
	public void setProperties(View view){
		this.setProperties(view, 0);
	}

	/**
	 * A flag of 1 or 2 marks a list item, which skips the JSON action and is sized with
	 * AbsListView params. Any other value treats the view as a plain child of a RelativeLayout.
	 */
	public void setProperties(View view,int flag){
		// Only non-negative ids are registered. The id map takes precedence, and the callback map
		// is used only when the id map is switched off.
		if(this.id != -1 && this.id >= 0){
			if(StaticParams.ID_VIEW_OPEN_FLAG)
			{
				if(view instanceof Button){
					LogUtil.d(TAG,"存入对应表");
				}else{
					LogUtil.d(TAG,"不是Button");
				}
			    StaticParams.id_view.put(this.id, view);
			    
			}
			else if(StaticParams.CALLBACK_OPEN_FLAG)
			{
				StaticParams.callback_id_view.put(this.id, view);
			}
		}

		if(cornerRadius!=0&&cornerRadius>0)
		{
			// The radius is padded by 5 and then scaled by width only. For example, 10 on a
			// 1920-wide screen gives (10+5)*1920/1280 = 22. Integer division can bring a radius to
			// 0 on a very narrow screen, which the next check catches.
			cornerRadius=(cornerRadius+5)*StaticParams.screen_width/1280;
		
			if(cornerRadius>0)
			{
				view.setTag(R.id.cornerRadius, cornerRadius);
			}

			LogUtil.d(TAG, "cornerRadius:"+cornerRadius);
		}


		if(size_width>0&&size_height>0)
		{
			// Width and height scale independently, so 640x360 on a 1920x1080 screen gives
			// 960x540. If either design value is 0, the calculated sizes keep their previous
			// values, which are 0 for a fresh object.
			size_width_calculate=size_width*StaticParams.screen_width/1280;
			size_height_calculate=size_height*StaticParams.screen_height/720;
			view.setTag(R.id.width, size_width_calculate);
			view.setTag(R.id.height, size_height_calculate);
			LogUtil.d(TAG, "size_width_calculate:"+size_width_calculate+" size_height_calculate:"+size_height_calculate);
		}



		if(hidden!=null){
			// Only the string "true", in any case, hides the view, and it then stays in layout as
			// INVISIBLE rather than GONE.
			view.setVisibility(hidden.equalsIgnoreCase("true")?RelativeLayout.INVISIBLE:RelativeLayout.VISIBLE);
		}else{
			view.setVisibility(RelativeLayout.GONE);
		}


		//先动画，后action，后背景图片
		if(anim!=null && anim.length()>0){
			LogUtil.d(TAG,"处理动画:"+anim.toString());
			DetailAnim.executer(anim, view, id);
		}
		if(flag!=1&&flag!=2){
			if(action!=null&&action.length()>0)
			{
				BaseActionHelper.applyAction(view, new BaseAction(action));
			}
		}
		boolean isRelativeLayout=view instanceof RelativeLayout;
		if(isRelativeLayout)
		{
			// Only RelativeLayout containers read the image key, and they take it from the saved
			// JSON object rather than from a parsed field.
			containerImage = containerJson.optString("image");
			if(containerImage!=null&&containerImage.length()>0){
	            // 将 base64 编码的字符串解码成字节数组
	            byte[] imageData = Base64.decode(containerImage.toString(), Base64.DEFAULT);
			    // 将字节数据转换为 Bitmap
			    BitmapFactory.Options options = new BitmapFactory.Options();
			    Bitmap bitmap= BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			    if(bitmap!=null)
			    {
				    int widthInit = bitmap.getWidth();
				    int heightInit = bitmap.getHeight();
				    //按照屏幕缩放
				    int widthTarget = widthInit*StaticParams.screen_width/1280;
				    int heightTarget = heightInit*StaticParams.screen_height/720;
					Bitmap scaledBitmap= Bitmap.createScaledBitmap(bitmap, widthTarget, heightTarget,true);
				    Bitmap scaledBitmapTemp=scaledBitmap;
				    if(cornerRadius!=0)
				    {
				    	// Rounding needs a mutable ARGB_8888 copy; when the radius is 0 the scaled
				    	// bitmap is used as it is.
				    	scaledBitmapTemp = scaledBitmap.copy(Bitmap.Config.ARGB_8888,true);
				    	scaledBitmapTemp=DisplayUtil.getRoundRectBitmap(scaledBitmapTemp, cornerRadius);
				    }

	                view.setBackground(new BitmapDrawable(scaledBitmapTemp));
			    }
			    else
			    {
			    	LogUtil.d(TAG,"bimap 为空");
			    }
			}
		}
		this.itemFlag=flag;
		
		// This must run before the align rules below, because it creates layoutParams and sets
		// viewFlag for list items.
		setSize(view);
		if(backgroundColor!=null&&!"".equals(backgroundColor))
		{
			if(cornerRadius!=0&&!"".equals(cornerRadius))
			{
				if(cornerRadius>0)
				{
					//设置圆角背景
					RelativeLayout layout = new RelativeLayout(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size_width_calculate, size_height_calculate);
					
					layout.setLayoutParams(params);
					float radius[]={cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
					RoundRectShape roundRectShape = new RoundRectShape(radius,null,null); 
					ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape); 
					shapeDrawable.getPaint().setColor(Color.parseColor(backgroundColor));
					if(!"".equals(alpha)&&alpha>0)
					{
						// Alpha from 0 to 1 maps to a paint alpha from 0 to 255, so 0.5 gives 127.
						shapeDrawable.getPaint().setAlpha((int)(alpha*255));
					}
					shapeDrawable.getPaint().setStyle(Paint.Style.FILL); 
					if(isRelativeLayout)
					{
						
						layout.setBackgroundDrawable(shapeDrawable);
						((RelativeLayout)view).addView(layout);
					}
					else
					{
						view.setBackgroundDrawable(shapeDrawable);
	 				}
				}
			}
			else if(isRelativeLayout)
			{
				// Drops the leading character, assuming #RRGGBB, so that the alpha can be prefixed
				// to form #AARRGGBB.
				String colorData=backgroundColor.substring(1, backgroundColor.length());
				String alphaData=null;
				if(!"".equals(alpha)&&alpha>0)
				{
					int value=(int) (alpha*255);
					String zero="";
					//透明度需要两位十六进制
					if(value<16)
					{
						zero="0";
					}
					alphaData=zero+Integer.toHexString(value);
					LogUtil.d(TAG, "colorData:"+colorData+"-alphaData:"+alpha+"--"+alphaData);
					String backgroundColorRelative="#"+alphaData+colorData;
					LogUtil.d(TAG, "rative 为:"+backgroundColorRelative);
					view.setBackgroundColor(Color.parseColor(backgroundColorRelative));
				}
				else
				{
					view.setBackgroundColor(Color.parseColor(backgroundColor));
				}
				
			}
			else
			{
				// For views that are not containers, alpha applies to the whole view, content
				// included, and not only to the color.
				view.setBackgroundColor(Color.parseColor(backgroundColor));
				LogUtil.d(TAG, "设置背景"+backgroundColor);
				if(alpha>0&&!"".equals(alpha))
				{
					view.setAlpha((float)alpha);
				}
			}
		}
		else 
		{
			if(cornerRadius>0&&!"".equals(cornerRadius))
			{
				RelativeLayout layout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size_width_calculate, size_height_calculate);		
				layout.setLayoutParams(params);
				float radius[]={cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
				RoundRectShape roundRectShape = new RoundRectShape(radius,null,null); 
				ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
				shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
				if(alpha>0&&!"".equals(alpha))
				{
					shapeDrawable.getPaint().setAlpha((int)(alpha*255));
				}
				// Without a background color, the shape is drawn as a transparent stroke outline.
				shapeDrawable.getPaint().setStyle(Paint.Style.STROKE); 
				if(isRelativeLayout)
				{
					layout.setBackgroundDrawable(shapeDrawable);
					((RelativeLayout)view).addView(layout);
				}
				else
				{
					view.setBackgroundDrawable(shapeDrawable);
				}
			}
			else if(alpha>0&&!"".equals(alpha))
			{
				LogUtil.d(TAG, "无背景颜色和圆角,透明度>0,设置透明度:"+alpha);
				view.setAlpha((float)alpha);
			}
			else
			{
				// With an alpha of 0 here, the whole view becomes fully transparent.
				LogUtil.d(TAG, "无背景颜色和圆角,设置透明度为0:"+alpha);
				view.setAlpha((float)alpha);
			}
		}

		//设置相对布局
		if(viewFlag==0){
			LogUtil.d(TAG, "align:"+align);
			if(align==2){
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				//上中
			}else if(align==1){
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				//左中
			}else if(align==3){
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				//水平垂直居中
			}else if(align==4){
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				//底部
			}
		}

        // Reset so that the next call on this object starts in plain-view mode.
        itemFlag = 0;
        viewFlag = 0;
	}


	/**
	 * An itemFlag of 1 or 2 gives AbsListView params without margins. Otherwise the view gets
	 * RelativeLayout params with margins scaled like sizes, so x 100 on a 1920-wide screen gives a
	 * left margin of 150.
	 */
	private void setSize(View view){
		if(itemFlag==1||itemFlag==2)
		{
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			params.height=size_height_calculate;
			params.width=size_width_calculate;
			view.setLayoutParams(params);
			//标记布局属性
			viewFlag=1;
		}
		else
		{
			//设置宽高
			layoutParams = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			layoutParams.height=size_height_calculate;
			layoutParams.width=size_width_calculate;
			//设置外边距
			layoutParams.leftMargin=position_x*StaticParams.screen_width/1280;;
			layoutParams.topMargin=position_y*StaticParams.screen_height/720;

			LogUtil.d(TAG,"设置相对位置:左:"+position_x*StaticParams.screen_width/1280+"--上:"+position_y*StaticParams.screen_height/720);
			view.setLayoutParams(layoutParams);

		}
	}



}
