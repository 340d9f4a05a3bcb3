/*
 * Reads watchface.xml into a WatchFaceModule and the info XML into a WatchFaceInfoModule. Each
 * public method fills a final result object from an anonymous SAX handler and hands both to the
 * shared parse. parse turns SAXException and ParserConfigurationException into false, and the
 * public method then returns null. IOException from the stream passes through to the caller.
 */
package com.normezo.watch.watchface.utils;

import android.util.Log;

import com.normezo.watch.watchface.model.WatchFaceInfoModule;
import com.normezo.watch.watchface.model.WatchFaceModule;
import com.normezo.watch.watchface.model.WatchFaceModuleItem;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML files of a ".wfz" package. Element names carry no meaning in watchface.xml: every
 * element with attributes becomes one item, in document order. Returns null for a document that
 * does not parse; callers only handle IOException.
 */
public class WatchFaceXmlSaxParser {
	private static final String TAG = "WatchFaceXmlSaxParser";

	/**
	 * An attribute that does not parse as a number is skipped; the item keeps its default for it.
	 */
	public static WatchFaceModule parseWatchFace(InputStream inputStream) throws IOException {
		final WatchFaceModule module = new WatchFaceModule();
		boolean parsed = parse(inputStream, new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Elements with no attributes, such as wrapping elements, add no item, so only
				// attribute-bearing elements count in the item order.
				if (attributes.getLength() == 0) {
					return;
				}
				WatchFaceModuleItem item = new WatchFaceModuleItem();
				for (int i = 0; i < attributes.getLength(); i++) {
					try {
						// Each attribute goes to the item on its own, so one bad value does not
						// stop the others of the same element.
						item.setValue(attributes.getQName(i), attributes.getValue(i));
					} catch (NumberFormatException e) {
						Log.d(TAG, "invalid " + attributes.getQName(i) + "=\"" + attributes.getValue(i) + "\" in <" + qName + ">");
					}
				}
				module.addWatchFaceItem(item);
			}
		});
		// On a parse failure, the items already added are dropped along with the module, because
		// null is returned instead.
		return parsed ? module : null;
	}

	/**
	 * title, preview, version and settings are read from elements of those names (their text) or
	 * from attributes of those names.
	 */
	public static WatchFaceInfoModule parseWatchFaceInfo(InputStream inputStream) throws IOException {
		final WatchFaceInfoModule info = new WatchFaceInfoModule();
		boolean parsed = parse(inputStream, new DefaultHandler() {
			// Collects text since the last start or end tag; SAX may split one text run over
			// several characters calls, which is why they are appended.
			private StringBuilder text = new StringBuilder();

			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Cleared at each start tag, so text before a child element does not run into the
				// child's text.
				text.setLength(0);
				for (int i = 0; i < attributes.getLength(); i++) {
					info.setValue(attributes.getQName(i), attributes.getValue(i));
				}
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void endElement(String uri, String localName, String qName) {
				// Trace of <info><title>Foo</title></info>: the end of title sets title to "Foo"
				// and clears the buffer, so the end of info sees only whitespace, trims it to
				// nothing and sets no value.
				String value = text.toString().trim();
				if (value.length() > 0) {
					// The text value is applied after the same element's attributes, so it comes
					// last for that name.
					info.setValue(qName, value);
				}
				text.setLength(0);
			}
		});
		return parsed ? info : null;
	}

	private static boolean parse(InputStream inputStream, DefaultHandler handler) throws IOException {
		try {
			// A new factory and parser is made on every call. The default factory is not namespace
			// aware, so qName is the name exactly as written.
			SAXParserFactory.newInstance().newSAXParser().parse(inputStream, handler);
			return true;
		} catch (SAXException | ParserConfigurationException e) {
			Log.d(TAG, "parse failure: " + e.getMessage());
			return false;
		}
	}
}
