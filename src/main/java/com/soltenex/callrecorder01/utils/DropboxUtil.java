/*
 * Wraps the Dropbox API. init builds a session from the key pair and whatever token
 * DropboxCredential holds, and mApi stays null until init runs, so callers always call init first.
 * logOut unlinks that session and erases the stored token, so the next init starts unlinked.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Builds the Dropbox API from the app key pair and the stored token.
 */
public class DropboxUtil {
	private static final String APP_KEY = "CHANGE_ME";
	private static final String APP_SECRET = "CHANGE_ME";

	/**
	 * Null until init is called; every caller shown calls init before reading it.
	 */
	public DropboxAPI<AndroidAuthSession> mApi;
	private final DropboxCredential dropboxCredential;

	public DropboxUtil(Context context) {
		dropboxCredential = new DropboxCredential(context);
	}

	public void init() {
		AndroidAuthSession session = new AndroidAuthSession(new AppKeyPair(APP_KEY, APP_SECRET), dropboxCredential.getToken());
		mApi = new DropboxAPI<AndroidAuthSession>(session);
	}

	/**
	 * Unlinks the session and forgets its token.
	 */
	public void logOut() {
		mApi.getSession().unlink();
		dropboxCredential.clear();
	}

	public DropboxCredential getDropboxCredential() {
		return dropboxCredential;
	}
}
