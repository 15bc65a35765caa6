/*
 * Callback the host implements to learn that the SDK's window has closed.
 */
package com.lanveria.model.callback;

/**
 * Told by the SDK when its window closes.
 */
public interface CloseCallBack {
	void close();
}
