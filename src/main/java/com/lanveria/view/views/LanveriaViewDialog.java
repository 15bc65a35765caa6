/*
 * Hosts one page view, often a WebView, in a full-window dialog that takes part in a stack of big
 * and small pages held by BigViewManager, SmallViewManager, IdManager and AnimManager, with most
 * shared state kept in static StaticParams fields. show() plays an entry animation when
 * AnimManager has a top entry, then reveals StaticParams.dataView. onKeyDown turns the back key
 * into history navigation, a double-press exit or a close, and forwards D-pad keys to page
 * JavaScript or to dataEntity. Closing goes through the handler: close() posts HUODONG_CLOSE,
 * whose handling calls dismissView() and then release(). release() pops this page from the stacks,
 * or clears all shared state when it is the last page.
 */
package com.lanveria.view.views;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.data.MainView;
import com.lanveria.model.anim.PagerAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.notch.NotchUtils;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

public class LanveriaViewDialog extends Dialog{
	
    /**
     * Set through setDialogView before show(); release() sets it back to null, after which
     * dismissView() does nothing.
     */
    private View dialogView;

    private final String TAG = "Dialog";

    private Context context;
    
    /**
     * Handler message codes; a close message carries the animation position from close() in arg1.
     */
    private final int HUODONG_CLOSE = 0;
    
    private final int HUODONG_CALL_JS = 2;
    
    private Dialog thisDialog = this;
    
    /**
     * Time of the back press that last showed the exit toast; a second press within 2000 ms of it
     * closes the page.
     */
    private long keyTime = 0;
    
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the dialog, and close() and loadurl() run their work there whatever thread posts
	 * them. Exceptions are caught so one failing message is only printed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HUODONG_CLOSE:
					LogUtil.d(TAG, "调用dismiss方法");
					dismissView();
					break;
				case HUODONG_CALL_JS:
					((WebView) dialogView).loadUrl(msg.obj.toString());
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
    
    public LanveriaViewDialog(Context context) {
        // The android.R.style.Theme style makes the dialog fill the window; the context is kept
        // for the exit toast.
        super(context, android.R.style.Theme);
        this.context = context;
    }

