/*
 * Plain holder with public fields, filled by the code that loads recordings and read by
 * CallListAdapter when it binds a row.
 */
package com.soltenex.callrecorder01.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One recording in the list: its file, the title shown (contact name or number), the call log
 * row it belongs to and the contact photo. The photo is not sent along as JSON.
 */
public class CallRec {
	public File file;
	public String title;
	public CallDet callDet;
	public transient Bitmap photo;
}
