/*
 * Gives the app's activities a common base. A subclass calls initMenu once its layout holds
 * imgSetting, and initAd with the id of a container for a banner. It calls initInterstitialAd to
 * load a full-screen ad, and pairs showProgress with dismissDialog around slow work. The progress
 * dialog is the only state kept between calls.
 */
package com.soltenex.callrecorder01;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shared parts of the screens: the header's settings icon, ads, a progress dialog and toasts.
 */
public class BaseActivity extends Activity {
	/**
	 * Holds only the latest dialog from showProgress; a second call before dismissDialog replaces
	 * the reference, and dismissDialog then closes only the newer dialog.
	 */
	ProgressDialog progressDialog;

	/**
	 * Lets anonymous listeners in subclasses reach the activity as a Context, as the settings
	 * click below does.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Shows the header's settings icon, which opens SettingActivity, or hides it.
	 */
	public void initMenu(boolean showSettings) {
		// Must run after setContentView with a layout that holds imgSetting; otherwise this is
		// null and the next line throws.
		View imgSetting = findViewById(R.id.imgSetting);
		imgSetting.setVisibility(showSettings ? View.VISIBLE : View.GONE);
		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
	}

	/**
	 * Puts a banner into the layout with the given id and loads it.
	 */
	public void initAd(int layoutId) {
		AdView adView = new AdView(this);
		((ViewGroup) findViewById(layoutId)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads an interstitial and shows it once loaded.
	 */
	public void initInterstitialAd() {
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad as soon as loading finishes, so it appears whenever the network
				// answers rather than at a fixed point.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void showProgress(String message) {
		progressDialog = ProgressDialog.show(this, null, message);
	}

	public void dismissDialog() {
		// Guards against a call made before any showProgress.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void showToast(String message, int duration) {
		Toast.makeText(this, message, duration).show();
	}
}
