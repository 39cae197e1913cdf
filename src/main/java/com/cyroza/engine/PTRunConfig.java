/*
 * Loads the engine's settings from the attributes of the first element of an XML asset into a
 * string map, read by name through getExtraAttribute or as true/false flags.
 */
package com.cyroza.engine;

import android.content.Context;
import android.util.Xml;

import com.ptcommon.utils.PTDebug;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The engine's run config: the attributes of the root element of the asset ptrunconfig.xml.
 */
public class PTRunConfig {
	private final Map<String, String> mAttributes = new HashMap<String, String>();

	public static PTRunConfig initFromXML(Context context) {
		PTRunConfig config = new PTRunConfig();
		try {
			InputStream in = context.getAssets().open("ptrunconfig.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Everything before the first start tag is skipped, so only the root element's
				// attributes are read and nested elements are ignored.
				while (parser.next() != XmlPullParser.START_TAG) {
				}
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					config.mAttributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A missing asset or bad XML is logged, and the config still comes back holding
			// whatever was read, possibly nothing.
			PTDebug.log_warning("PTRunConfig", "cannot read ptrunconfig.xml");
			PTDebug.log_warning(e);
		}
		return config;
	}

	public String getExtraAttribute(String name) {
		return mAttributes.get(name);
	}

	public boolean enableCheckVersion() {
		// Only the exact text true counts; TRUE, 1 or a missing attribute give false.
		return "true".equals(mAttributes.get("checkVersion"));
	}

	public boolean isForeign() {
		return "true".equals(mAttributes.get("foreign"));
	}
}
