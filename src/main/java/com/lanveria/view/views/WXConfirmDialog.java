/*
 * Confirm dialog whose title and message are set through set_title and set_content before show.
 * show displays a separate AlertDialog built from those values rather than this one. Its confirm
 * button dismisses and opens a fixed download page through ACTION_VIEW, and its cancel button only
 * dismisses.
 */
package com.lanveria.view.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class WXConfirmDialog extends AlertDialog {
	public String _title;
	public String _content;
	private Context _context;
	public WXConfirmDialog(Context context) {
		super(context);
		 _context = context;
	}
	public void set_title(String title) {
		_title = title;
	}
	public void set_content(String content) {
		this._content = content;
	}
	/**
	 * _title and _content are copied when the builder runs, so values set after show do not change
	 * the dialog already displayed.
	 */
	public void show() {
		 DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
					Intent openWeixinIntent = new Intent();
					openWeixinIntent.setAction(Intent.ACTION_VIEW);
					openWeixinIntent.setData(uri);
					_context.startActivity(openWeixinIntent);
				}
		};
		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	};
		new AlertDialog.Builder(_context).setTitle(_title).setMessage(_content)
		.setPositiveButton("确定",listener)
		.setNegativeButton("取消", listener1).show();
	}
}
