/*
 * Shows a non-cancelable message dialog with two fixed Thai-labelled buttons and reports the
 * choice through a CallbackDialog. The positive button carries TEXT_DENY and calls onClickCancel.
 * The negative button carries TEXT_ACCEPT and calls onClickAccecpt, so each label matches its
 * callback whatever slot it sits in.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogNotification {

	private static final String TEXT_ACCEPT = "ยอมรับ";
	private static final String TEXT_DENY = "ไม่ยอมรับ";

	/**
	 * Static, so it holds the context from the latest showPopup of any instance.
	 */
	private static Context _context;
	private AlertDialog _dialog;

	private CallbackDialog _callback;

	public DialogNotification(CallbackDialog callback) {
		_callback = callback;
	}

	public void showPopup(Context cont, String title, String message) {
		_context = cont;
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setPositiveButton(TEXT_DENY, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClickCancel();
			}
		});
		alert.setNegativeButton(TEXT_ACCEPT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClickAccecpt();
			}
		});

		_dialog = alert.create();
		_dialog.show();
	}
}
