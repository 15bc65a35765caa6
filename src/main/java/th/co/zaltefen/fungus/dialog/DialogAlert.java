/*
 * Builds and shows a modal alert whose only exit is its single button, which runs the callback
 * given at construction.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;

/**
 * A message with one OK button, which cannot be cancelled otherwise.
 */
public class DialogAlert {

	private static final String TEXT_OK = "ตกลง";

	private CallbackAlertDialog _callback;

	public DialogAlert(CallbackAlertDialog callback) {
		_callback = callback;
	}

	public void showPopup(Context cont, String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(cont);
		alert.setTitle(title);
		alert.setMessage(message);
		// Without this, back or a tap outside would close the dialog without onClick ever running.
		alert.setCancelable(false);
		alert.setPositiveButton(TEXT_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClick();
			}
		});
		// create and show need the UI thread and a Context that can host windows, such as an
		// Activity.
		alert.create().show();
	}
}
