/*
 * Exercises Dropbox login, logout, sync and cancel under Robolectric. Each test gets a new temp
 * folder passed as the "dropbox.folder" system property, and upload checks expect the copies to
 * land there. Tokens are written straight into preferences under the key DropboxCredential uses.
 * Upload tests run the service's worker thread for real and poll with TestPhone.waitUntil until
 * the service stops itself.
 */
package com.soltenex.callrecorder01;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.soltenex.callrecorder01.services.DropboxUploadService;
import com.soltenex.callrecorder01.utils.Constant;
import com.soltenex.callrecorder01.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
	Context app = RuntimeEnvironment.getApplication();
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	File account;

	@Before
	public void setUp() throws Exception {
		TestPhone.install();
		account = Files.createTempDirectory("dropbox").toFile();
		System.setProperty("dropbox.folder", account.getPath());
	}

	/**
	 * Finds the first view showing the label and clicks its parent, so the label must sit directly
	 * inside the clickable row.
	 */
	static void tapRow(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}

	@Test
	public void loginStaysBehindTheAppKeyCheck() throws Exception {
		SettingActivity settings = SettingActivityTest.open();
		assertEquals("Login", SettingActivityTest.text(settings, R.id.tvSettDropLoginKey));
		tapRow(settings, "Login");
		// The app key check stops login with a toast, and no activity is started.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must apply for an app key"));
		assertNull(shadowOf(settings).getNextStartedActivity());
		tapRow(settings, "Sync now");
		assertEquals("You need to login first", ShadowToast.getTextOfLatestToast());
		// Without a token, Sync now starts no upload service.
		assertNull(shadowOf(settings).getNextStartedService());
	}

	@Test
	public void storedTokenLinksUntilLogout() throws Exception {
		// A stored token alone is enough for Settings to treat Dropbox as linked and show Logout.
		Utils.setPref(app, "dropbox_token", "token");
		SettingActivity settings = SettingActivityTest.open();
		assertEquals("Logout", SettingActivityTest.text(settings, R.id.tvSettDropLoginKey));
		// The unlink dialog's "Yes" runs this; the app key check keeps the dialog itself out of reach.
		settings.dropboxUtil.logOut();
		assertFalse(settings.dropboxUtil.mApi.getSession().isLinked());
		assertNull(Utils.getPref(app, "dropbox_token", (String) null));
		// A fresh Settings screen reads the cleared token and shows Login again.
		assertEquals("Login", SettingActivityTest.text(SettingActivityTest.open(), R.id.tvSettDropLoginKey));
	}

	@Test
	public void syncUploadsEveryRecording() throws Exception {
		Utils.setPref(app, "dropbox_token", "token");
		SettingActivity settings = SettingActivityTest.open();
		File first = TestPhone.recording("5551111111_7.amr");
		File second = TestPhone.recording("5552222222_8.wav");
		tapRow(settings, "Sync now");
		Intent upload = shadowOf(settings).getNextStartedService();
		// Flags 0 and start id 1; this start command decodes the queue and launches the worker
		// thread.
		DropboxUploadService service = Robolectric.buildService(DropboxUploadService.class, upload).create().startCommand(0, 1).get();
		TestPhone.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		// Compares each local recording byte for byte with its copy, which is found in the account
		// folder by name alone.
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(account, first.getName()).toPath()));
		assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(account, second.getName()).toPath()));
		// The progress notification has been cancelled, so the done notification is the only one
		// left, carrying the count of 2.
		assertEquals("2 recording(s) uploaded", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void cancelStopsTheUploadBeforeTheNextFile() throws Exception {
		Utils.setPref(app, "dropbox_token", "token");
		// A pipe holds the upload at its first file until the test writes to it.
		File held = new File(Constant.PATH, "5551111111_7.amr");
		new File(Constant.PATH).mkdirs();
		// Needs the mkfifo command on the host. Reading the pipe blocks until the test writes to
		// it, which holds the worker on the first file.
		new ProcessBuilder("mkfifo", held.getPath()).start().waitFor();
		File next = TestPhone.recording("5552222222_8.amr");
		// Gson serializes this list, and the service reads it back as an ArrayList of File.
		Intent upload = new Intent(app, DropboxUploadService.class).putExtra("queue_item", new Gson().toJson(Arrays.asList(held, next)));
		ServiceController<DropboxUploadService> controller = Robolectric.buildService(DropboxUploadService.class, upload).create().startCommand(0, 1);
		// One notification means the worker has posted progress for the first file and is blocked
		// on the pipe.
		TestPhone.waitUntil(() -> notifications.size() == 1);

		Notification progress = notifications.getAllNotifications().get(0);
		// Opens the cancel screen from the notification's own content intent, as a tap would.
		UploadCancelActivity dialog = Robolectric.buildActivity(UploadCancelActivity.class, shadowOf(progress.contentIntent).getSavedIntent()).setup().get();
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertTrue(dialog.isFinishing());
		// Sends the intent the dialog started into the same service instance, so it sets the
		// running worker's flag.
		controller.withIntent(shadowOf(dialog).getNextStartedService()).startCommand(0, 2);
		// The cancel removes the progress notification at once, while the first file is still
		// held.
		assertEquals(0, notifications.size());

		// Writing one byte and closing the pipe lets the held upload finish; the loop then sees
		// the flag and skips the second file.
		FileOutputStream out = new FileOutputStream(held);
		out.write(1);
		out.close();
		TestPhone.waitUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
		// The held file was already under way, so it still arrives; the next file never starts.
		assertTrue(new File(account, held.getName()).exists());
		assertFalse(new File(account, next.getName()).exists());
	}
}
