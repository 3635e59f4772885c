/*
 * Shows and edits the app's recording and Dropbox settings. init binds each view to a value read
 * through Utils and installs listeners that write any change back with Utils.setPref, so each
 * control saves at once with no separate save step. The four choice rows open a list dialog
 * through showSpinner, the checkboxes store booleans, and the row click handlers flip their
 * checkbox. Dropbox linking spans two calls: onClickDropboxLogin starts OAuth through dropboxUtil,
 * and onResume completes it when the user comes back, stores the credential and relabels the login
 * row with setLoggedIn.
 */
package com.soltenex.callrecorder01;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.android.AndroidAuthSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltenex.callrecorder01.services.DropboxUploadService;
import com.soltenex.callrecorder01.services.EventHandleService;
import com.soltenex.callrecorder01.utils.CallRec;
import com.soltenex.callrecorder01.utils.DropboxUtil;
import com.soltenex.callrecorder01.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends BaseActivity{
	
	TextView privacy_policy;
	/**
	 * The four spi* views act as spinner-like rows; showSpinner compares the clicked view against
	 * them by reference to decide which preference key to write.
	 */
	TextView spiAudioSource;
	TextView spiDefaultMode;
	TextView spiInboxSize;
	TextView spiFileType;
	/**
	 * Labels of the Dropbox login row, switched between the Login and Logout texts by setLoggedIn.
	 */
	TextView tvSettDropLoginKey; 
	TextView tvSettDropLoginDesc; 
	CheckBox chkAutoRecording;
	CheckBox chkShowNotify;
	CheckBox chkAutoSync;
	CheckBox chkWifiOnly;
	/**
	 * Created in initDropbox at the end of init; onResume and both Dropbox click handlers
	 * dereference it, which works because onCreate runs init before the activity resumes.
	 */
	DropboxUtil dropboxUtil;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up every view by id.
		setContentView(R.layout.settings);
		init();
		initMenu(false);
		initAd(R.id.adLayout);
	}

	private void init(){
		((TextView)findViewById(R.id.tvTitleText)).setText(R.string.action_settings);
		tvSettDropLoginKey = (TextView)findViewById(R.id.tvSettDropLoginKey);
		tvSettDropLoginDesc = (TextView)findViewById(R.id.tvSettDropLoginDesc);
		privacy_policy=(TextView)findViewById(R.id.privacy_policy);
		privacy_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, PrivacyPolicy.class);
				startActivity(intent);
			}
		});
		spiAudioSource = (TextView) findViewById(R.id.spiAudioSource);
		spiAudioSource.setText(Utils.getAudioSource(getActivity()));
		spiAudioSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Labels are shown and stored as they are, e.g. picking Voice Call writes the
				// string Voice Call under audio_source.
				showSpinner(new String[]{"Mic","Voice Call","Voice UpLink","Voice DownLink"}, spiAudioSource);
			}
		});

		spiDefaultMode = (TextView) findViewById(R.id.spiDefaultMode);
		spiDefaultMode.setText(Utils.getDefaultMode(getActivity()));
		spiDefaultMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpinner(new String[]{"Record All","Ignore All","Ignore Contacts"}, spiDefaultMode);
			}
		});
		spiFileType = (TextView) findViewById(R.id.spiFileType);
		// Upper-cased for display only; the dialog offers AMR, 3GP and WAV, which showSpinner
		// stores exactly as picked.
		spiFileType.setText(Utils.getFileType(getActivity()).toUpperCase());
		spiFileType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpinner(new String[]{"AMR","3GP","WAV"}, spiFileType);
			}
		});

		spiInboxSize = (TextView) findViewById(R.id.spiInboxSize);
		spiInboxSize.setText(Utils.getInboxSize(getActivity()));
		spiInboxSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sizes are offered and saved as strings under inbox_size; picking 40 stores the
				// text 40, not a number.
				showSpinner(new String[]{"5","10","20","40","100","200"}, spiInboxSize);
			}
		});

		LinearLayout llContactToIgnore = (LinearLayout) findViewById(R.id.llContactToIgnore);
		llContactToIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BlackListActivity.class);
				startActivity(intent);
			}
		});

		chkAutoRecording = (CheckBox) findViewById(R.id.chkAutoRecording);
		// Defaults to on when auto_rec has never been saved.
		chkAutoRecording.setChecked(Utils.getPref(getActivity(), "auto_rec", true));
		chkAutoRecording.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.setPref(getActivity(), "auto_rec", isChecked);
				// Turning recording off also stops EventHandleService at once; turning it on only
				// saves the flag and starts nothing here.
				if (!isChecked) {
					Intent serEvent = new Intent(getActivity(), EventHandleService.class);
					stopService(serEvent);
				}
			}
		});

		chkShowNotify = (CheckBox) findViewById(R.id.chkShowNotidy);
		chkShowNotify.setChecked(Utils.getPref(getActivity(), "show_notify", true));
		chkShowNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.setPref(getActivity(), "show_notify", isChecked);
			}
		});

		chkWifiOnly = (CheckBox) findViewById(R.id.chkWifiOnly);
		// The initial state comes from Utils.getWiFiState while changes go under wifi_only, so the
		// box shows the saved choice only if both use the same key.
		chkWifiOnly.setChecked(Utils.getWiFiState(getActivity()));
		chkWifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.setPref(getActivity(), "wifi_only", isChecked);
			}
		});
		
		chkAutoSync = (CheckBox) findViewById(R.id.chkAutoSync);
		chkAutoSync.setChecked(Utils.getAutoSyncState(getActivity()));
		chkAutoSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.setPref(getActivity(), "auto_sync", isChecked);
			}
		});
		// Runs last so the login row views found above are already set when setLoggedIn relabels
		// them.
		initDropbox();
	}

	/**
	 * Click handler for the whole auto-record row. setChecked fires the listener installed in
	 * init, which already saves auto_rec and stops EventHandleService when the box is cleared; the
	 * setPref below writes the same value again.
	 */
	public void onClickRecordCall(View v){
		chkAutoRecording.setChecked(!chkAutoRecording.isChecked());
		Utils.setPref(getActivity(), "auto_rec", chkAutoRecording.isChecked());
	}

	/**
	 * This and the next two row handlers work the same way: flip the box, whose listener saves it,
	 * then store the new state once more.
	 */
	public void onClickAutoSync(View v){
		chkAutoSync.setChecked(!chkAutoSync.isChecked());
		Utils.setPref(getActivity(), "auto_sync", chkAutoSync.isChecked());
	}
	public void onClickNotify(View v){
		chkShowNotify.setChecked(!chkShowNotify.isChecked());
		Utils.setPref(getActivity(), "show_notify", chkShowNotify.isChecked());
	}

	public void onClickWiFiOnly(View v){
		chkWifiOnly.setChecked(!chkWifiOnly.isChecked());
		Utils.setPref(getActivity(), "wifi_only", chkWifiOnly.isChecked());
	}
	
	/**
	 * Only a toast results unless checkAppKeySetup passes. An unlinked session starts OAuth; a
	 * linked one asks for confirmation before unlinking.
	 */
	public void onClickDropboxLogin(View v){
		if(checkAppKeySetup()){
			if(!dropboxUtil.mApi.getSession().isLinked()){
				login();
			} else {
				Utils.showDialog(getActivity(), "Are you sure?", "Dropbox account will be unlinked. Do you want to continue?", "Yes", "No", new View.OnClickListener() {
					
					// Both buttons cast their view's tag to Dialog, so they depend on
					// Utils.showDialog tagging each button with its dialog.
					@Override
					public void onClick(View v) {
						((Dialog)v.getTag()).dismiss();
						// Unlinks first, then relabels the row so it offers Login again.
						dropboxUtil.logOut();
						setLoggedIn(false);
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((Dialog)v.getTag()).dismiss();
					}
				}, false);
			}
		}
	}
	
	/**
	 * Starts an upload only when the session is linked and no DropboxUploadService is already
	 * running, so taps made during an upload are ignored. The file list travels as a JSON string
	 * under queue_item, so the service has to parse it back with the same ArrayList<File> type.
	 */
	public void onClickDropboxSync(View v){
		if(dropboxUtil.mApi.getSession().isLinked()){
			if(!Utils.isServiceRunning(getActivity(), DropboxUploadService.class.getName())){
				ArrayList<CallRec> recCallList = Utils.getRecCallList(getActivity(),false,false);
				ArrayList<File> queue = new ArrayList<File>();
				// Only each record's file is queued; an empty recording list still starts the
				// service, with the JSON text [] as its queue.
				for (int i = 0; i < recCallList.size(); i++) {queue.add(recCallList.get(i).file);}
				Intent service = new Intent(getActivity(), DropboxUploadService.class);
				service.putExtra("queue_item",new Gson().toJson(queue, new TypeToken<ArrayList<File>>(){}.getType()));
				startService(service);
			}
		} else {
			Toast.makeText(getActivity(), "You need to login first", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the Dropbox sign-in flow outside this activity; the result is picked up in onResume
	 * when the user returns.
	 */
	private void login(){
		dropboxUtil.mApi.getSession().startOAuth2Authentication(getActivity());
	}
	
	private void initDropbox(){
		dropboxUtil = new DropboxUtil(getActivity());
		dropboxUtil.init();
		// Labels the row from whatever session state dropboxUtil.init set up.
		setLoggedIn(dropboxUtil.mApi.getSession().isLinked());
	}

	@Override
	public void onResume() {
		super.onResume();
		AndroidAuthSession session = dropboxUtil.mApi.getSession();
		// Completes the Dropbox authentication started from this activity
		if (session.authenticationSuccessful()) {
			// finishAuthentication throws IllegalStateException when the returned authentication
			// can't be completed; the catch turns that into a toast and leaves the row label
			// unchanged.
			try {
				// Mandatory call to complete the auth
				session.finishAuthentication();
				//store logged in credentials...
				dropboxUtil.getDropboxCredential().storeAuth(session);
				setLoggedIn(true);
			} catch (IllegalStateException e) {
				showToast("Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
			}
		}
	}
	private void setLoggedIn(boolean flag){
		if(!flag){
			tvSettDropLoginKey.setText("Login");
			tvSettDropLoginDesc.setText("Login to Dropbox");
		} else {
			tvSettDropLoginKey.setText("Logout");
			tvSettDropLoginDesc.setText("Logout from Dropbox");
		}
	}
	private boolean checkAppKeySetup() {
		String appKey = "CHANGE_ME";
		String appSecret = "CHANGE_ME";
		// Check to make sure that we have a valid app key
		if (appKey.startsWith("CHANGE")
				|| appSecret.startsWith("CHANGE")) {
			showToast("You must apply for an app key and secret from developers.dropbox.com, and add them here before trying it.");
			return false;
		}

		// Check if the app has set up its manifest properly.
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		String scheme = "db-" + appKey;
		String uri = scheme + "://" + 1 + "/test";
		testIntent.setData(Uri.parse(uri));
		PackageManager pm = getPackageManager();
		if (pm.queryIntentActivities(testIntent, 0).size() == 0) {
			showToast("URL scheme in your app's "
					+ "manifest is not set up correctly. You should have a "
					+ "com.dropbox.client2.android.AuthActivity with the "
					+ "scheme: " + scheme);
			return false;
		}

		return true;
	}

	private void showToast(String msg) {
		Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		error.show();
	}
	/**
	 * Builds a title-less dialog listing data; a tap closes it, shows the picked label on tv and
	 * saves it under the key that belongs to tv. The key is chosen by comparing tv by reference
	 * with the four spi fields, so any other TextView gets only its text changed.
	 */
	private void showSpinner(final String data[], final TextView tv){
		final Dialog dialog = new Dialog(this);
		Window window = dialog.getWindow();
		// requestWindowFeature must run before setContentView, or the framework throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.spinner);
		// A transparent window background lets the spinner layout's own shape show in place of the
		// default dialog frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, data);
		ListView lv = (ListView) window.findViewById(R.id.lvEasyRecharge);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				dialog.dismiss();
				tv.setText(data[position]);
				if(tv == spiAudioSource)
					Utils.setPref(getActivity(), "audio_source", data[position]);
				if(tv == spiDefaultMode)
					Utils.setPref(getActivity(), "def_mode", data[position]);
				if(tv == spiFileType)
					Utils.setPref(getActivity(), "file_type", data[position]);
				if(tv == spiInboxSize)
					Utils.setPref(getActivity(), "inbox_size", data[position]);
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed, which finishes the activity.
		initInterstitialAd();
		super.onBackPressed();
	}
}