    public void setValue() {
    }
    
    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 28 and later, notch support is turned on during the first insets pass, and the
        // listener then removes itself so this happens once; older versions enable it immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 刘海屏适配
            this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                	NotchUtils.getInstance().setNotchEnable(getWindow(), true);
                	getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    return v.onApplyWindowInsets(insets);
                }
            });
        } else {
        	NotchUtils.getInstance().setNotchEnable(getWindow(), true);
        }
    }
    /**
     * 重写OnKeyListener的响应:
     */
    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	LogUtil.d(TAG,"Dialog监听到点击");
    	// When TimeUtil.isFastClick(100) reports true, the key is consumed with no other handling.
    	if(TimeUtil.isFastClick(100)) return true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        	if (keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键
        		LogUtil.d(TAG,"返回键被触发");
        		// Any back press closes a pending loading dialog and clears its static reference.
        		if (StaticParams.loadingDialog != null) {
                	StaticParams.loadingDialog.dismiss();
                	StaticParams.loadingDialog = null;
                }
        		// While the entry animation runs, back aborts it: the AnimManager entry that
        		// onAnimationEnd would have popped is popped here, the top big page is dismissed
        		// and a WebView is destroyed.
        		if(StaticParams.animRunning){
        			AnimManager.getInstance().pop();
        			dialogView.clearAnimation();
        			BigViewManager.getInstance().getTop().dismissView();
        			if (dialogView instanceof WebView) {
			    		((WebView)dialogView).stopLoading();
        		    	((WebView)dialogView).destroy();
			    	}
        			StaticParams.animRunning = false;
        			return true;
        		}else{
        			// For the only big page, a center page needs two presses unless
        			// is_close_by_onClick is set. Example: keyTime 0, press at 10000 gives 10000 >
        			// 2000, so the toast shows and keyTime becomes 10000; a press at 11500 gives
        			// 1500, so the page is dismissed.
        			if (BigViewManager.getInstance().length()==1) {
        				if (StaticParams.is_showing_center) {
        					if(StaticParams.is_close_by_onClick){
        						BigViewManager.getInstance().getTop().dismissView();
        					}else{
        						if ( (System.currentTimeMillis()-keyTime) > 2000  ) {
        							keyTime = System.currentTimeMillis();
        							Toast.makeText(context, StaticParams.close_webview_toast, Toast.LENGTH_SHORT).show();
        						}else{
        							BigViewManager.getInstance().getTop().dismissView();
        						}
        					}
        					return true;
						}else{
							// This branch does not return; with the back key code none of the
							// later branches match, so the method ends by returning false.
							BigViewManager.getInstance().getTop().dismissView();
						}
			    	}else{
			    		// For a stacked big page, a WebView first steps back through its history
			    		// and only closes when no history is left.
			    		LogUtil.d(TAG,"关闭非第一个大页面");
			    		if (dialogView instanceof WebView) {
			    			WebView webView = (WebView) dialogView;
			    			if (webView != null && webView.canGoBack()) {
				    			webView.goBack();
				    			return true;
				    		}else if(!webView.canGoBack()){
				    			// A page still loading is stopped and its timers paused before the
				    			// close message is posted.
				    			if (!StaticParams.webview_load_finished) {
				    				webView.stopLoading();
                                    webView.pauseTimers();//当前页面加载还未完成,执行停止加载操作
				    			}
				    			close(StaticParams.anim_out);
			    				return true;
		    			    }
				    	} else {
				    		close(StaticParams.anim_out);
				    		return true;
				        }
			    	}
        		}
        	} else {
        		LogUtil.d(TAG,"非点击返回键");
        	}
        }
        
        // For appids 9802 and 9804 with a web detail window shown, D-pad and enter keys are passed
        // to the page as JavaScript calls named left, right, up, down and ascertain. This block
        // does not check the key action.
        if (StaticParams.isShow_WebDetailWindow) {
        	if (StaticParams.appid.equalsIgnoreCase("9802") 
    				|| StaticParams.appid.equalsIgnoreCase("9804")) {
        		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            		LogUtil.d(TAG, "key left");
            		loadurl("left", "");
            		return true;
            	} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            		LogUtil.d(TAG, "key right");
            		loadurl("right", "");
            		return true;
            	} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            		LogUtil.d(TAG, "key up");
            		loadurl("up", "");
            		return true;
            	} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            		LogUtil.d(TAG, "key down");
            		loadurl("down", "");
            		return true;
            	} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            			|| keyCode == KeyEvent.KEYCODE_ENTER) {
            		LogUtil.d(TAG, "key ascertain");
            		loadurl("ascertain", "");
            		return true;
            	}
    		} 
		}
        // On a center page for the same two appids, enter, left and right go to dataEntity. Up and
        // down are only logged, but every down event is still consumed.
        if (StaticParams.is_showing_center) {//若为中心页面
			if (StaticParams.appid.equals("9804") 
					|| StaticParams.appid.equals("9802")) {
				LogUtil.d(TAG, "keyCode为:" + keyCode);
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下事件
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER 
							|| keyCode == KeyEvent.KEYCODE_ENTER) {
						// 确定键enter
						LogUtil.d(TAG, "dialog - key enter");

						StaticParams.dataEntity.enter();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// 向左键（←）
						LogUtil.d(TAG, "dialog - key left");
						StaticParams.dataEntity.turnLeft();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						// 向右键（→）
						LogUtil.d(TAG, "dialog - key right");
						StaticParams.dataEntity.turnRight();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// 向上键
						LogUtil.d(TAG, "dialog - key up");
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// 向下键
						LogUtil.d(TAG, "dialog - key down");
					}

					return true;
				}
			}
        }
        
        // Returning false leaves the key to the default Dialog handling.
        return false;
    }
    
    /**
     * Posts instead of closing directly, so the teardown runs on the handler's thread after the
     * current call returns. It always returns true.
     */
    public boolean close(int anim_pos) {//发消息出去,关闭此Dialog,清除dialogView
    	Message message = new Message();
		message.what = HUODONG_CLOSE;
		message.arg1 = anim_pos;
		handler.sendMessage(message);
		return true;
    }
    
    
    /**
     * Builds a URL such as "javascript:left('')" for loadurl("left", ""); args is placed between
     * single quotes as given.
     */
    public void loadurl(String route, String args) {
    	Message msg = new Message();
    	msg.what = HUODONG_CALL_JS;
    	msg.obj = "javascript:" + route + "('" + args + "')";
    	handler.sendMessage(msg);
	}
    
    @Override
    public void show() {
    	// super.show() comes first so the window exists before the view is animated.
    	super.show();
    	if (dialogView != null) {
    		LogUtil.d(TAG,"显示界面");
    		// A non-null AnimManager top means an entry animation is pending. While it runs,
    		// animRunning is true, so dispatchTouchEvent drops new touches and back aborts the
    		// page.
    		if (AnimManager.getInstance().getTop() != null) {
    			PagerAnim.executeIn(dialogView, new PagerAnim.AnimSimpleListener() {
    				@Override
    				public void onAnimationStart(Animation animation) {
    					StaticParams.animRunning = true;
    				}
    				@Override
    				public void onAnimationEnd(Animation animation) {
    					// Pops the AnimManager entry this animation used.
    					AnimManager.getInstance().pop();
    					if (AnimManager.getInstance().getTop() == null) {	   
    						LogUtil.d(TAG,"没有动画存储在管理中");
    					} else {
    						LogUtil.d(TAG,"动画管理size:" + AnimManager.getInstance().length());
    					}
						StaticParams.animRunning = false;
			    		// dataView is revealed once and then cleared, so a later show() does not
			    		// reveal it again. startLoadData is skipped for appids 9802 and 9804.
			    		if (StaticParams.dataView != null) {
			    			LogUtil.d(TAG,"进场动画完成,显示列表");
			    			if(StaticParams.dataEntity != null && 
			    					!StaticParams.appid.equals("9802") && 
			    					!StaticParams.appid.equals("9804")) {	
			    				LogUtil.d(TAG,"当前dataEntity不为空,appid为:" + StaticParams.appid + "不是9802或9804则执行startLoadData");
    							StaticParams.dataEntity.startLoadData();
		    				}
			    			StaticParams.dataView.setVisibility(View.VISIBLE);
			    			if (StaticParams.item_is_null) {
			    				LogUtil.d(TAG,"没有活动,显示提示语");
			    				StaticParams.showNoItemText();
			    			}
			    			StaticParams.dataView = null;
			    		}
    				}
    			});
    		} else {
    			// With no pending animation, the same reveal steps run at once.
    			LogUtil.d(TAG,"进场无动画,直接显示");
    			if (StaticParams.dataView != null) {
	    			LogUtil.d(TAG,"进场动画完成,显示列表");
	    			if(StaticParams.dataEntity != null && 
	    					!StaticParams.appid.equals("9802") && 
	    					!StaticParams.appid.equals("9804")) {	
	    				LogUtil.d(TAG,"当前dataEntity不为空,appid为:" + StaticParams.appid + "不是9802或9804则执行startLoadData");
						StaticParams.dataEntity.startLoadData();
    				}
	    			StaticParams.dataView.setVisibility(View.VISIBLE);
	    			if (StaticParams.item_is_null) {
	    				LogUtil.d(TAG,"没有活动,显示提示语");
	    				StaticParams.showNoItemText();
	    			}
	    			StaticParams.dataView = null;
	    		}
    		}
		}
    }
    
    public void dismissView() {
        if (dialogView != null) {
    		LogUtil.d(TAG,"消除界面");
        	release();
        }
    }
    
    public void release() {
    	LogUtil.d(TAG,"release");
		if (dialogView != null) {
    		// A WebView is cleared, its parent's children are removed and it is destroyed. For
    		// other views, every Animator and view animation listed in StaticParams is cancelled
    		// and both lists are emptied.
    		if (dialogView instanceof WebView) {
	    		LogUtil.d(TAG,"清除WebView");
	    		
	    		((WebView)dialogView).clearAnimation();
	    		((WebView)dialogView).clearView();
	    		((WebView)dialogView).removeAllViews();
	    		((ViewGroup) ((WebView)dialogView).getParent()).removeAllViews();
				((WebView)dialogView).destroy();
	    		
	    	} else {
	    		LogUtil.d(TAG,"清除各种动画");
	    		dialogView.clearAnimation();
	    		for (Animator animator : StaticParams.listAnimator) {
	    			animator.cancel();
				}
	    		for (View view : StaticParams.listAnimation) {
	    			view.clearAnimation();
				}
	    		StaticParams.listAnimator.clear();
	    		StaticParams.listAnimation.clear();
	    	}
    		// Three cases: small pages present pops the top small page; no small pages and one big
    		// page tears everything down; several big pages pops only the top big page.
    		if (SmallViewManager.getInstance().length()==0) {
    			LogUtil.d(TAG,"小页面管理栈为空");
    			if (BigViewManager.getInstance().length()==1) {
    				LogUtil.d(TAG,"只有一个大页面,退出页面");
    				StaticParams.has_click_center = false;
    				
    				// The popped big page is dismissed before all three stacks are cleared, and
    				// only then are the close callbacks notified.
    				BigViewManager.getInstance().pop().dismiss();
    				IdManager.getInstance().popBig();
    				LogUtil.d(TAG,"输出:" + BigViewManager.getInstance().toString());
    				IdManager.getInstance().clear();
    				SmallViewManager.getInstance().clear();
    				BigViewManager.getInstance().clear();
    				
    				if (StaticParams.allCloseCallBack != null) {
    					StaticParams.allCloseCallBack.close();
					}
    				if (StaticParams.isShow_WebRelatedWindow 
    						&& StaticParams.relatedCloseCallBack != null) {
						StaticParams.relatedCloseCallBack.close();
					}
    				LogUtil.d(TAG,"小页面长度:" + SmallViewManager.getInstance().length());
    				LogUtil.d(TAG,"大页面长度:" + BigViewManager.getInstance().length());
    				LogUtil.d(TAG,"ID管理栈长度:" + IdManager.getInstance().length());
    				
    				// Shared caches, context references and MainView.mActivity are set to null so
    				// nothing keeps the activity reachable. shutdownNow then interrupts the pool's
    				// running tasks.
    				StaticParams.jsonMapCache.clear();
        			StaticParams.bitmap_hash.clear();
    				StaticParams.showing_WebRelatedView.clear();
    				StaticParams.showing_WebDetailView.clear();
    				StaticParams.activityContext = null;
    				StaticParams._context = null;
    				MainView.mActivity = null;
    				StaticParams.dataView = null;
    				if (StaticParams.dataEntity != null) {
    					StaticParams.dataEntity = null;
    				}
    				StaticParams.back_button = null;
    				StaticParams.isShow_WebDetailWindow = false;
    				StaticParams.is_showing_center = false;
    				ImagePoolFactory.getInstance().clear();
    				ThreadPoolFactory.getThreadPool().shutdownNow();
    				ThreadPoolFactory.clearObject();
    				LogUtil.d(TAG,"activityContext _context mActivity清除为空");
    			} else {
    				LogUtil.d(TAG,"大页面不止一个");
    				// The top big id is popped only when a native detail view is shown.
    				if (StaticParams.isShow_NativeDetailView) {
						IdManager.getInstance().popBig();
					}
    				if(BigViewManager.getInstance().getTop() != null){
    					BigViewManager.getInstance().pop().dismiss();
    				}
    				if (StaticParams.isShow_WebRelatedWindow 
    						&& StaticParams.relatedCloseCallBack != null) {
    					StaticParams.relatedCloseCallBack.close();
					}
    				LogUtil.d(TAG,"输出:" + BigViewManager.getInstance().toString());
    			}
			} else {
    			LogUtil.d(TAG,"小页面管理栈不为空");
    			IdManager.getInstance().popSmall();
    			if(SmallViewManager.getInstance().getTop() != null){
    				SmallViewManager.getInstance().pop().dismiss();
    			}
    		}
    		// Runs on every release path, so detail and related window flags never outlive a page.
    		if (StaticParams.isShow_WebDetailWindow) {
    			StaticParams.showing_WebDetailView.clear();
    			StaticParams.isShow_WebDetailWindow = false;
    		}
    		if (StaticParams.isShow_WebRelatedWindow) {
    			StaticParams.showing_WebRelatedView.clear();
    			StaticParams.isShow_WebRelatedWindow = false;
    		}
    		StaticParams.detail_WebView_Button = null;
			StaticParams.detailContext = null;
			// AnimManager is popped, and the view and callback maps are cleared, on every release.
			AnimManager.getInstance().pop();
			StaticParams.id_view.clear();
			StaticParams.callback_id_view.clear();
			StaticParams.bitmap_hash.clear();
			StaticParams.item_has_clicked_flag = false;
			// Once the context is dropped, the exit toast in onKeyDown has no context to use.
			context = null;
			StaticParams.ITEM_HAS_CLICKED = false;
            if (dialogView != null) {
                dialogView = null;
            }
            // Dismisses this dialog itself, whether or not the stack pop above already dismissed
            // it.
            dismiss();
            System.gc();
        }
    }

    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	LogUtil.d(TAG,"dialog被销毁了");
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is dropped while an animation runs; with its down event dropped, a
		// gesture never starts in the dialog.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (StaticParams.animRunning) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
