/*
 * Reports a service call either with its typed data or with an error status.
 */
package th.co.zaltefen.fungus.api.callback;

import th.co.zaltefen.fungus.api.ResponseStatus;

/**
 * The answer of a service: its data on success, else the error's status.
 */
public interface ICallbackService<T> {
	void callbackServiceSuccessed(T data);

	void callbackServiceError(ResponseStatus status);
}
