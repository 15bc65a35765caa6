/*
 * Builds a request body, either an XML document or a JSON object text, from string key-value
 * pairs. The format fixed at construction (XML by default) decides where addParameter stores
 * pairs: a Hashtable for XML, or a JSONObject for JSON. getFullPackage then serializes that store.
 * The get and remove methods touch only the Hashtable, so they do nothing for a JSON package.
 */
package th.co.zaltefen.fungus.connection;

import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import th.co.zaltefen.fungus.admin.Debugger;

public final class FungusRequestPackage {

	private String tagName = "Request";
	private JSONObject _jsonObj = new JSONObject();

	private DataFormat _format = DataFormat.XML;
	private static final String ENCODING = "UTF-8";
	/**
	 * Hashtable data structure
	 */
	private Hashtable<String, String> Parameters = new Hashtable<String, String>();

	public FungusRequestPackage() {

	}

	public FungusRequestPackage(DataFormat format, String rootName) {
		_format = format;
		setRootName(rootName);
	}

	public void setRootName(String root) {
		tagName = root;
	}

	public String getRootName() {
		return tagName;
	}

	public String getFullPackage() {
		if (_format.equals(DataFormat.XML)) {
			return getXmlFormat();
		} else {
			try {
				return getJSONFormat();
			} catch (JSONException e) {
				Debugger.logE("", e.getMessage());
				return "";
			}
		}
	}

	/**
	 * Function for add parameter key & value to hashtable
	 * 
	 * @param String
	 * @param String
	 * */

	public void addParameter(String key, String value) {

		// Null keys or values are skipped without notice; Hashtable would reject them anyway.
		if (key == null || value == null) {
			return;
		}

		if (_format.equals(DataFormat.XML)) {
			Parameters.put(key, value);
		} else {
			try {
				_jsonObj.put(key, value);
			} catch (JSONException e) {
				Debugger.logE("", e.getMessage());
			}
		}

	}

	/**
	 * Function get parameters by key from hashtable
	 * 
	 * @param String
	 * @return String
	 * */
	public String getParameter(String key) {
		// Throws NullPointerException for a key that is not present.
		return Parameters.get(key).toString();
	}

	/**
	 * Function remove parameter by key from hashtable
	 * 
	 * @param String
	 * */
	public void removeParameter(String key) {
		Parameters.remove(key);
	}

	/**
	 * Function for remove all parameters from hashtable
	 * */
	public void removeAllParameter() {
		Parameters.clear();
	}

	/**
	 * Function create request package XML format
	 * 
	 * @return String
	 * 
	 * */
	public String getXmlFormat() {

		Debugger.logD("Request XML", "XML Formatting ...");

		XmlSerializer serializer = Xml.newSerializer();
		String returnString = "";
		// Any serializer failure is logged, and the empty string is returned.
		try {
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);

			serializer.startDocument(ENCODING, true);

			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			// With root "Request" and one pair id=7, the output is an XML declaration followed by
			// an indented Request element that holds <id>7</id>.
			serializer.startTag(null, getRootName());

			// Hashtable enumeration order is not insertion order, so the child elements may appear
			// in any order.
			Enumeration<String> paramKeys = Parameters.keys();

			while (paramKeys.hasMoreElements()) {
				String item = paramKeys.nextElement().toString();
				String itemValue = getParameter(item);
				serializer.startTag(null, item);
				serializer.text(itemValue);
				serializer.endTag(null, item);
			}

			serializer.endTag(null, getRootName());

			serializer.endDocument();
			Debugger.logD("Request XML", writer.toString());
			returnString = writer.toString();
		} catch (Exception e) {
			Log.e("Exception", "error occurred while creating xml file");
		}
		return returnString;
	}

	public String getJSONFormat() throws JSONException {

		// Gives "{}" for an XML package, because its pairs go to the Hashtable instead.
		return _jsonObj.toString();
	}

	/* Enum for package data format */
	public enum DataFormat {
		XML, JSON
	}

}
