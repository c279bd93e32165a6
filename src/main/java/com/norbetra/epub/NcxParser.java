/*
 * Reads an NCX table of contents into a flat list of NavPoint entries in document order, each
 * tagged with its nesting depth. The constructor loads the whole file as one string and hands it
 * to a pull-parser loop, which fills in id, playOrder, depth, label text and content src. A
 * missing file or a read error leaves the list empty, and a parse error keeps the entries found
 * before it.
 */
package com.norbetra.epub;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NcxParser {
	/**
	 * Parents come before their children, because entries are added at their start tags.
	 */
	public ArrayList<NavPoint> navPoints;
	/**
	 * Number of navPoint elements currently open; an entry takes the value at its start tag, so
	 * top-level points get 0 and their children get 1.
	 */
	private int depth;

	public NcxParser(String ncxFile) {
		depth = 0;
		navPoints = new ArrayList<NavPoint>();
		File file;
		file = new File(ncxFile);
		Log.d("EPubNCX", "ncx file -> " + file.getAbsolutePath());
		if (!file.exists()) {
			return;
		}

		try {
			FileInputStream in = null;
			in = new FileInputStream(file);
			byte[] bs = new byte[in.available()];
			in.read(bs);
			in.close();
			// The bytes are decoded with the platform default charset.
			String content = new String(bs);

			parseNcx(content);
		} catch (Exception ex) {
		}
	}

	private void parseNcx(String content) {
		try {
			// Skip the XML declaration before parsing
			int pos = content.indexOf("?>") + 2;
			// If no "?>" is found, indexOf gives -1 and pos is 1, so the whole text is kept.
			content = content.substring(pos > 1 ? pos : 0);

			StringReader reader = new StringReader(content);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns local names, so prefixed tags still match the
			// plain names below.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(reader);

			int eventType = parser.getEventType();
			String name;
			for (String tag = ""; eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				if (eventType == XmlPullParser.END_TAG) {
					name = parser.getName();
					if (parser.getName().equals("navPoint"))
						depth--;
					else if (name.equals("navLabel")) {
					}
					// Clearing tag keeps whitespace text that follows a closing tag from being
					// taken as a label.
					tag = "";
				} else if (eventType == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (tag.equals("navPoint")) {
						String id = parser.getAttributeValue(null, "id");
						String playOrder = parser.getAttributeValue(null,
								"playOrder");
						NavPoint navPoint = new NavPoint(id, playOrder, depth);
						navPoints.add(navPoint);
						depth++;
					} else if (tag.equals("navLabel")) {
					} else if (tag.equals("text")) {
					} else if (tag.equals("content")) {
						// The src goes to the navPoint opened most recently, which is the one that
						// owns this content element.
						navPoints.get(navPoints.size() - 1).src = (parser
								.getAttributeValue(null, "src"));
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// Label text is stored only while the current tag is text, and always on the
					// newest navPoint, so a label read before any nested child starts belongs to
					// its parent.
					if (tag != null) {
						if (tag.equals("content"))
							;
						else if (tag.equals("text"))
							if (navPoints.size() > 0)
								navPoints.get(navPoints.size() - 1).text = parser
										.getText();
					}
				}
			}

			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
