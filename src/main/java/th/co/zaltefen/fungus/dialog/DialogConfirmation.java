/*
 * Shows a non-cancelable two-button AlertDialog and passes the user's choice to a CallbackDialog:
 * the positive button calls onClickAccecpt and the negative button calls onClickCancel. The labels
 * start as the two Thai strings below. setButtonText can replace them, but only if it is called
 * before showPopup, because the labels are read while the dialog is built.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogConfirmation {

	/**
	 * Static, so it holds the context passed to the most recent showPopup of any instance, not
	 * just this one.
	 */
	private static Context _context;
	private AlertDialog _dialog;

	private CallbackDialog _callback;

	private String btnTextConfirm = "ตกลง";
	private String btnTextCancel = "ยกเลิก";

	public DialogConfirmation(CallbackDialog callback) {
		_callback = callback;
	}

	public void setButtonText(String txtConfirm, String txtCancel) {
		this.btnTextConfirm = txtConfirm;
		this.btnTextCancel = txtCancel;
	}

	public void showPopup(Context cont, String title, String message) {
		_context = cont;
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setPositiveButton(btnTextConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClickAccecpt();
			}
		});
		alert.setNegativeButton(btnTextCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClickCancel();
			}
		});

		_dialog = alert.create();
		_dialog.show();
	}
}
