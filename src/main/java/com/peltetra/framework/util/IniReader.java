package com.peltetra.framework.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reads a settings file of key=value lines.
 */
public class IniReader {
	private final Properties mProperties = new Properties();

	/**
	 * @param external true reads fileName from the app's files folder, false from its assets
	 */
	public IniReader(Context context, String fileName, boolean external) throws IOException {
		InputStream in = external ? new FileInputStream(new File(context.getFilesDir(), fileName))
				: context.getAssets().open(fileName);
		try {
			mProperties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	/** The value of key, or null when the file has none. */
	public String getPropertyValue(String key) {
		return mProperties.getProperty(key);
	}

	public Hashtable<String, String> getAll() {
		Hashtable<String, String> all = new Hashtable<String, String>();
		for (String key : mProperties.stringPropertyNames()) {
			all.put(key, mProperties.getProperty(key));
		}
		return all;
	}
}
