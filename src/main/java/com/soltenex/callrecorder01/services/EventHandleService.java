/*
 * Turns phone-state broadcasts relayed by PhoneStateReceiver into recordings. Each start command
 * may set the number; an off-hook state then starts a MediaRecorder, and an idle state stops it
 * and the service. The fields number, recorder and file carry one call from start to end, and a
 * non-null recorder marks a call in progress. After a stop, the file gets its final name and the
 * folder is trimmed. If auto sync and the chosen network allow and Dropbox is linked, a one-file
 * queue goes to DropboxUploadService.
 */
package com.soltenex.callrecorder01.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltenex.callrecorder01.utils.CallDet;
import com.soltenex.callrecorder01.utils.DropboxUtil;
import com.soltenex.callrecorder01.utils.Utils;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Records calls. When a call goes off-hook and Utils.canRecord allows its number, it records;
 * when the call ends, it names the file <number>_<callLogId>.<ext>, trims the folder to the inbox
 * size, queues the file for Dropbox when auto sync allows, and stops itself.
 */
public class EventHandleService extends Service {
	static final int NOTIFY_RECORDING = 1001;
	String number;
	MediaRecorder recorder;
	/**
	 * Path of the current recording; stopRecording renames it, and that final path is the one
	 * queued for upload.
	 */
	File file;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no phone state to act on.
		if (intent == null)
			return START_NOT_STICKY;
		// The number of the call being recorded stays until it ends.
		if (recorder == null && intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) != null)
			number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		// When both extras are present, the incoming number wins because it is read second.
		if (recorder == null && intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null)
			number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// Without a number there is nothing to check with canRecord or to name the file by, so
			// the call goes unrecorded.
			if (recorder == null && number != null && Utils.canRecord(this, number))
				startRecording();
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			if (recorder != null)
				stopRecording();
			// Stops the service on every idle state, whether or not anything was recorded, so the
			// next call starts with fresh fields.
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stopped from outside during a call (Settings unticks "Record calls"): keeps what was recorded.
	 */
	@Override
	public void onDestroy() {
		if (recorder != null)
			stopRecording();
		super.onDestroy();
	}

	/**
	 * Maps the stored audio source name to MediaRecorder.AudioSource; "Mic" and anything else give
	 * MIC.
	 */
	static int getAudioSource(String name) {
		// The match ignores case, so "voice call" also selects VOICE_CALL.
		if (name.equalsIgnoreCase("Voice Call"))
			return MediaRecorder.AudioSource.VOICE_CALL;
		if (name.equalsIgnoreCase("Voice UpLink"))
			return MediaRecorder.AudioSource.VOICE_UPLINK;
		if (name.equalsIgnoreCase("Voice DownLink"))
			return MediaRecorder.AudioSource.VOICE_DOWNLINK;
		return MediaRecorder.AudioSource.MIC;
	}

	private void startRecording() {
		String fileType = Utils.getFileType(this);
		// No underscore in the name until the call log id is known, so the list skips it.
		file = Utils.getOutputMediaFile(number + "." + fileType);
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(getAudioSource(Utils.getAudioSource(this)));
			// wav gets the default container and encoder; 3gp and every other type get AMR-NB
			// audio, in a 3GP or an AMR container.
			if (fileType.equals("wav")) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			} else {
				recorder.setOutputFormat(fileType.equals("3gp") ? MediaRecorder.OutputFormat.THREE_GPP : MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			recorder.setOutputFile(file.getPath());
			recorder.prepare();
			recorder.start();
			if (Utils.getPref(this, "show_notify", true))
				Utils.generateNotification(this, NOTIFY_RECORDING, "Recording call", number);
		} catch (Exception e) {
			// A failure anywhere from setAudioSource to start releases and clears the recorder, so
			// a later off-hook can try again and stopRecording never sees a half-built recorder.
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		try {
			// stop can throw when nothing usable was captured; the error is logged and the release
			// below still runs.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		Utils.cancelNotification(this, NOTIFY_RECORDING);

		ArrayList<CallDet> details = Utils.getCallDetails(this, number);
		// Names the file number_id.ext, using the id of the first row getCallDetails returns, or 0
		// when it returns none; for example, 5551111111.amr with row 7 becomes 5551111111_7.amr.
		File named = new File(file.getParent(), number + "_" + (details.isEmpty() ? 0 : details.get(0)._id) + "." + FilenameUtils.getExtension(file.getName()));
		// If the rename fails, file keeps its old path, and that path is what gets queued.
		if (file.renameTo(named))
			file = named;
		// Runs after the rename so the new file is counted under its final name.
		Utils.maintainInboxSize(this);

		// With the Wi-Fi-only setting on, a Wi-Fi connection is required; with it off, any
		// internet connection will do.
		if (Utils.getAutoSyncState(this) && (Utils.getWiFiState(this) ? Utils.isWiFiConnected(this) : Utils.isInternetConnected(this))) {
			DropboxUtil dropboxUtil = new DropboxUtil(this);
			dropboxUtil.init();
			if (dropboxUtil.mApi.getSession().isLinked()) {
				ArrayList<File> queue = new ArrayList<File>();
				queue.add(file);
				Intent service = new Intent(this, DropboxUploadService.class);
				service.putExtra("queue_item", new Gson().toJson(queue, new TypeToken<ArrayList<File>>(){}.getType()));
				startService(service);
			}
		}
	}
}
