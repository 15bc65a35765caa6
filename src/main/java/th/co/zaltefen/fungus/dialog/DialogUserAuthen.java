/*
 * Builds and shows a non-cancelable login dialog with username and password fields plus Register
 * and Forgot Password links, and reports the outcome through the CallbackDialog given at
 * construction. Pressing the negative button copies the typed text into fields that getUsername
 * and getPassword return, so those getters hold input only after that button has run. Blank input
 * opens a DialogAlert whose click calls onFailed, and filled input calls onClickAccecpt. The
 * context passed to showPopup is kept in a static field and reused by the register and
 * forgot-password sub-dialogs, so showPopup must run before either link can be used.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogUserAuthen {
	private CallbackDialog _callback;
	/**
	 * Static, so every instance shares it and the context from the latest showPopup call wins for
	 * all of them.
	 */
	private static Context _context;
	/**
	 * Stays empty until the negative button is pressed, and then holds the raw untrimmed text.
	 */
	private String _username = "";
	private String _password = "";
	private AlertDialog _loginDialog;

	public DialogUserAuthen(CallbackDialog callback) {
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
		// With cancel disabled, back presses and outside touches do not close the dialog; only its
		// two buttons do.
		alert.setCancelable(false);
		// This button calls onClickCancel without reading either field, so the stored username and
		// password keep their earlier values.
		alert.setPositiveButton("ยกเลิก",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						_callback.onClickCancel();
					}
				});
		alert.setNegativeButton("ตกลง",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						_username = inputUserName.getText().toString();
						_password = inputPassword.getText().toString();

						// Only the password is trimmed before its length check. A password of
						// three spaces fails, but a username of three spaces passes.
						if (_username.length() > 0
								&& !_username.equals("")
								&& _password.trim().length() > 0
								&& !_password.equals("")) {
							_callback.onClickAccecpt();
						} else {
							// The failure callback fires when this error alert is clicked, not
							// when validation fails, so onFailed waits for the user to acknowledge
							// the error.
							DialogAlert alert = new DialogAlert(
									new CallbackAlertDialog() {
										@Override
										public void onClick() {
											_callback.onFailed();
										}
									});
							alert.showPopup(_context, "Login Error", "");
							Log.e("Fungus Warning",
									"");
						}
					}
				});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputPassword.setHint("รหัสผ่าน (Password)");
		inputPassword.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);

		// Add an EditText view to get user input

		android.view.ViewGroup.LayoutParams fieldParam = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		inputUserName.setLayoutParams(fieldParam);
		inputUserName.setPadding(10, 10, 10, 10);
		layout.addView(inputUserName);

		inputPassword.setLayoutParams(fieldParam);
		inputPassword.setPadding(10, 10, 10, 10);
		layout.addView(inputPassword);

		TextView txtRegister = new TextView(_context);
		// This is the same params object passed to setLayoutParams above, and both text links
		// below share it with these 5, 0, 5, 10 margins.
		params.setMargins(5, 0, 5, 10);
		txtRegister.setLayoutParams(params);
		txtRegister.setTextSize(20);
		txtRegister.setText(Html.fromHtml("<u>Register</u>"));
		layout.addView(txtRegister);

		txtRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegisterDialog();
			}
		});

		TextView txtForgotPassword = new TextView(_context);
		txtForgotPassword.setLayoutParams(params);
		txtForgotPassword.setTextSize(20);
		txtForgotPassword.setText(Html.fromHtml("<u>Forgot Password</u>"));
		layout.addView(txtForgotPassword);

		txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForgotPasswordDialog();
			}
		});

		alert.setView(layout);
		_loginDialog = alert.create();
		_loginDialog.show();

		// hide keyboard
		InputMethodManager imm1 = (InputMethodManager) _context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after show(), so the password field is attached to the dialog's window when its
		// token is used to hide the soft keyboard.
		imm1.hideSoftInputFromWindow(inputPassword.getWindowToken(), 0);
	}

	private void showRegisterDialog() {
		// Every method of this callback is empty, so nothing the register dialog reports reaches
		// this class's _callback.
		DialogRegister alert = new DialogRegister(new CallbackDialog() {
			@Override
			public void onClickCancel() {
			}

			@Override
			public void onClickAccecpt() {
			}

			@Override
			public void onFailed() {
			}
		});
		alert.showPopup(_context, "Register", "");
	}

	private void showForgotPasswordDialog() {
		// As with registration, these empty callbacks keep forgot-password results from reaching
		// _callback.
		DialogForgotPassword alert = new DialogForgotPassword(new CallbackDialog() {
			@Override
			public void onClickCancel() {
			}

			@Override
			public void onClickAccecpt() {
			}

			@Override
			public void onFailed() {
			}
		});
		alert.showPopup(_context, "Forgot Password", "");
	}
}
