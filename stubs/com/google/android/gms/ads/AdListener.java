/*
 * Stand-in for the ad SDK (see AdView): told when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
