/*
 * Static Android helpers for reading asset and raw resource files, building command ids and
 * timestamps, checking connectivity and device network details, and small UI tasks such as a
 * one-button dialog and WebView loading. getFile reads a whole stream into one array.
 * getCertificate, getFingerPrint, getLiveKey and getTextFromAsset build on it, turning asset bytes
 * into Base64, a SHA-256 hex digest or a string. Most helpers catch their own exceptions and
 * return "", null or false, while getNetworkOperatorName, isRoaming and getMobileNumber declare
 * throws Exception and leave failures to callers.
 */
package th.co.zaltefen.fungus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;

public final class FungusUtilities {
	private static final String TAG = "FungusUtilities";

	/**
	 * Values for isNetworkAvailable's checkType; any other value leaves its result false.
	 */
	public static final byte CHECK_NETWORK_3G = 0;
	public static final byte CHECK_NETWORK_WIFI = 1;
	public static final byte CHECK_NETWORK_3G_OR_WIFI = 2;
	public static final byte CHECK_NETWORK_3G_AND_WIFI = 3;

	public static SharedPreferences getSharePreferences(Context appContext,
			String reference) {
		// Mode 0 is Context.MODE_PRIVATE.
		return appContext.getSharedPreferences(reference, 0);
	}

	// FUNGUS : การสร้าง Command Id ให้ใช้ function นี้
	public static String getCommandId(String MSISDN) {
		// The id is the MSISDN, then a 14-character yyyyMMddHHmmss timestamp, then 4 random hex
		// characters, so a 10-digit MSISDN gives a 28-character id.
		return new StringBuilder().append(MSISDN)
				.append(getFungusTimeFormat(System.currentTimeMillis()))
				.append(getRandomText(4)).toString();
	}

	@SuppressLint("TrulyRandom")
	public static String getRandomText(int size) {
		SecureRandom random = new SecureRandom();
		// A 130-bit value printed in hex has at most 33 digits, and fewer when its leading bits
		// are zero. substring throws if size exceeds that length.
		String rabdimText = new BigInteger(130, random).toString(16);
		return rabdimText.substring(0, size);
	}

	public static String getCertificate(Context context, String filename) {
		String result = "";
		try {
			// Reads from assets, not raw resources, and an unreadable file yields "".
			byte[] certBytes = FungusUtilities.getFile(context, filename, false);
			result = Base64.encodeBytes(certBytes);
		} catch (IOException e) {
		}
		return result;
	}

	public static String getFingerPrint(Context context) {
		try {
			// The SHA-256 of this fixed asset file comes back as hex, and any failure to read or
			// hash it returns "".
			byte[] fingerPrint = FungusUtilities.getFile(context,
					"startup_sdk_v1_1_1_0.jar", false);
			try {
				return Hex.getHexString(Hashing.getMessageSHA256(fingerPrint));
			} catch (Exception e) {
				return "";
			}
		} catch (IOException e) {
			return "";
		}
	}

	public static String getLiveKey(Context context) {
		try {
			// An empty name from the scan is passed to getFile unchanged, and any failure ends
			// with null after logging.
			String liveKeyPathFile = getLiveKeyFormAsset(context, "");
			byte[] liveKey = FungusUtilities.getFile(context,
					liveKeyPathFile, false);
			// Decoded with the platform default charset.
			String str = new String(liveKey);
			return str;
		} catch (IOException e) {
			Debugger.logE(TAG, "Get Live Key IOException: " + e.getMessage());
		} catch (Exception e) {
			Debugger.logE(TAG, "Get Live Key Exception: " + e.getMessage());
		}
		return null;
	}

	@SuppressLint("DefaultLocale")
	private static String getLiveKeyFormAsset(Context context, String path) {
		try {
			// Listing "" returns the top level of assets. The first name in listing order that
			// contains both ".dat" and "livekey", ignoring case, wins.
			String filenames[] = context.getAssets().list(path);
			for (String tmp : filenames) {
				if (tmp.toLowerCase().contains(".dat")
						&& tmp.toLowerCase().contains("livekey")) {
					return tmp;
				}
			}
		} catch (IOException e) {

		}
		return "";
	}

