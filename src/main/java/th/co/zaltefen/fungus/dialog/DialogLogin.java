/*
 * Asks for a username and password in a non-cancelable dialog and reports the outcome through a
 * CallbackDialog. The positive button calls onClickCancel. The negative button stores both fields,
 * then calls onClickAccecpt when both are filled, or else shows a DialogAlert whose click calls
 * onFailed. The getters return "" until the negative button is pressed, and after that the last
 * text entered, whether accepted or rejected.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogLogin {

	/**
	 * Static, so the most recent showPopup of any instance sets it, and the error alert below is
	 * built with it.
	 */
	private static Context _context;
	private AlertDialog _loginDialog;

	private String _username = "";
	private String _password = "";
	private CallbackDialog _callback;

	public DialogLogin(CallbackDialog callback) {
		_callback = callback;
	}

	
	public String getUsername() {
		return _username;
	}

	public String getPassword() {
		return _password;
	}

	public void showPopup(Context cont, String title, String message) {
		_context = cont;
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);

		final EditText inputUserName = new EditText(_context);
		final EditText inputPassword = new EditText(_context);

		alert.setTitle(title);
		alert.setCancelable(false);
		alert.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClickCancel();
			}
		});
		alert.setNegativeButton("ตกลง", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Both values are stored before validation, so callers can read them from
				// onClickAccecpt through the getters.
				_username = inputUserName.getText().toString();
				_password = inputPassword.getText().toString();
				// The username is not trimmed but the password is. For example, " " with "x"
				// passes, while "bob" with "  " fails.
				if(_username.length()>0 && !_username.equals("") && _password.trim().length() > 0 && !_password.equals("")) {
					_callback.onClickAccecpt();
				} else {
					DialogAlert alert = new DialogAlert(new CallbackAlertDialog(){
						@Override
						public void onClick() {
							_callback.onFailed();
						}
						
					});
					// onFailed comes from the alert's callback, not from this handler.
					alert.showPopup(_context, "Login Error", "");
					Log.e("Fungus Warning", "");
				}
			}
		});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputPassword.setHint("รหัสผ่าน (Password)");
		// Masks only the password; the username stays plain text.
		inputPassword.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		// 1 is LinearLayout.VERTICAL, so the username field sits above the password field.
		layout.setOrientation(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);
		inputUserName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputUserName.setPadding(10, 10, 10, 10);
		inputPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputPassword.setPadding(10, 10, 10, 10);
		layout.addView(inputUserName);
		layout.addView(inputPassword);
		
		alert.setView(layout);

		_loginDialog = alert.create();
		_loginDialog.show();
		
		// Called after show; asks the input method to hide the keyboard for the window that holds
		// the password field.
		InputMethodManager imm1 = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(inputPassword.getWindowToken(), 0);
	}
}
