/*
 * Base click handler for views built from JSON layouts. onClick records the clicked view, drops
 * clicks that TimeUtil flags as too fast, plays the animations named in anim, then calls the
 * subclass's Click. The helpers find the clicked view's root view and dialog, so they need onClick
 * to have run first. They read or verify input views by tag, open dialogs built by ViewUtil, and
 * remove closed dialogs from the shared StaticParameter.listDialog. Messages for the user go
 * through StaticParameter.handler.
 */
package com.lanveria.jsontoview.event.base;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivia.nineke.R;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.TimeUtil;
import com.lanveria.jsontoview.util.VerifyTool;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.LanveriaProgressDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.lanveria_sdk.data.StaticParameter;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 重写点击事件
 * 
 */
public abstract class BaseOnClickListener implements View.OnClickListener,ActionListener{
	private static final String TAG = "BaseOnClickListener";
	/**
	 * Reset to true at the start of every click so a previous failed verification does not carry
	 * over.
	 */
	protected boolean resultVerify = true;
	protected String param;
	protected String anim;
	protected View mCurrentView;
	/**
	 * Static initializer copy: it holds whatever DynamicView.context was when this class was first
	 * initialized, and later reassignments of DynamicView.context are not seen here.
	 */
	public static  Activity context = DynamicView.context;
	public BaseActionListener.CallBack callBack ;
	
	@Override
	public void onClick(View arg0) {
		// Stored before anything else so getRootView, getDialog and the tag lookups work during
		// the animation and inside Click.
		mCurrentView = arg0;
		resultVerify = true;
		if (!TimeUtil.isFastClick()) {
			startAnimation();
			Click(arg0);
		}
	}
	
	/**
	 * 执行动画
	 */
	private void startAnimation() {
		// anim is either one view tag or several joined by '|'. For example, "btn|logo" splits
		// into "btn" and "logo", and each view starts its own animator. The pipe is escaped
		// because split takes a regex.
		if (anim != null && !"".equalsIgnoreCase(anim)) {
			if (getRootView() != null) {
				L.i(TAG,"执行动画："+4+anim);
				if (anim.contains("|")) {
					String[] split = anim.split("\\|");
					if (split != null) {
						for (String anim_view_tag : split) {
							startAnimation(anim_view_tag);
						}
					}
				}else{
					startAnimation(anim);
				}
			}
		}
	}
	
