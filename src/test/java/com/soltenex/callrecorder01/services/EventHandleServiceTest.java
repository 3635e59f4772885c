/*
 * Sends phone broadcasts the way the system does and checks what EventHandleService makes of them.
 * phone() sends the broadcast and runs the main looper so the manifest's receiver hands it on. It
 * then asserts that the service was started and feeds that start to one service instance, kept for
 * the rest of the test. Recorder state therefore carries from ringing or dialling through off-hook
 * to idle.
 */
package com.soltenex.callrecorder01.services;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.soltenex.callrecorder01.R;
import com.soltenex.callrecorder01.SettingActivity;
import com.soltenex.callrecorder01.SettingActivityTest;
import com.soltenex.callrecorder01.TestPhone;
import com.soltenex.callrecorder01.utils.BlackList;
import com.soltenex.callrecorder01.utils.CallRec;
import com.soltenex.callrecorder01.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventHandleServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is null until the first broadcast; JUnit makes a fresh test object per test, so each
	 * test gets its own service.
	 */
	ServiceController<EventHandleService> controller;

	@Before
	public void setUp() {
		TestPhone.install();
	}

	/** A phone broadcast as the system sends it: the manifest's receiver hands it to the service. */
	void phone(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EventHandleService.class.getName(), started.getComponent().getClassName());
		if (controller == null)
			controller = Robolectric.buildService(EventHandleService.class, started).create();
		controller.withIntent(started).startCommand(0, 1);
	}

	static Intent state(String state) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	@Test
	public void recordsAnAllowedCallAndNamesItAfterTheCallLog() throws Exception {
		Utils.setPref(app, "audio_source", "Voice Call");
		Utils.setPref(app, "file_type", "3GP");
		Utils.setPref(app, "dropbox_token", "token");
		// A Dropbox token and a connected Wi-Fi network are in place before the call, and the test
		// expects an upload to start when the call ends.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		phone(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551111111"));
		phone(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
		EventHandleService service = controller.get();
		ShadowMediaRecorder recorder = shadowOf(service.recorder);
		// Source and format follow the stored preferences: Voice Call gives VOICE_CALL, and 3GP
		// gives THREE_GPP.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.VOICE_CALL, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		// Robolectric's recorder writes no file, so the test writes the recording's bytes itself.
		FileOutputStream out = new FileOutputStream(recorder.getOutputPath());
		out.write(new byte[]{1, 2, 3});
		out.close();

		// The call-log row exists only once the call has ended, so the file is named from a lookup
		// made at idle: number, underscore, call id and a lowercase extension.
		TestPhone.call(12, "5551111111", 5000, 60);
		phone(state(TelephonyManager.EXTRA_STATE_IDLE));
		assertNull(service.recorder);
		assertTrue(shadowOf(service).isStoppedBySelf());
		ArrayList<CallRec> list = Utils.getRecCallList(app, false, true);
		assertEquals("5551111111_12.3gp", list.get(0).file.getName());
		assertEquals(12, list.get(0).callDet._id);

		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(DropboxUploadService.class.getName(), upload.getComponent().getClassName());
		assertTrue(upload.getStringExtra("queue_item").contains("5551111111_12.3gp"));
	}

	@Test
	public void untickingRecordCallsDuringACallKeepsWhatWasRecorded() throws Exception {
		phone(state(TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5552222222"));
		phone(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
		EventHandleService service = controller.get();
		ShadowMediaRecorder recorder = shadowOf(service.recorder);
		// Even this empty file is later listed as the recording.
		new FileOutputStream(recorder.getOutputPath()).close();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		TestPhone.call(13, "5552222222", 5000, 20);

		SettingActivity settings = SettingActivityTest.open();
		((View) settings.findViewById(R.id.chkAutoRecording).getParent()).performClick();
		Intent stopped = shadowOf(settings).getNextStoppedService();
		assertEquals(EventHandleService.class.getName(), stopped.getComponent().getClassName());
		controller.destroy();
		// Destroying releases the recorder, clears the notification and keeps the file, named
		// after call 13 with amr as the extension when no file type is stored.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(0, shadowOf(notifications).size());
		ArrayList<CallRec> list = Utils.getRecCallList(app, false, true);
		assertEquals(1, list.size());
		assertEquals("5552222222_13.amr", list.get(0).file.getName());
	}

	@Test
	public void ignoredContactIsNotRecorded() {
		Utils.setPref(app, "def_mode", "Ignore Contacts");
		Utils.addToBlackList(app, new BlackList(app, "5551111111"));
		// The number arrives with a country code and spaces, yet still matches the list entry
		// stored without them.
		phone(state(TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+1 555 111 1111"));
		phone(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
		assertNull(controller.get().recorder);
	}
}
