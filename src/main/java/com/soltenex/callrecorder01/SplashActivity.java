/*
 * Shows a splash screen for about three seconds, then finishes itself. init trims the inbox
 * through Utils, schedules startApp on the handler, registers one receiver for the local progress
 * and app_update broadcasts to update the status text, and starts the shimmer and spinning-disc
 * animations. onStop removes the receiver and stops both animations, and back presses are ignored,
 * so only the timer closes the screen.
 */
package com.soltenex.callrecorder01;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltenex.callrecorder01.utils.Shimmer;
import com.soltenex.callrecorder01.utils.ShimmerTextView;
import com.soltenex.callrecorder01.utils.Utils;

public class SplashActivity extends BaseActivity {
	
	TextView tvProgress;
	ShimmerTextView tv;
	APPLoadReciever myAppLoadReciever;
	/**
	 * Holds the shimmer animator between its start and end callbacks so onStop can cancel it; null
	 * when none is running.
	 */
	Animator shimmerAnimator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		init();
	}

	private void init(){
		Utils.maintainInboxSize(getActivity());
		tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        tv.setTypeface(Utils.getNormal(getActivity()));
		// Scheduled before tvProgress and the receiver are set up, which works because the
		// callback fires only after 3000 ms on the main thread.
		startApplication(3000);
		tvProgress=(TextView) findViewById(R.id.tvProgress);
		myAppLoadReciever = new APPLoadReciever();
		// The same receiver instance is registered for both actions, so the single
		// unregisterReceiver in onStop removes both registrations.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myAppLoadReciever,new IntentFilter("progress")); 
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myAppLoadReciever,new IntentFilter("app_update")); 
		Shimmer.animate(tv,new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {shimmerAnimator = animation;}			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {shimmerAnimator = null;}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		animateDisc();
	}
	class APPLoadReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An app_update broadcast shows a fixed message; a progress broadcast shows its
			// progress extra, e.g. Scanning shows Scanning, and falls back to Loading... when that
			// extra is absent.
			if(intent.getAction().equalsIgnoreCase("app_update"))
				tvProgress.setText("Almost done..");
			if(intent.getAction().equalsIgnoreCase("progress")){
				tvProgress.setText(intent.getExtras().getString("progress","Loading..."));
			}				
		}
	}
    public void animateDisc() {
    	try {
	        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
	        // Overrides the duration from the animation resource with 6000 ms per cycle.
	        animation.setDuration(6000);
	        ((ImageView)findViewById(R.id.imageView1)).startAnimation(animation);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    public void stopDisc() {
    	try {
    		((ImageView)findViewById(R.id.imageView1)).clearAnimation();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	@Override
	protected void onStop() {
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myAppLoadReciever); 
			stopDisc();
			if(shimmerAnimator!=null)
				shimmerAnimator.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Created while the activity is built on the main thread, so startApp runs on the UI thread.
	 */
	Handler handler = new Handler();
	Runnable startApp = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};
	private void startApplication(long delayMilis){
		handler.postDelayed(startApp, delayMilis);
	}

	@Override
	public void onBackPressed() {
		//Do nothing...prevent back press in splash activity
	}
}
