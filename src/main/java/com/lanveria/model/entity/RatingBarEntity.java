package com.lanveria.model.entity;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;

public class RatingBarEntity  extends BaseViewEntity{
	
	public RatingBar mRatingBar;
	public Context mContext;
	public JSONObject mRatingBarData;
	//每个星星的数量
	public int mNumStars;
	//当前星星的数量
	public String mRating;
	//每一步的最小值
	public int mStepSize;
	//是否仅作为指示器
	public boolean mIsIndicator;
	//RatingBar元素的最大值
	public int mMax;
	//进度
	public int mProgress;
	
	public RatingBarEntity(Context context){
		super(context);
		mContext = context;
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isRun) {
		super.parseProperties(jsonObject, isRun);
		//获得RatingBar里面的属性数据
		if(jsonObject!=null){
			mRatingBarData = jsonObject.optJSONObject("properties");
			// "properties" must be present, because its fields are read without a null check.
			mNumStars = mRatingBarData.optInt("numStars");
			mIsIndicator = mRatingBarData.optBoolean("isIndicator");
			mMax = mRatingBarData.optInt("max");
			mProgress= mRatingBarData.optInt("progress");
			mRating = mRatingBarData.optString("rating");
		}
		 
	}

	@Override
	public void setProperties(View view) {
		mRatingBar = (RatingBar) view;
		mRatingBar.setNumStars(mNumStars);
		// rating is kept as a string and parsed here. "3.5" gives 3.5 stars, an empty value (no
		// "rating") keeps the bar's own, and a non-numeric value throws NumberFormatException.
		if (!"".equals(mRating)) {
			mRatingBar.setRating(Float.parseFloat(mRating));
		}
	}

	public void setRatingBar(View view, JSONObject innerJson) {
		mRatingBar = (RatingBar) view;
		// setProperties runs before mRatingBarData is replaced, so it uses the values from
		// parseProperties.
		setProperties(mRatingBar);
		mRatingBarData = innerJson.optJSONObject("properties");
	}
}
