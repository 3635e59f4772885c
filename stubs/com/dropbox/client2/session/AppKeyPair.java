/*
 * Stand-in for Dropbox's SDK (see DropboxAPI): the app's key and secret, which only Dropbox's
 * servers would check.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
	/**
	 * Key and secret are dropped in this stub; the real AppKeyPair keeps them.
	 */
	public AppKeyPair(String key, String secret) {
	}
}
