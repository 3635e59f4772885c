/*
 * Holds the recordings folder path, built once from the external storage directory when the class
 * first loads.
 */
package com.soltenex.callrecorder01.utils;

import android.os.Environment;

public class Constant {
	/**
	 * The recordings folder on external storage.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/.luminousrec";
}