	/**
	 * Plays the Animator stored on the tagged view under one resource key, using a Boolean under a
	 * second key as a running flag. The view must already carry that flag, because casting and
	 * unboxing a missing tag would throw. The flag is set after start and cleared on end, so a
	 * second click while the animation runs does not restart it.
	 */
	public void startAnimation(String tag){
		View view = getRootView();
		final View anim_view = view.findViewWithTag(tag);
		if (anim_view != null) {
			Animator animatorObj = (Animator) anim_view.getTag(R.drawable.bluep_logo_bluecoins);
			boolean flage = (Boolean) anim_view.getTag(R.drawable.bluep_logo_12call);
			if (animatorObj != null && !flage) {
				animatorObj.addListener(new AnimSimpleListener() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						anim_view.setTag(R.drawable.bluep_logo_12call, false);
						animation.removeListener(this); // the next click adds its own
					}
				});
				animatorObj.start();
				anim_view.setTag(R.drawable.bluep_logo_12call, true);
			}
		}
	}
	
	/**
	 * No-op Animator.AnimatorListener so callers override only the callbacks they need.
	 */
	public class AnimSimpleListener implements Animator.AnimatorListener{

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	}

	@Override
	public void setAnim(String anim) {
		this.anim = anim;
	}

	/**
	 * Dismisses the clicked view's dialog and drops it from the shared list. When it was the only
	 * entry, Constants.close is also called; with three entries, only this one is removed.
	 */
	@Override
	public void closeDialog() {
		Dialog currentDialog = getDialog();
		if (currentDialog != null) {
			currentDialog.dismiss();
			if (StaticParameter.listDialog != null
					&& StaticParameter.listDialog.contains(currentDialog)) {
				if (StaticParameter.listDialog.size() == 1) {
					StaticParameter.listDialog.remove(currentDialog);
					Constants.close();
				} else {
					StaticParameter.listDialog.remove(currentDialog);
				}
			}
		}
	}
	
	@Override
	public void setCallBack(BaseActionListener.CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Reads the dialog stored on the root view under DynamicView.dialog_tag. Returns null before
	 * any click, and also when the tag holds something that is not a Dialog, since the cast
	 * exception is swallowed.
	 */
	@Override
	public Dialog getDialog() {
		Dialog currentDialog = null;
		if (mCurrentView != null) {
			try {
				currentDialog = (Dialog) mCurrentView.getRootView().getTag(DynamicView.dialog_tag);
			} catch (Exception e) {
			}
		}
		return currentDialog;
	}
	
	/**
	 * When is_close_huodong is false, closing needs two presses within 2000 ms. With keyTime
	 * 10000, a press at 11500 (gap 1500) closes, while a press at 13000 (gap 3000) only shows the
	 * toast and resets keyTime to 13000.
	 */
	public void exit(){
			if(!StaticParameter.is_close_huodong){
				long second=System.currentTimeMillis()-StaticParameter.keyTime;
				if(second>2000){
					StaticParameter.keyTime=System.currentTimeMillis();
					Toast.makeText(context, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
				}else{
					closeDialog();
					Constants.close();
				}
			}else{
				closeDialog();
				Constants.close();
			}
		
	}
	
	/**
	 * Called from onClick after the animations start, and only for clicks that are not throttled.
	 */
	public abstract void Click(View arg0);
	
	/**
	 * 弹出dialog
	 * 
	 * @param jsonViewName
	 * @param jsonDataUrl
	 * @param callBack
	 */
	public void showNormalDialog(String jsonViewName, String jsonDataUrl,final BaseActionListener.CallBack callBack) {
		// Builds the layout named jsonViewName with data from jsonDataUrl and shows it in a
		// LanveriaDialog on success. Unlike the assets and data variants, it also hands the
		// ViewUtil to the dialog, which is where getCurrentData later reads static data. A failure
		// message becomes a toast.
		ViewUtil viewUtils = new ViewUtil();
		viewUtils.createView(context, jsonViewName, jsonDataUrl,
				DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

					@Override
					public void loadSuccess(ViewUtil ViewUtil, View view,HashMap<String, View> mapDataView) {
						//此处做到了共享viewutil中的数据
						LanveriaDialog dialog = new LanveriaDialog(context, view,mapDataView);
						dialog.show();
						dialog.setCallBack(callBack);
						dialog.setViewUtil(ViewUtil);
					}

					@Override
					public void loadFailure(String msg) {
						showToast(msg);
					}
				});
	}
	
	/**
	 * Null or empty text sends nothing; otherwise the text goes to StaticParameter.handler as a
	 * message with what set to 3.
	 */
	public void showToast(String msg){
		if(msg != null && !TextUtils.isEmpty(msg)){
			Message m = StaticParameter.handler.obtainMessage();
			m.what = 3;
			m.obj = msg;
			StaticParameter.handler.sendMessage(m);
		}
	}
	
	/**
	 * 弹出dialog
	 * 
	 * @param jsonViewName
	 * @param jsonDataUrl
	 * @param callBack
	 */
	public void showFullDialog(String jsonViewName, String jsonDataUrl,final BaseActionListener.CallBack callBack) {
		// The progress dialog is shown before loading and dismissed in both the success and
		// failure callbacks, so it never stays open after a load finishes.
		LanveriaProgressDialog.show();
		ViewUtil viewUtils = new ViewUtil();
		viewUtils.createView(context, jsonViewName, jsonDataUrl,DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

					@Override
					public void loadSuccess(ViewUtil viewUtils, View view,HashMap<String, View> mapDataView) {
						LanveriaProgressDialog.dismiss();
						FullDialog FullDialog = new FullDialog(context, view,mapDataView,viewUtils);
						FullDialog.show();
						FullDialog.setCallBack(callBack);
					}

					@Override
					public void loadFailure(String msg) {
						LanveriaProgressDialog.dismiss();
						showToast(msg);
					}
				});
	}

	/**
	 * 弹出dialog
	 * 
	 * @param jsonViewName
	 * @param jsonDataUrl
	 * @param callBack
	 */
	public void showNormalDialogByAssets(String jsonViewName, String jsonDataUrl,
			final BaseActionListener.CallBack callBack) {
		// Same flow as showNormalDialog, but the layout comes through createViewAssets and the
		// ViewUtil is not passed to the dialog.
		ViewUtil viewUtils = new ViewUtil();
		viewUtils.createViewAssets(context, jsonViewName, jsonDataUrl,
				DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

					@Override
					public void loadSuccess(ViewUtil viewUtils, View view,HashMap<String, View> mapDataView) {
						LanveriaDialog dialog = new LanveriaDialog(context, view,mapDataView);
						dialog.show();
						dialog.setCallBack(callBack);
					}

					@Override
					public void loadFailure(String msg) {
						showToast(msg);
					}
				});
	}
	
	/**
	 * 弹出dialog
	 * 
	 * @param jsonViewName
	 * @param data
	 * @param callBack
	 */
	public void showNormalDialogByData(String jsonViewName, String data, final BaseActionListener.CallBack callBack) {
		// Uses data, an already fetched string, through createView_Data instead of a URL to load
		// from.
		ViewUtil viewUtils = new ViewUtil();
		viewUtils.createView_Data(context, jsonViewName, data,
				DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

					@Override
					public void loadSuccess(ViewUtil viewUtils, View view,HashMap<String, View> mapDataView) {
						LanveriaDialog dialog = new LanveriaDialog(context, view,mapDataView);
						dialog.show();
						dialog.setCallBack(callBack);
					}

					@Override
					public void loadFailure(String msg) {
						showToast(msg);
					}
				});
	}
	
	/**
	 * 获取静态数据
	 * @return
	 */
	public String getCurrentData(){
		// Follows the clicked view's dialog to its ViewUtil; returns null when there is no dialog
		// or no ViewUtil.
		String StaticData = null;
		// The dialog on the root view must be a BaseLanveriaDialog; this cast is not guarded.
		BaseLanveriaDialog currentDialog = (BaseLanveriaDialog) getDialog();
		if(currentDialog != null){
			ViewUtil viewUtil = currentDialog.getViewUtil();
			if (viewUtil != null) {
				StaticData = viewUtil.getStaticData();
			}
		}
		return StaticData;
	}
	
	/**
	 * 获取view根布局
	 */
	public View getRootView(){
		// Null until onClick has stored a view.
		View rootView = null;
		if (mCurrentView != null) {
			rootView = mCurrentView.getRootView();
		}
		return rootView;
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public Map<String, String> getMapData(JSONArray tags) {
		// Collects input values by tag, skipping tags with no matching view. Order of the checks
		// matters: CompoundButton extends TextView, so it must be tested first. A check box is
		// recorded as "true" only when checked. For example, tags ["name","agree"] with name
		// holding "Tom" and agree unchecked give {name=Tom}. A null array gives null, and any
		// exception, such as no root view yet, discards the partial map and returns null.
		Map<String, String> params = null;
		if (tags == null) {
		} else {
			params = new HashMap<String, String>();
			try {
				for (int i = 0; i < tags.length(); i++) {
					String tag = tags.getString(i);
					View view = getRootView();
					View contentView = view.findViewWithTag(tag);
					if (contentView != null) {
						if (contentView instanceof CompoundButton) {
							boolean isChecked = ((CompoundButton) contentView).isChecked();
							if (isChecked) {
								params.put(tag, String.valueOf(isChecked));
							}
						} else if (contentView instanceof TextView) {
							params.put(tag, ((TextView) contentView).getText().toString());
						} else if (contentView instanceof RadioGroup) {
							int radioButtonId = ((RadioGroup) contentView).getCheckedRadioButtonId();
							RadioButton radioButton = (RadioButton) contentView
									.findViewById(radioButtonId);
							if (radioButton != null) {
								String keyStr = (radioButton).getText().toString()
										.trim();
								if (keyStr != null) {
									params.put(tag, keyStr);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				params = null;
			}
		}
		return params;
	}

	/**
	 * 验证
	 * 
	 */
	public boolean verify(JSONArray tags_verify) {
		// A null or empty array passes. Only EditText views are checked; other tagged views and
		// missing tags are ignored. Any exception makes the result false.
		boolean isVerify = true;
		if (tags_verify == null || tags_verify.length() <= 0) {
		} else {
			
			VerifyTool verifyTool = new VerifyTool();
			View view = getRootView();

			try {
				for (int i = 0; i < tags_verify.length(); i++) {
					String tag2 = tags_verify.getString(i);
					View view2_child = view.findViewWithTag(tag2);
					if (view2_child != null) {
						if (view2_child instanceof EditText) {
							// The running result is passed in and replaced, so one failing field
							// keeps the combined result false.
							isVerify = verifyTool.verify(isVerify, tag2,
									(EditText) view2_child,
									((EditText) view2_child).getText()
											.toString(), true);
						}
					}
				}
			} catch (Exception e) {
				isVerify = false;
			}
		}
		return isVerify;
	}

	
}
