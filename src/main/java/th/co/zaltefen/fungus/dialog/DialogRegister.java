/*
 * Collects a username, a phone number and a choice between OTP SMS and e-mail, then reports
 * through a CallbackDialog. showPopup builds the username and MSISDN fields, then
 * createRadioButton adds a radio group whose second choice enables an e-mail field. The positive
 * button stores all three values and calls onClickAccecpt when the username and MSISDN are filled;
 * otherwise it shows a DialogAlert whose click calls onFailed. The negative button calls
 * onClickCancel, and the getters return "" until the positive button is pressed.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogRegister {

	/**
	 * Static. createRadioButton builds its views from this value, so it must be set first, which
	 * showPopup does before calling it.
	 */
	private static Context _context;
	private AlertDialog _loginDialog;

	private String _username = "";
	private String _msisdn = "";
	private String _email = "";
	/**
	 * Set by createRadioButton so that the positive-button handler, created earlier in showPopup,
	 * can reach the e-mail field; it refers to the field of the dialog this instance showed most
	 * recently.
	 */
	private EditText _inputEmail;
	private CallbackDialog _callback;

	public DialogRegister(CallbackDialog callback) {
		_callback = callback;
	}

	
	public String getUsername() {
		return _username;
	}

	public String getMsisdn() {
		return _msisdn;
	}

	/** The e-mail when that choice is checked; "" for OTP SMS. */
	public String getEmail() {
		return _email;
	}
	
	/**
	 * Builds the OTP SMS / E-Mail radio group, puts the e-mail field inside the group below the
	 * two choices, and appends the group to layout.
	 */
	private void createRadioButton(LinearLayout layout) {
		LinearLayout.LayoutParams fieldParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		final EditText inputEmail = new EditText(_context);
		_inputEmail = inputEmail;
		inputEmail.setHint("E-mail");
		// fieldParam is shared by the e-mail field and the radio group, so both get a left margin
		// of 20 px and a right margin of 5 px.
		fieldParam.setMargins(20,0,5,0);
		inputEmail.setLayoutParams(fieldParam);
		inputEmail.setPadding(10, 10, 10, 10);
		
		String[] choice = {"OTP SMS","E-Mail"};
	    // Final so the listener can compare checkedId with the id rb[1] receives when it is added
	    // to the group.
	    final RadioButton[] rb  = new RadioButton[choice.length];
	    RadioGroup rg = new RadioGroup(_context); //create the RadioGroup
	    rg.setOrientation(RadioGroup.VERTICAL);
	    for(int i=0; i<choice.length; i++){
	        rb[i]  = new RadioButton(_context);
	        rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
	        rb[i].setText(choice[i]);
	    }
	    // The listener is attached before the initial check, so checking OTP SMS runs it right
	    // away: rb[0]'s id does not equal rb[1]'s, which disables the e-mail field.
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				inputEmail.setEnabled( (checkedId == rb[1].getId()) );
			}
		});
	    rg.check(rb[0].getId());
	    rg.addView(inputEmail);
	    rg.setLayoutParams(fieldParam);
	    layout.addView(rg);
	}
	
	public void showPopup(Context cont, String title, String message) {
		_context = cont;
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);

		final EditText inputUserName = new EditText(_context);
		final EditText inputMsisdn = new EditText(_context);

		alert.setTitle(title);
		alert.setCancelable(false);
		alert.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The values are stored before validation, so the getters also return rejected
				// input. The e-mail field is enabled only while its choice is checked.
				_username = inputUserName.getText().toString();
				_msisdn = inputMsisdn.getText().toString();
				_email = _inputEmail.isEnabled() ? _inputEmail.getText().toString() : "";
				// Only the username and MSISDN are required. Choosing E-Mail and leaving the field
				// empty still reaches onClickAccecpt, with getEmail() returning "". The MSISDN is
				// trimmed before the test; the username is not.
				if(_username.length()>0 && !_username.equals("") && _msisdn.trim().length() > 0 && !_msisdn.equals("")) {
					_callback.onClickAccecpt();
				} else {
					DialogAlert alert = new DialogAlert(new CallbackAlertDialog(){
						@Override
						public void onClick() {
							_callback.onFailed();
						}
						
					});
					// onFailed is called from the alert's callback once it is clicked, not from
					// here.
					alert.showPopup(_context, "Login Error", "");
					Log.e("Fungus Warning", "");
				}
			}
		});
		alert.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_callback.onClickCancel();
			}
		});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputMsisdn.setHint("เบอร์โทรศัพท์ (MSISDN)");
		// Masks the phone number as it is typed, in the same way as a password.
		inputMsisdn.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);
		
		// One params object, with 5 px side margins, is shared by the username and MSISDN fields.
		LinearLayout.LayoutParams fieldParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fieldParam.setMargins(5,0,5,0);
		inputUserName.setLayoutParams(fieldParam);
		inputUserName.setPadding(10, 10, 10, 10);
		layout.addView(inputUserName);
		inputMsisdn.setLayoutParams(fieldParam);
		inputMsisdn.setPadding(10, 10, 10, 10);
		layout.addView(inputMsisdn);
		
		//  ให้ user เลือกระหว่าง SMS Otp หรือ Email
		createRadioButton(layout);
		
		
		// The layout now holds, in order, the username field, the MSISDN field and the radio
		// group.
		alert.setView(layout);

		_loginDialog = alert.create();
		_loginDialog.show();
		
		// Runs after show and asks the input method to hide the keyboard for the window that holds
		// the MSISDN field.
		InputMethodManager imm1 = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(inputMsisdn.getWindowToken(), 0);
	}
}
