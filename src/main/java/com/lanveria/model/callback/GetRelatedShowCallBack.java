/*
 * Host callback that receives the reason text when the pop-up is not shown.
 */
package com.lanveria.model.callback;

/**
 * Told by the SDK why the push pop-up was not shown.
 */
public interface GetRelatedShowCallBack {
	void showFailed(String msg);
}
