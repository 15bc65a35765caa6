package th.co.zaltefen.utils;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {
	/**
	 * Returns null if building or parsing fails; the error is only logged.
	 */
	public static Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Disable external entity resolution where the parser supports it
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// feature not supported by this parser
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			Log.e("ParserConfigurationException Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("SAXException Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException Error: ", e.getMessage());
		}
		return doc;
	}

	public static String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		// Takes the first matching descendant at any depth. item(0) is null when nothing matches,
		// and getElementValue turns that into "".
		return getElementValue(n.item(0));
	}

	public final static String getElementValue(Node elem) {
		Node child;
		if (elem != null && elem.hasChildNodes()) {
			// Only the first text child is returned, as the parser decoded it (entities once);
			// setOriginalCharacter is for text that went through setAvoidSpecifyCharacter.
			for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE)
					return child.getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Strips the leading & from the five XML entities so they pass parsing as plain text, e.g.
	 * "&lt;b&gt;" becomes "lt;bgt;", which setOriginalCharacter turns back into "<b>".
	 */
	public static String setAvoidSpecifyCharacter(String content) {
		content = content.replace("&quot;", "quot;");
		content = content.replace("&apos;", "apos;");
		content = content.replace("&amp;", "amp;");
		content = content.replace("&lt;", "lt;");
		content = content.replace("&gt;", "gt;");

		return content;
	}

	public static String setOriginalCharacter(String content) {
		content = content.replace("quot;", "\"");
		content = content.replace("apos;", "\'");
		content = content.replace("amp;", "&");
		content = content.replace("lt;", "<");
		content = content.replace("gt;", ">");

		return content;
	}
}
