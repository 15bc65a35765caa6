/*
 * Shows any URL in a bare full-screen dialog with JavaScript turned on. Each call to show builds a
 * fresh WebView and dialog and exposes both through public fields.
 */
package com.lanveria.view.views.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.model.util.LogUtil;

/**
 * A full-screen page of a URL as given, for trying pages out; Back closes it.
 */
public class JumpTestWebView {
	private static final String TAG = "JumpTestWebView";
	private Context context;
	private String url;
	public Dialog dialog;
	public WebView webView;

	public JumpTestWebView(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void show() {
		LogUtil.d(TAG, "load " + url);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView rather than opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		// The full-screen, no-title theme gives the page the whole screen.
		dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
}
