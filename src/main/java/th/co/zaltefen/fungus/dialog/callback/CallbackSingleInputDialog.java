/*
 * Receives the typed text on accept and neutral, and a flag on cancel.
 */
package th.co.zaltefen.fungus.dialog.callback;

/**
 * The buttons of a DialogSingleInput, with the text typed.
 */
public interface CallbackSingleInputDialog {
	void onClickAccecpt(String text);

	void onClickCancel(boolean cancel);

	void onClickNeuTral(String text);
}
