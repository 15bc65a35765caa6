/*
 * Receives cancel, accept, or a validation failure from a dialog.
 */
package th.co.zaltefen.fungus.dialog.callback;

/**
 * The buttons of a dialog, and a form that did not validate.
 */
public interface CallbackDialog {
	void onClickCancel();

	void onClickAccecpt();

	void onFailed();
}
