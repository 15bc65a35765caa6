/*
 * Sends an HTTP request through ConnectionHandler and turns the reply, delivered as Handler
 * messages, into a CallbackConnection call. For "delete" and "post" the body bytes are encoded as
 * Base64, hex or UTF-8 text according to encoded_data; any other method is sent as GET with no
 * body. The reply is JSON whose RESULT field is decoded with the same scheme, decrypted through
 * FungusSecurity when isSecure, and passed with the HEADER field and numeric STATUS to
 * onServiceSuccessed. Connection failures and malformed JSON go to onFungusError with separate
 * codes, and each stage is gathered in FungusLog's buffer and drained through getLog.
 */
package th.co.zaltefen.fungus.api;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.connection.ConnectionHandler;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;
import th.co.zaltefen.utils.JSONParser;

public final class APIGWConnection {

	/**
	 * Request Function
	 * @param url
	 * @param header
	 * @param data
	 * @param encoded_data encoding of request and response body ("base64", "hex" or plain)
	 * @param method
	 * @param isSecure
	 * @param isByPassSSL
	 * @param callback
	 */
	public static void requestServer(final String url, HashMap<String, String> header, byte[] data, String encoded_data, String method, boolean isSecure, boolean isByPassSSL, final CallbackConnection callback) {
		// A Handler built without a Looper binds to the calling thread's Looper, so requestServer
		// must run on a thread that has one, and the callbacks run on that thread.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// As read here, what 0 means connecting, 1 carries an Exception in obj, and 2
				// carries the response text in obj.
				switch (msg.what) {
					case 0:
						Debugger.log("Connecting to " + url);
						break;
					case 1: {
						Exception e = (Exception) msg.obj;
						Debugger.logE("Connection error: " + e.getMessage());

						FungusLog.addLog("-------- Connection Error --------\n" + e.getMessage());
						Debugger.log(FungusLog.getLog());

						callback.onFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
						break;
					}
					case 2: {
						String responseOrginal = (String) msg.obj;
						Debugger.logD("Response: " + responseOrginal);

						try {
							JSONParser jsonObj = new JSONParser(responseOrginal);
							String responseBase64 = jsonObj.getString(ConnectionHandler.HttpMessage.RESULT.name());
							// The status stays 0 when STATUS is absent or not an integer; the
							// inner catch keeps such a reply on the success path.
							int status = 0;
							try {
								status = Integer.parseInt(jsonObj.getString(ConnectionHandler.HttpMessage.STATUS.name()));	
                                Debugger.logD("Service Status: " + status);
							} catch(Exception e) {
								e.printStackTrace();
							}
							String responseHeader = jsonObj.getString(ConnectionHandler.HttpMessage.HEADER.name());

							Debugger.logD("Response original: " + responseBase64);
							// With "base64", a RESULT of "aGk=" decodes to the two bytes of "hi".
							byte[] responseHex = getResponseBytesDecoded(responseBase64, encoded_data);
							// This default-charset string is only for the log; decryption works on
							// the raw bytes.
							String responseHexText = new String(responseHex);
							Debugger.logD("Response decoded: " + responseHexText);
							byte[] responseEncrypted = responseHex;
							String responsePlainText = "";
							if (isSecure) {
								responsePlainText = FungusSecurity.getFungusDecryptData(responseEncrypted);
							} else {
								try {
									responsePlainText = new String(responseEncrypted, "UTF-8");
								} catch (UnsupportedEncodingException e1) {
									responsePlainText = new String(responseEncrypted);
								}
							}
							Debugger.logD("Response decrypted: " + responsePlainText);


							FungusLog.addLog("-------- Response original --------\n" + responseBase64);
							FungusLog.addLog("-------- Response decoded --------");
							FungusLog.addLog(responseHexText);
							FungusLog.addLog("-------- Response decrypted -------");
							FungusLog.addLog(responsePlainText);
							FungusLog.addLog("################ End Reponse LOG ################");

							Debugger.log(FungusLog.getLog());

							callback.onServiceSuccessed(responsePlainText, responseHeader, status);
						} catch(JSONException e) {
							Debugger.logE(APIGWConnection.class.getName(), "Connection Error: Invalid response format. " + e.getMessage());
							callback.onFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid response format.\n" + responseOrginal));
						}
					}
						break;
				}
			}
		};

		ConnectionHandler conn = new ConnectionHandler(mHandler, isByPassSSL);
		conn.setHeader(header);

		// The method names are matched exactly and in lower case, so "POST" would be sent as a
		// GET.
		if (method.equals("delete")) {
			String stringToBeEncoded = getRequestStringEncoded(data, encoded_data);
			FungusLog.addLog("-------- Request(Delete) BASE64 --------\n" + stringToBeEncoded);
			FungusLog.addLog("@@@@@@@@@@@@@@@@ End Request LOG @@@@@@@@@@@@@@@@");
			conn.delete(url, stringToBeEncoded);
		} else if (method.equals("post")) {
			String stringToBeEncoded = getRequestStringEncoded(data, encoded_data);
			
			FungusLog.addLog("-------- Request(Post) BASE64 --------\n" + stringToBeEncoded);
			FungusLog.addLog("@@@@@@@@@@@@@@@@ End Request LOG @@@@@@@@@@@@@@@@");
			conn.post(url, stringToBeEncoded);
		} else {
			Debugger.log("HTTP Get Request.");
			// GET ignores both data and encoded_data.
			conn.get(url);
		}

	}
	
	/**
	 * encoded_data must not be null, since equals is called on it. For example, the bytes of "hi"
	 * become "aGk=" under "base64", and any unknown scheme sends the bytes as UTF-8 text.
	 */
	private static String getRequestStringEncoded(byte[] data, String encoded_data) {
		String stringToBeEncoded = "";
		
		if (encoded_data.equals("base64")) {
			stringToBeEncoded = Base64.encodeBytes(data);
			Debugger.log("Encode Base 64: " + stringToBeEncoded);
		}
		else if (encoded_data.equals("hex")) {
			stringToBeEncoded = Hex.getHexString(data);
			Debugger.log("Encode Hex String: " + stringToBeEncoded);
		} else {
			try {
				stringToBeEncoded = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				stringToBeEncoded = new String(data);
			}
		}
		
		return stringToBeEncoded;
	}
	
	/**
	 * If Base64 decoding throws, the error is logged and control falls through to the raw-bytes
	 * return below, as it does for an unknown scheme.
	 */
	public static byte[] getResponseBytesDecoded(String response, String encode_data) {
		if (encode_data.equals("base64")) {
			try {
				return Base64.decode(response);
			} catch (IOException e) {
				Debugger.logE(e.getMessage());
			} catch (Exception e) {
				Debugger.logE(e.getMessage());
			}
		} else if (encode_data.equals("hex")) {
			return Hex.hexStringToByteArray(response);
		}
		// The undecoded response text is returned as bytes in the platform default charset.
		return response.getBytes();
	}

}
