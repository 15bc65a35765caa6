/*
 * Runs one queued HTTP request per call to run and reports its progress to an Android Handler as
 * messages. A caller picks a verb through get, post, put, delete or bitmap. Those record the
 * method, URL and body in fields and push the object onto ConnectionManager. run then sends
 * DID_START, executes the request with the Apache client, sends DID_SUCCEED or DID_ERROR, and
 * finally calls ConnectionManager.didComplete. For GET, POST and DELETE a helper first stores the
 * response status and headers in a shared JSONObject, and processEntity then adds the body text
 * and sends that object as a string; bitmap requests send the decoded image instead.
 */
package th.co.zaltefen.fungus.connection;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;

public class ConnectionHandler implements Runnable {
	private static final String TAG = "HttpConnection";
	private static final String MEDIA_TYPE = "application/json";
	/**
	 * Holds one of the private codes GET to BITMAP, and run dispatches on it; because create is
	 * public, any int can arrive here.
	 */
	private int method;
	private String url;
	private String data;
	private byte[] byteData;
	private boolean isByPassSSL = false;
	private HttpClient httpClient;

	/**
	 * These are the Message.what values sent to handler. DID_ERROR's obj is the caught exception,
	 * and DID_SUCCEED's obj is either a JSON string or a Bitmap.
	 */
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;

	private Handler handler;
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private static final int BITMAP = 4;
	/**
	 * Two minutes in milliseconds (2 * 60 * 1000 = 120000), which run uses as both the connect
	 * timeout and the socket read timeout.
	 */
	public static final int TIMEOUT = 2 * 60 * 1000;
	/**
	 * Shared between the helper that adds HEADER and STATUS and processEntity, which adds RESULT
	 * and sends it; as a field it keeps its keys across runs of the same object.
	 */
	private JSONObject _httpPostReult = new JSONObject();
	/**
	 * Stays null until setHeader supplies a map; while it is null, addHeader drops its input and
	 * requests carry no caller headers.
	 */
	private HashMap<String, String> httpHeader = null;
	public static final String HEADER_SESSION_ID = "x-session-id";
	public static final String HEADER_COOKIE = "Cookie";

	public ConnectionHandler(Handler _handler, boolean isIgnoreSSLCert) {
		handler = _handler;
		isByPassSSL = isIgnoreSSLCert;
	}

	public ConnectionHandler(boolean isIgnoreSSLCert) {
		// new Handler() binds to the calling thread's Looper, so this constructor must be called
		// on a thread that has one.
		this(new Handler(), isIgnoreSSLCert);
	}

	/**
	 * Leaves data as it was, so a string body set by an earlier create on this object is still
	 * sent by delete(url).
	 */
	public void create(int method, String url) {
		this.method = method;
		this.url = url;
		byteData = null;
		ConnectionManager.getInstance().push(this);
	}

