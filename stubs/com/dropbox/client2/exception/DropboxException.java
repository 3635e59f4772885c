/*
 * Stand-in for Dropbox's SDK (see DropboxAPI): a failed Dropbox call.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}
}
