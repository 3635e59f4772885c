/*
 * Plays back one recorded call and shows its details. initIntentParams decodes the CallRec passed
 * as JSON under "call_details", and init must run after it because every label reads from that
 * record. A MediaPlayer built from the record's file plays the audio. A MyCountDownTimer ticking
 * once a second copies the player position into the seek bar and the timer label. Play, pause,
 * stop and seeking each cancel the running timer before starting a new one, so only one timer
 * updates the views at a time.
 */
package com.soltenex.callrecorder01;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltenex.callrecorder01.utils.CallRec;
import com.soltenex.callrecorder01.utils.Utils;

public class CallDetailActivity extends BaseActivity {
	TextView tvCallDetTimer;
	CallRec callRec;
	MediaPlayer mp;
	ImageView imgPlay, imgStop, imgPause;
	SeekBar seekBar;
	
	MyCountDownTimer myCountDownTimer;

	LinearLayout imgController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_detail);
		initIntentParams();
		init();
		initMenu(true);
		initAd(R.id.adLayout);
	}

	private void initIntentParams() {
		try{
			if(getIntent().getExtras()!=null){
				if(getIntent().getExtras().containsKey("call_details")){
					Gson gson = new Gson();
					// If the extra is absent or is not valid JSON, callRec stays null.
					callRec = gson.fromJson(getIntent().getStringExtra("call_details"), CallRec.class);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void init() {
		TextView tvTitleText = (TextView)findViewById(R.id.tvTitleText);
		tvTitleText.setText(""+callRec.title);
		
		TextView tvCallDetDuration = (TextView)findViewById(R.id.tvCallDetDuration);
		if(callRec.callDet!=null)
			tvCallDetDuration.setText(DateUtils.formatElapsedTime(callRec.callDet.callDuration));
		
		TextView tvCallDetName = (TextView)findViewById(R.id.tvCallDetName);
		tvCallDetName.setText(callRec.title);
		
		TextView tvCallDetTime = (TextView)findViewById(R.id.tvCallDetTime);
		if(callRec.callDet!=null)
			tvCallDetTime.setText(Utils.format(callRec.callDet.callDate, "dd MMM yyyy hh:mm:ss a"));
		
		TextView tvCallDetNumber = (TextView)findViewById(R.id.tvCallDetNumber);
		if(callRec.callDet==null || callRec.callDet.callNumber==null || callRec.callDet.callNumber.length()==0){
			tvCallDetNumber.setText("Unknown Number");
		}else{
			tvCallDetNumber.setText(callRec.callDet.callNumber);
		}
		
		tvCallDetTimer = (TextView)findViewById(R.id.tvCallDetTimer);
		
		imgController = (LinearLayout)findViewById(R.id.imgController);
		// The controls stay hidden until initMediaPlayer manages to create a player.
		imgController.setVisibility(View.GONE);
		
		// seek bar progress is in seconds, the player position in milliseconds
		seekBar = (SeekBar)findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The target is the progress in seconds times 1000; for example, progress 30 seeks
				// to 30000 ms.
				mp.seekTo(seekBar.getProgress()*1000);
				if(myCountDownTimer!=null)
					myCountDownTimer.cancel();
				if(mp.isPlaying()){
					// The new timer covers only the remaining time: with a 90000 ms recording and
					// progress 30 it runs for 60000 ms, which is about 60 ticks.
					myCountDownTimer = new MyCountDownTimer(mp.getDuration()-seekBar.getProgress()*1000, 1000);
					myCountDownTimer.start();
				}
				
				tvCallDetTimer.setText(DateUtils.formatElapsedTime(mp.getCurrentPosition()/1000)+"/"+DateUtils.formatElapsedTime(mp.getDuration()/1000));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cancelling here stops timer ticks from moving the thumb while the user drags it.
				if(myCountDownTimer!=null)
					myCountDownTimer.cancel();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags update the label here, showing the dragged second against the
				// seek bar maximum; timer ticks set the label themselves.
				if(fromUser)
					tvCallDetTimer.setText(DateUtils.formatElapsedTime(seekBar.getProgress())+"/"+DateUtils.formatElapsedTime(seekBar.getMax()));
			}
		});
		
		imgPlay = (ImageView)findViewById(R.id.imgPlay);
		imgPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(mp!=null && !mp.isPlaying()){
						if(myCountDownTimer!=null)
							myCountDownTimer.cancel();
						mp.start();
						// Sizing the timer from the seek bar progress gives the correct remaining
						// time when play resumes after a pause or a seek.
						myCountDownTimer = new MyCountDownTimer(mp.getDuration()-seekBar.getProgress()*1000, 1000);
						myCountDownTimer.start();
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast(getString(R.string.something_went_went), Toast.LENGTH_SHORT);
				}
			}
		});
		
		imgStop = (ImageView)findViewById(R.id.imgStop);
		imgStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(myCountDownTimer!=null)
						myCountDownTimer.cancel();
					seekBar.setProgress(0);
					// The player is released and rebuilt rather than rewound, so the next play
					// uses a freshly created player at the start of the file.
					mp.stop();
					mp.release();
					initMediaPlayer();
				}catch(Exception e){
					e.printStackTrace();
					showToast(getString(R.string.something_went_went), Toast.LENGTH_SHORT);
				}
			}
		});
		
		imgPause = (ImageView)findViewById(R.id.imgPause);
		imgPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(mp!=null && mp.isPlaying()){
						if(myCountDownTimer!=null)
							myCountDownTimer.cancel();
						mp.pause();
						// This snaps the thumb to the exact paused position, because the last tick
						// can be up to a second old.
						seekBar.setProgress(mp.getCurrentPosition()/1000);
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast(getString(R.string.something_went_went), Toast.LENGTH_SHORT);
				}
			}
		});
		initMediaPlayer();
	}
	
	private void initMediaPlayer(){
		try{
			// MediaPlayer.create returns null when the file cannot be opened; in that case the
			// controls stay hidden and the labels keep their defaults.
			mp = MediaPlayer.create(getActivity(), Uri.fromFile(callRec.file));
			if(mp== null)
				return;
			imgController.setVisibility(View.VISIBLE);
			seekBar.setMax(mp.getDuration()/1000);
			// Before playback the label shows only the total length; for example, 125 seconds
			// appears as 02:05.
			tvCallDetTimer.setText(DateUtils.formatElapsedTime(mp.getDuration()/1000));

			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		try{
			// Releasing the player and cancelling the timer stop both audio and ticks from
			// outliving the screen.
			if(mp!=null){
				mp.stop();
				mp.release();
			}
			if(myCountDownTimer!=null)
				myCountDownTimer.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	class MyCountDownTimer extends CountDownTimer{
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			try{
				// Each tick reads the real player position instead of counting ticks, so the bar
				// stays in step after seeks.
				seekBar.setProgress(mp.getCurrentPosition()/1000);
				tvCallDetTimer.setText(DateUtils.formatElapsedTime(seekBar.getProgress())+"/"+DateUtils.formatElapsedTime(mp.getDuration()/1000));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			try{
				if(myCountDownTimer!=null)
					myCountDownTimer.cancel();
				// When the countdown ends, playback is treated as finished and the same reset as
				// the stop button runs.
				seekBar.setProgress(0);
				mp.stop();
				mp.release();
				initMediaPlayer();
			}catch(Exception e){
				e.printStackTrace();
				showToast(getString(R.string.something_went_went), Toast.LENGTH_SHORT);
			}
		}
	}
}
