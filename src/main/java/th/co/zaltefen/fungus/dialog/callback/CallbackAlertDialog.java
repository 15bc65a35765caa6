/*
 * A single hook, run when the alert's button is pressed.
 */
package th.co.zaltefen.fungus.dialog.callback;

/**
 * The one button of a DialogAlert.
 */
public interface CallbackAlertDialog {
	void onClick();
}
