/*
 * Builds and shows the push pop-up. A WebView on related_webview_url sits in a padded, centred
 * page with a close button, inside a full-screen LanveriaViewDialog. The constructors only work
 * out sizes; show creates every view and must run on the UI thread. After showing, it registers
 * the dialog with BigViewManager and adds this view to StaticParams.showing_WebRelatedView.
 */
package com.lanveria.view.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanveria.client.Client;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

/**
 * 强推弹窗: the push page (related_webview_url) in a pop-up with a close button at its top right.
 * Mode 1 fills the screen, mode 2 takes 80% of it and mode 3 60%; or the page has the width and
 * height given. The close button's side is set_related_buttonSideLength (or the side given), its
 * margin from the page's top and right set_related_buttonMargin times the side; the page keeps
 * set_related_framePadding times the side free around it, in set_related_backgroundColor.
 * Back closes the pop-up when isNeedBack; otherwise set_related_openBlock(true) swallows it.
 */
public class JumpRelatedView {
	private static final String TAG = "JumpRelatedView";
	private Activity activity;
	private int width;
	private int height;
	private int buttonSide;
	private boolean isNeedBack;
	private WebView helpWebView;
	public LanveriaViewDialog dialog;
	/**
	 * Main-looper handler through which close, goBack and refresh reach the UI thread from any
	 * caller, including the page's script bridge.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public JumpRelatedView(Activity activity, int num, boolean isNeedBack) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Any mode other than 2 or 3 fills the screen. Example: a 1080 × 1920 screen in mode 2
		// gives 864 × 1536.
		float part = num == 2 ? 0.8f : num == 3 ? 0.6f : 1f;
		this.activity = activity;
		this.width = (int) (metrics.widthPixels * part);
		this.height = (int) (metrics.heightPixels * part);
		this.buttonSide = StaticParams.set_related_buttonSideLength;
		this.isNeedBack = isNeedBack;
	}

	/**
	 * An explicit size in pixels; btnSide takes the place of set_related_buttonSideLength.
	 */
	public JumpRelatedView(Activity activity, int width, int height, int btnSide, boolean isNeedBack) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.buttonSide = btnSide;
		this.isNeedBack = isNeedBack;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void show() {
		helpWebView = new WebView(activity);
		// The WebView proxy is applied only when it is turned on and service_cut is 0. It is set
		// before the first load, so the first page already goes through it.
		if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0) {
			WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort,
					StaticParams.webview_applicationName);
		}
		WebSettings settings = helpWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// The bridge is exposed to page scripts as window.client.
		helpWebView.addJavascriptInterface(new Client(activity), "client");
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The bridge goes with the pop-up's page: pages of other hosts load without it.
				if (StaticParams.sameHost(url, StaticParams.related_webview_url)) {
					view.addJavascriptInterface(new Client(activity), "client");
				} else {
					view.removeJavascriptInterface("client");
				}
				// Returning false lets this WebView load every link itself instead of handing it
				// to another app.
				return false;
			}
		});
		LogUtil.d(TAG, "强推地址:" + StaticParams.related_webview_url);
		helpWebView.loadUrl(StaticParams.related_webview_url);

		// Example: a padding factor of 0.5 with a 60-pixel button side leaves 30 pixels on each
		// side of the page.
		int padding = (int) (StaticParams.set_related_framePadding_data * buttonSide);
		RelativeLayout frame = new RelativeLayout(activity);
		// A null colour leaves the frame transparent; a colour that cannot be parsed makes
		// parseColor throw, and show stops.
		frame.setBackgroundColor(StaticParams.set_related_bgColor == null ? Color.TRANSPARENT
				: Color.parseColor(StaticParams.set_related_bgColor));
		RelativeLayout page = new RelativeLayout(activity);
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(width, height);
		pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		page.setPadding(padding, padding, padding, padding);
		frame.addView(page, pageParams);
		// The WebView is added before the button, so the button draws on top of the page.
		page.addView(helpWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button closeButton = new Button(activity);
		closeButton.setText("X");
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundColor(Color.DKGRAY);
		closeButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSide, buttonSide);
		// Example: a margin factor of 0.2 with a 60-pixel side places the button 12 pixels in from
		// the page's padded top and right edges.
		int margin = (int) (StaticParams.set_related_cancelButton_data * buttonSide);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(0, margin, margin, 0);
		page.addView(closeButton, buttonParams);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		dialog = new LanveriaViewDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(helpWebView);
		dialog.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// -1 is MATCH_PARENT, so the window spans the screen in both directions.
		dialog.getWindow().setLayout(-1, -1);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!isNeedBack) {
			// Returning true consumes Back. So when isNeedBack is false, Back is blocked only
			// while open_related_block is set; otherwise it falls through to the dialog's default
			// handling.
			dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
					&& StaticParams.open_related_block);
		}
		dialog.show();

		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebRelatedWindow = true;
		StaticParams.showing_WebRelatedView.add(this);
	}

	public WebView getHelpWebView() {
		return helpWebView;
	}

	/** Closes the pop-up; the dialog then tells the host's related close callback. */
	public void close() {
		// show must have run first, or dialog is still null when the posted task runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismissView();
			}
		});
	}

	public void goBack() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Back moves only within the page history; with no earlier page, nothing happens.
				if (helpWebView.canGoBack()) helpWebView.goBack();
			}
		});
	}

	public void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reloads the current page, which may differ from related_webview_url after the
				// user has navigated.
				helpWebView.reload();
			}
		});
	}
}
