/*
 * Shows a non-cancelable dialog with one digits-only text field and up to three buttons, reporting
 * through a CallbackSingleInputDialog. The setters take effect only if called before showPopup,
 * which reads them while building the dialog. The positive button passes the field's text to
 * onClickAccecpt, and the negative button calls onClickCancel(false). A neutral button is added
 * only when a non-empty middle label has been set.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import th.co.zaltefen.fungus.dialog.callback.CallbackSingleInputDialog;

public class DialogSingleInput {

	/**
	 * Static, so it holds the context from the latest showPopup of any instance.
	 */
	private static Context _context;
	private AlertDialog _loginDialog;
	
	private String txtHint = "";
	private String[] txtError = null;
	private String txtBtnLeft = "OK";
	private String txtBtnRight = "Cancel";
	private String txtBtnMiddle = "";
	private int inputType = 0;
	private int inputMinLength = -1;
	/**
	 * Applied as an InputFilter.LengthFilter; at the default of 256, input stops after 256
	 * characters.
	 */
	private int inputMaxLength = 256;
	/**
	 * Holds the text most recently confirmed with the positive button.
	 */
	private String _txtInput = "";
	private String _txtDefault = "";
	
	private CallbackSingleInputDialog _callback;

	public DialogSingleInput(CallbackSingleInputDialog callback) {
		_callback = callback;
	}
	
	public void setHint(String hint) {
		this.txtHint = hint;
	}
	
	public void setErrorText(String... error) {
		this.txtError = error;
	}
	
	
	/**
	 * left becomes the positive button, right the negative button and middle the neutral button;
	 * passing "" as middle leaves the neutral button out.
	 */
	public void setButtonText(String left,String middle, String right) {
		this.txtBtnLeft = left;
		this.txtBtnMiddle = middle;
		this.txtBtnRight = right;
	}
	
	public void setInputType(int type) {
		this.inputType = type;
	}
	
	public void setInputMinLength(int length) {
		this.inputMinLength = length;
	}
	
	public void setInputMaxLength(int length) {
		this.inputMaxLength = length;
	}
	
	public void setDefaultInputText(String txtDefault) {
		this._txtDefault = txtDefault;
	}

	public void showPopup(Context cont, String title, String message) {
		_context = cont;
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);

		final EditText edtText = new EditText(_context);
		InputFilter[] FilterArray = new InputFilter[1];
		// The filter also limits the default text set below, so a default longer than
		// inputMaxLength is cut to that length.
		FilterArray[0] = new InputFilter.LengthFilter(inputMaxLength);
		edtText.setFilters(FilterArray);
		int inputType = this.inputType;
		// The key listener accepts only the digits 0 to 9, so no '.' can be typed even though the
		// raw input type below includes the decimal flag.
		edtText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		edtText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// "" counts as not set, so the hint and default text are applied only when they are
		// non-empty.
		if(!txtHint.equals("")) edtText.setHint(txtHint);
		if(!_txtDefault.equals("")) edtText.setText(_txtDefault);

		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setPositiveButton(txtBtnLeft, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_txtInput = edtText.getText().toString();
				_callback.onClickAccecpt(_txtInput);
			}
		});
		alert.setNegativeButton(txtBtnRight, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// This dialog always passes false to the cancel callback.
				_callback.onClickCancel(false);
			}
		});
		
		if(!txtBtnMiddle.equals("")) {
			alert.setNeutralButton(txtBtnMiddle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The text now in the field, as the confirm button passes it.
					_callback.onClickNeuTral(edtText.getText().toString());
				}
			});
		}
		

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);
		// The field fills the layout's width and grows only as tall as its text needs.
		edtText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(edtText);

		alert.setView(layout);

		_loginDialog = alert.create();
		_loginDialog.show();
	}
}
