/*
 * Reports a gateway request as success with body, headers and HTTP status, as a server error with
 * body and headers, or as an SDK-side failure status.
 */
package th.co.zaltefen.fungus.connection.callback;

import th.co.zaltefen.fungus.api.ResponseStatus;

/**
 * The outcome of one request to the API gateway.
 */
public interface CallbackConnection {
	void onServiceSuccessed(String responseData, String responseHeader, int httpStatus);

	void onServiceError(String responseData, String responseHeader);

	void onFungusError(ResponseStatus error);
}
