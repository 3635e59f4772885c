/*
 * Lists the recorded calls and sends each row on to playback, sharing or deletion. reload reads
 * the recordings through Utils.getRecCallList on a worker thread. Then, on the UI thread, it fills
 * the adapter, sends a local "app_update" broadcast and stops the spinning refresh icon. Tapping a
 * row opens CallDetailActivity with the CallRec serialized to JSON under "call_details", the key
 * that screen decodes. Each row's more button carries its CallRec as the view tag and opens a
 * popup offering share, or delete behind a confirmation dialog.
 */
package com.soltenex.callrecorder01;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltenex.callrecorder01.quickaction.ActionItem;
import com.soltenex.callrecorder01.quickaction.QuickAction;
import com.soltenex.callrecorder01.utils.CallListAdapter;
import com.soltenex.callrecorder01.utils.CallRec;
import com.soltenex.callrecorder01.utils.ExitStrategy;
import com.soltenex.callrecorder01.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	ListView lvCallList;
	CallListAdapter adapter;
	QuickAction quickAction;
	/**
	 * These ids identify which popup entry was chosen; the click handler compares against them
	 * rather than against positions.
	 */
	public static final int ID_SHARE = 2;
	public static final int ID_DELETE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		initMenu(true);
		initAd(R.id.adLayout);
	}

	private void init() {
		// The adapter receives moreClickListener so that each row's more button reports back to
		// this activity.
		adapter = new CallListAdapter(getActivity(), moreClickListener);
		lvCallList = (ListView)findViewById(R.id.lvCallList);
		
		lvCallList.setLayoutAnimation(Utils.getRowFadeSpeedAnimation(getActivity()));
		
		lvCallList.setOnItemClickListener(itemClickListener);
		lvCallList.setAdapter(adapter);
		
		ImageView imgReload = (ImageView)findViewById(R.id.imgReload);
		imgReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reload();
			}
		});
		
		reload();
		
		// The splash screen is started after reload has launched its thread, so the list loads
		// while the splash is showing.
		Intent intent = new Intent(getActivity(), SplashActivity.class);
		startActivity(intent);
	}
	
	private void reload(){
		showProgressIcon();
		new Thread(){
			@Override
			public void run() {
				final ArrayList<CallRec> callList = Utils.getRecCallList(getActivity(), true, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.addAll(callList);
						
						// The broadcast is sent only after the adapter holds the new list.
						Intent intent = new Intent("app_update");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						
						hideProgressIcon();
					}
				});
			}
		}.start();
	}
	
	public void showProgressIcon(){
		try{
			// The icon spins with the rotate animation until hideProgressIcon clears it; failures
			// are logged and ignored.
			Animation  _rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
			ImageView imgRefresh =  (ImageView)findViewById(R.id.imgRefresh);
			imgRefresh.setVisibility(View.VISIBLE);
			imgRefresh.startAnimation(_rotate);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void hideProgressIcon(){
		try{
			ImageView imgRefresh =  (ImageView)findViewById(R.id.imgRefresh);
			imgRefresh.clearAnimation();
			imgRefresh.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(getActivity(), CallDetailActivity.class);
			Gson gson = new Gson();
			intent.putExtra("call_details", gson.toJson(adapter.getItem(position), CallRec.class));
			startActivity(intent);
		}
	};
	
	View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CallRec callRec = (CallRec)v.getTag();
			// Views with no CallRec tag are ignored.
			if(callRec!=null){
				showAction(v,callRec);
			}
		}
	};

	private void showAction(View anchor,final CallRec callrec) {
		quickAction = new QuickAction(getActivity(), LinearLayout.VERTICAL);
		quickAction.hideArrows();
		
		ActionItem deleteItem = new ActionItem(ID_DELETE, "Delete", null);
		ActionItem shareItem = new ActionItem(ID_SHARE, "Share", null);
		
		quickAction.addActionItem(deleteItem);
		quickAction.addActionItem(shareItem);
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The item is looked up by position and then dispatched by its action id.
				ActionItem actionItem = quickAction.getActionItem(pos);
				try{
					if (actionItem.getActionId() == ID_SHARE){
						share(callrec.file);
					}
					if (actionItem.getActionId() == ID_DELETE){
						Utils.showDialog(getActivity(), "Are you sure?", "This recording will be deleted. Do you want to continue?", "Delete", "Cancel", 
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										((Dialog) view.getTag()).dismiss();
										
										// The button's tag holds the Dialog, which is closed
										// first. The row leaves the adapter only when File.delete
										// succeeds; a null file or a failed delete leaves the list
										// unchanged.
										if(callrec.file==null){
											Toast.makeText(getActivity(), "Failed to delete", Toast.LENGTH_LONG).show();
										}else if(callrec.file.delete()){
											adapter.remove(callrec);
											Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(getActivity(), "Failed to delete", Toast.LENGTH_LONG).show();
										}
									}
								}, 
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										((Dialog) view.getTag()).dismiss();
									}
								}, false);
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		quickAction.show(anchor);
	}
	
	private void share(File f) {
		// The recording goes out as a file URI with an audio MIME type through the system chooser.
		Uri _uri = Uri.fromFile(f); 
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("audio/*"); // put here your mime type
		shareIntent.putExtra(Intent.EXTRA_STREAM, _uri);
		startActivity(Intent.createChooser(shareIntent,
                "Share Sound File"));
	}
	
	 @Override
	 public void onBackPressed() {
		// Back leaves only when ExitStrategy allows it; otherwise this press starts a 3000 ms exit
		// delay and shows the exit hint instead of leaving.
		if(ExitStrategy.canExit()){
			initInterstitialAd();
			super.onBackPressed();
		}else{
			ExitStrategy.startExitDelay(3000);
			Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
		}
	 }
}
