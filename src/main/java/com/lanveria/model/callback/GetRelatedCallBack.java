/*
 * Callback with no arguments that tells the host a load has completed.
 */
package com.lanveria.model.callback;

/**
 * Told by the SDK when the push data has arrived.
 */
public interface GetRelatedCallBack {
	void finish();
}
