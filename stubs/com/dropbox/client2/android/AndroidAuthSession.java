/*
 * Stand-in for Dropbox's SDK (see DropboxAPI). Sign-in is Dropbox's service and can't be had
 * here: startOAuth2Authentication starts nothing and no token is ever made. A session is linked
 * while it holds a token handed to it.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
	private String accessToken;

	public AndroidAuthSession(AppKeyPair appKeyPair, String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isLinked() {
		return accessToken != null;
	}

	public void startOAuth2Authentication(Context context) {
	}

	/**
	 * This is always false in this stub; the real session reports whether the sign-in flow just
	 * returned a token.
	 */
	public boolean authenticationSuccessful() {
		return false;
	}

	public void finishAuthentication() {
		throw new IllegalStateException("No authentication to finish");
	}

	public String getOAuth2AccessToken() {
		return accessToken;
	}

	public void unlink() {
		accessToken = null;
	}
}
