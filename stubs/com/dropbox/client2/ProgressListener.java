/*
 * Stand-in for Dropbox's SDK (see DropboxAPI): told how many bytes of an upload are sent.
 */
package com.dropbox.client2;

public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