	@SuppressWarnings("unused")
	private boolean listAssetFiles(Context context, String path) {
		try {
			String[] list = context.getAssets().list(path);
			if (list.length > 0) {
				// This is a folder
				for (String file : list) {
				}
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	public static String getFungusTimeFormat(long time) {
		// The default pattern is exactly 14 characters, the cap applied in the overload below.
		return getFungusTimeFormat(time, "yyyyMMddHHmmss");

	}

	@SuppressLint("SimpleDateFormat")
	public static String getFungusTimeFormat(long time, String dateFormat) {
		try {
			SimpleDateFormat sdf;
			sdf = new SimpleDateFormat(dateFormat);
			Date resultDate = new Date(time);
			String strDate = sdf.format(resultDate);
			// Longer output is cut to 14 characters, so a "yyyy-MM-dd HH:mm:ss" pattern keeps only
			// its "yyyy-MM-dd HH:" part.
			if (strDate.length() > "yyyyMMddHHmmss".length()) {
				strDate = strDate.substring(0, "yyyyMMddHHmmss".length());
			}
			return strDate;
		} catch (Exception e) {
			// An invalid pattern makes SimpleDateFormat throw, and the raw millisecond value is
			// then returned as decimal text.
			return time + "";
		}
	}

	public static void displayDialog(Context context, String text) {
		AlertDialog alertPopup = new AlertDialog.Builder(context).create();

		alertPopup.setMessage(text);
		alertPopup.setCancelable(false);
		// The single button cancels the dialog, which is the only way to close it since cancel by
		// back or outside touch is disabled.
		alertPopup.setButton("ตกลง",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertPopup.show();
	}

	/**
	 * Raw resources are looked up by name under the app package. If the id is not found, the
	 * returned bytes hold an error message, not file content, and nothing is thrown.
	 */
	public static byte[] getFile(Context context, String fileName,
			boolean loadFromRaw) throws IOException {
		Resources resource = context.getResources();

		InputStream is = null;

		if (loadFromRaw) {
			// getIdentifier returns 0 when no raw resource has this name, and openRawResource then
			// throws NotFoundException.
			int id = resource.getIdentifier(fileName, "raw", context.getApplicationContext()
					.getPackageName());

			try {
				is = resource.openRawResource(id);
			} catch (Resources.NotFoundException e) {
				return ("Found ID " + id + ": " + e.getMessage()).getBytes();
			}
		} else {
			AssetManager assetManager = resource.getAssets();
			is = assetManager.open(fileName);
		}

		// The buffer is sized from available() and filled by one read call, so the result has
		// exactly as many bytes as available() reported.
		byte[] buffer = new byte[is.available()];

		is.read(buffer);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byteArrayOutputStream.write(buffer);
		byteArrayOutputStream.close();
		is.close();

		return buffer;
	}

	public static String readTxtFromAsset(Context context, String fileName)
			throws IOException {

		AssetManager am = context.getAssets();
		// A failed open throws to the caller. Read errors after that are only printed, and the
		// bytes read so far are returned, decoded with the default charset.
		InputStream inputStream = am.open(fileName);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {

			int i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return byteArrayOutputStream.toString();
	}

	@SuppressWarnings("deprecation")
	public static void loadWebview(Activity context, final WebView webview,
			final String fragment) {
		// Below API 11 the old content is cleared on the caller's thread, and the new load is
		// posted to the UI thread.
		if (Build.VERSION.SDK_INT < 11) {
			webview.clearView();
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (fragment.startsWith("http://") || fragment.startsWith("https://")) {
					webview.loadUrl(fragment);
				} else {
					webview.loadData(fragment, "text/html", "UTF-8");
				}
			}
		});
	}

	public static boolean isInternetEnable(Context context) {
		// Starts true, so an exception while checking reports the device as online. It turns false
		// only when there is no active network or it is unavailable or not connected.
		boolean result = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null) {
				Debugger.log(
						TAG,
						"cm.getActiveNetworkInfo().isAvailable(): "
								+ cm.getActiveNetworkInfo().isAvailable());
				Debugger.log(
						TAG,
						"cm.getActiveNetworkInfo().isConnected(): "
								+ cm.getActiveNetworkInfo().isConnected());
			} else {
				Debugger.log(TAG,
						"cm.getActiveNetworkInfo() is null !! ");
			}

			if (cm.getActiveNetworkInfo() != null) {
				if (!cm.getActiveNetworkInfo().isAvailable()
						|| !cm.getActiveNetworkInfo().isConnected()) {
					result = false;
				}
			} else {
				result = false;

			}
		} catch (Exception ex) {
			Debugger.log(TAG, "Check Internet Error: " + ex.getMessage());
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context context, byte checkType) {
		// Any exception, including one from getNetworkInfo returning null for a network type the
		// device lacks, leaves the result false.
		boolean result = false;
		try {
			boolean available3G;
			boolean availableWifi;
			final ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			available3G = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.isConnectedOrConnecting();

			availableWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnectedOrConnecting();

			Debugger.log("3G Available: " + available3G + " & Wifi Available: "
					+ availableWifi);
			switch (checkType) {
			case CHECK_NETWORK_3G:
				result = available3G;
				break;

			case CHECK_NETWORK_WIFI:
				result = availableWifi;
				break;

			case CHECK_NETWORK_3G_AND_WIFI:
				result = (available3G && availableWifi);
				break;

			case CHECK_NETWORK_3G_OR_WIFI:
				result = (available3G || availableWifi);
				break;
			}

		} catch (Exception ex) {
			Debugger.logE(TAG, "Check network available error: " + ex.getMessage());
		}
		return result;
	}

	public static String getNetworkOperatorName(Context context) throws Exception {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}

	public static boolean isRoaming(Context context) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, info is null and the call throws to the caller.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info.isRoaming();
	}

	public static String getMobileNumber(Context context) throws Exception {

		TelephonyManager tMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();

	}

	public static String getMobileIP() {
		try {
			// Returns the first non-loopback address in enumeration order, which may be IPv6. It
			// returns null when there is none or on SocketException.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, "Exception in Get IP Address: " + ex.toString());
		}
		return null;
	}

	public static String getWifiIP(Context context) {
		try {

			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			int ip = wifiInfo.getIpAddress();

			// getIpAddress packs IPv4 with the first octet in the lowest byte, so 0x0100A8C0
			// prints as 192.168.0.1.
			return String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff),

			(ip >> 8 & 0xff),

			(ip >> 16 & 0xff),

			(ip >> 24 & 0xff));

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		return null;
	}

	public static String getQueryStringValue(String str) {
		try {
			// URL-encodes in UTF-8, turning spaces into "+"; if encoding fails the input comes
			// back unchanged.
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Debugger.logE("Can't encode queryString to utf-8");
		}
		return str;
	}

	public static String getTextFromAsset(Context context, String fileName) {
		try {
			// Reads the whole asset through getFile and decodes it with the default charset,
			// returning null on any failure.
			byte[] text = FungusUtilities.getFile(context, fileName, false);
			return new String(text);
		} catch (IOException e) {
			Debugger.logE(TAG, "Get File IOException: " + e.getMessage());
		} catch (Exception e) {
			Debugger.logE(TAG, "Get File Exception: " + e.getMessage());
		}
		return null;
	}

}