	public void create(int method, String url, String data) {
		this.method = method;
		this.url = url;
		this.data = data;
		byteData = null;
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * Leaves data in place, but byteData still wins because the POST, PUT and DELETE paths check
	 * byteData first.
	 */
	public void create(int method, String url, byte[] data) {
		this.method = method;
		this.url = url;
		this.byteData = data;
		ConnectionManager.getInstance().push(this);
	}

	public void get(String url) {
		create(GET, url);
	}

	public void post(String url, String data) {
		create(POST, url, data);
	}

	public void post(String url, byte[] data) {
		create(POST, url, data);
	}

	public void put(String url, String data) {
		create(PUT, url, data);
	}

	public void delete(String url) {
		create(DELETE, url);
	}

	public void delete(String url, String data) {
		create(DELETE, url, data);
	}

	public void delete(String url, byte[] data) {
		create(DELETE, url, data);
	}

	public void bitmap(String url) {
		create(BITMAP, url);
	}

	public void addHeader(String key, String value) {
		if (httpHeader != null)
			httpHeader.put(key, value);
	}

	/**
	 * Stores the caller's map itself rather than a copy, so later changes to it, including those
	 * made through addHeader, show up in the next request.
	 */
	public void setHeader(HashMap<String, String> header) {
		this.httpHeader = header;
	}

	@Override
	public void run() {

		// DID_START is always sent first; each request then ends with either DID_SUCCEED or, for
		// socket timeouts, other I/O errors and unchecked ones, DID_ERROR carrying the exception.
		handler.sendMessage(Message.obtain(handler, DID_START));
		if (!isByPassSSL) {
			httpClient = new DefaultHttpClient();
		} else {
			httpClient = new DefaultHttpClient();
		}
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
		HttpConnectionParams
				.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
		HttpResponse response = null;
		try {
			switch (method) {
			case GET:
				Debugger.log("Requesting GET Method.");
				response = httpGetRequest();
				break;
			case POST:
				response = postRequest();
				break;
			case PUT:
				// PUT is built inline and records no STATUS or HEADER, so its result JSON holds
				// only RESULT unless an earlier run left those keys.
				HttpPut put = new HttpPut(url);
				if (httpHeader != null) {
					for (Map.Entry<String, String> pairs : httpHeader.entrySet()) {
						put.addHeader(pairs.getKey(), pairs.getValue());
					}
				}
				// As for POST: byteData, when set, goes before data, which is sent as UTF-8.
				put.setEntity(byteData == null ? new StringEntity(data, "UTF-8") : new ByteArrayEntity(byteData));
				response = httpClient.execute(put);
				break;
			case DELETE:
				response = deleteRequest();
				break;
			case BITMAP:
				// Skips the shared JSON entirely, because processBitmapEntity sends the image
				// itself.
				response = httpClient.execute(new HttpGet(url));
				processBitmapEntity(response.getEntity());
				break;
			default:
				break;
			}
			// A code above BITMAP matches no case and sends nothing after DID_START. A negative
			// code passes this test with a null response, and the resulting NullPointerException
			// is reported as DID_ERROR.
			if (method < BITMAP)
				processEntity(response.getEntity());

		} catch (SocketTimeoutException e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));

		} catch (ClientProtocolException e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		} catch (IOException e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		} catch (RuntimeException e) {
			// e.g. a malformed URL or a missing body
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
		// Runs after success or any caught error, so the manager is told of completion in both
		// cases.
		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * Reads the whole body with the platform default charset, and readLine strips line ends, so a
	 * body "a\nb" becomes "ab". The text is stored under RESULT beside any STATUS and HEADER
	 * already set, and the whole JSON is sent as a string.
	 */
	private void processEntity(HttpEntity entity)
			throws IllegalStateException, IOException {

		BufferedReader br = new BufferedReader(new InputStreamReader(
				entity.getContent()));

		String line = null;
		String result = "";

		while ((line = br.readLine()) != null) {
			result += line;
		}
		try {
			_httpPostReult.put(HttpMessage.RESULT.name(), result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message message = Message.obtain(handler, DID_SUCCEED,
				_httpPostReult.toString());

		handler.sendMessage(message);
	}

	/**
	 * Buffers the full entity in memory before decoding. BitmapFactory returns null for data it
	 * cannot decode, and in that case DID_SUCCEED carries null.
	 */
	private void processBitmapEntity(HttpEntity entity) throws IOException {
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
		handler.sendMessage(Message.obtain(handler, DID_SUCCEED, bm));

	}

	/**
	 * Adds a fixed Content-Encoding header and then every caller header, executes the request, and
	 * copies status and headers into the shared JSON. It returns the response with its body still
	 * unread.
	 */
	private HttpResponse httpGetRequest() throws ClientProtocolException,
			IOException {
		HttpGet httppost = new HttpGet(url);
		httppost.addHeader("Content-Encoding", "UTF-8");
		if (httpHeader != null) {
			Iterator<Map.Entry<String, String>> iterator = httpHeader.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> pairs = iterator.next();
				httppost.addHeader(pairs.getKey().toString(), pairs.getValue()
						.toString());
				Debugger.logD(TAG,
						"Httppost set header: " + pairs.getKey().toString()
								+ " = " + pairs.getValue().toString());
			}
		}
		Debugger.logD(TAG, "Https executing data...");
		// Execute HTTP Get Request
		HttpResponse response = httpClient.execute(httppost);

		JSONObject jsonHeader = new JSONObject();
		Header[] headers = response.getAllHeaders();
		FungusLog.addLog("################ Response LOG (GET) ################");
		FungusLog
				.addLog("-------- Response HTTP STATUS : "
						+ response.getStatusLine().getStatusCode()
						+ " ---------");
		FungusLog.addLog("-------- Response HEADER -------\n");
		// JSONObject.put replaces an existing key, so for repeated header names only the last
		// value stays.
		for (Header header : headers) {
			FungusLog.addLog(header.getName() + " = " + header.getValue());
			Debugger.logI("Header", "Key : " + header.getName() + " ,Value : "
					+ header.getValue());
			try {
				jsonHeader.put(header.getName(), header.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Joins all Set-Cookie values with ';' and overwrites the single value kept above; two
		// headers "a=1" and "b=2" become "a=1;b=2", with no trailing separator.
		String cookies = "";
		Header[] cookieHeader = response.getHeaders("Set-Cookie");
		for (int i = 0; i < cookieHeader.length; i++) {
			String cookie = cookieHeader[i].getValue().toString();
			cookies += cookie;
			if (i < cookieHeader.length - 1) {
				cookies += ";";
			}
		}
		if (!cookies.equals("")) {
			try {
				jsonHeader.put("Set-Cookie", cookies);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		try {
			_httpPostReult.put(HttpMessage.HEADER.name(), jsonHeader);
			_httpPostReult.put(HttpMessage.STATUS.name(), response
					.getStatusLine().getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Follows the same flow as httpGetRequest but adds a body. Content-Type is set first with
	 * setHeader, so a Content-Type in the caller's map is added as a second header rather than
	 * replacing it.
	 */
	private HttpResponse postRequest() throws ClientProtocolException,
			IOException {
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", MEDIA_TYPE);

		if (httpHeader != null) {
			Iterator<Map.Entry<String, String>> iterator = httpHeader.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> pairs = iterator.next();
				httppost.addHeader(pairs.getKey().toString(), pairs.getValue()
						.toString());
				Debugger.logD(TAG,
						"Httppost set header: " + pairs.getKey().toString()
								+ " = " + pairs.getValue().toString());
			}
		}

		if (byteData == null) {
			StringEntity entry = new StringEntity(data, "UTF-8");
			httppost.setEntity(entry);
		} else {
			Debugger.log("Data: " + byteData.toString());
			ByteArrayEntity arrayEntity = new ByteArrayEntity(byteData);
			httppost.setEntity(arrayEntity);
		}
		Debugger.logD(TAG, "Https executing data...");
		// Execute HTTP Post Request
		HttpResponse response = httpClient.execute(httppost);

		JSONObject jsonHeader = new JSONObject();
		Header[] headers = response.getAllHeaders();
		FungusLog
				.addLog("################ Response LOG (POST) ################");
		FungusLog
				.addLog("-------- Response HTTP STATUS : "
						+ response.getStatusLine().getStatusCode()
						+ " ---------");
		FungusLog.addLog("-------- Response HEADER -------\n");
		for (Header header : headers) {
			FungusLog.addLog(header.getName() + " = " + header.getValue());
			Debugger.logI("Header", "Key : " + header.getName() + " ,Value : "
					+ header.getValue());
			try {
				jsonHeader.put(header.getName(), header.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String cookies = "";
		Header[] cookieHeader = response.getHeaders("Set-Cookie");
		for (int i = 0; i < cookieHeader.length; i++) {
			String cookie = cookieHeader[i].getValue().toString();
			cookies += cookie;
			if (i < cookieHeader.length - 1) {
				cookies += ";";
			}
		}
		if (!cookies.equals("")) {
			try {
				jsonHeader.put("Set-Cookie", cookies);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		try {
			_httpPostReult.put(HttpMessage.HEADER.name(), jsonHeader);
			_httpPostReult.put(HttpMessage.STATUS.name(), response
					.getStatusLine().getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Uses HttpDeleteWithBody so the DELETE request can carry a body. The request's Content-Type
	 * header is set only when a header map exists, while the entity always carries MEDIA_TYPE.
	 * Set-Cookie values are not merged here, so only the last one is kept.
	 */
	private HttpResponse deleteRequest() throws ClientProtocolException,
			IOException {
		HttpDeleteWithBody httpdelete = new HttpDeleteWithBody(url);
		if (httpHeader != null) {
			Iterator<Map.Entry<String, String>> iterator = httpHeader.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> pairs = iterator.next();
				httpdelete.addHeader(pairs.getKey().toString(), pairs.getValue()
						.toString());
				Debugger.logD(TAG,
						"Httppost set header: " + pairs.getKey().toString()
								+ " = " + pairs.getValue().toString());
			}
			httpdelete.setHeader("Content-Type", MEDIA_TYPE);
		}

		if (byteData == null) {
			StringEntity entry = new StringEntity(data, "UTF-8");
			entry.setContentType(MEDIA_TYPE);
			httpdelete.setEntity(entry);
		} else {
			ByteArrayEntity arrayEntity = new ByteArrayEntity(byteData);
			arrayEntity.setContentType(MEDIA_TYPE);
			httpdelete.setEntity(arrayEntity);
		}

		HttpResponse response = httpClient.execute(httpdelete);
		FungusLog
				.addLog("################ Response LOG (DELETE) ################");
		FungusLog
				.addLog("-------- Response HTTP STATUS : "
						+ response.getStatusLine().getStatusCode()
						+ " ---------");
		FungusLog.addLog("-------- Response HEADER -------\n");
		JSONObject jsonHeader = new JSONObject();
		Header[] headers = response.getAllHeaders();
		for (Header header : headers) {
			FungusLog.addLog(header.getName() + " = " + header.getValue());
			Debugger.logI("Header", "Key : " + header.getName() + " ,Value : "
					+ header.getValue());
			try {
				jsonHeader.put(header.getName(), header.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			_httpPostReult.put(HttpMessage.HEADER.name(), jsonHeader);
			_httpPostReult.put(HttpMessage.STATUS.name(), response
					.getStatusLine().getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Builds a TLS context from the platform default trust store and makes it the default for
	 * HttpsURLConnection only; the Apache client built in run does not use it. Any failure is
	 * logged and then ignored.
	 */
	@SuppressLint("TrulyRandom")
	public static void bypassSslCertificate() {
		try {
			// Install the platform's default trust managers
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext sc;
			sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns a new client on each call, not the one that run uses.
	 */
	public HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * An entity-enclosing request that reports DELETE as its method, which lets deleteRequest
	 * attach a body.
	 */
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public static final String METHOD_NAME = "DELETE";

		public String getMethod() {
			return METHOD_NAME;
		}

		/**
		 * URI.create throws IllegalArgumentException on bad syntax; inside run, that arrives as
		 * DID_ERROR.
		 */
		public HttpDeleteWithBody(final String uri) {
			super();
			setURI(URI.create(uri));
		}

		public HttpDeleteWithBody(final URI uri) {
			super();
			setURI(uri);
		}

		public HttpDeleteWithBody() {
			super();
		}
	}

	/**
	 * The constant names are the keys of the result JSON: RESULT holds the body text, STATUS the
	 * status code, and HEADER the header object.
	 */
	public enum HttpMessage {
		RESULT, STATUS, HEADER
	}
}
