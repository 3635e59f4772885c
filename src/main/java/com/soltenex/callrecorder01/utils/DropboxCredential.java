/*
 * Saves, reads and deletes the Dropbox access token under one preference key, so DropboxUtil can
 * rebuild the session on a later init.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;

import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Keeps the Dropbox session's access token in preferences.
 */
public class DropboxCredential {
	private static final String KEY_TOKEN = "dropbox_token";
	private final Context context;

	public DropboxCredential(Context context) {
		this.context = context;
	}

	public void storeAuth(AndroidAuthSession session) {
		Utils.setPref(context, KEY_TOKEN, session.getOAuth2AccessToken());
	}

	public String getToken() {
		// Null when nothing has been stored, or after clear.
		return Utils.getPref(context, KEY_TOKEN, (String) null);
	}

	public void clear() {
		Utils.delPref(context, KEY_TOKEN);
	}
}
