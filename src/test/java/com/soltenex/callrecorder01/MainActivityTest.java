/*
 * Runs the main screen under Robolectric against TestPhone's call log, contacts and recording
 * files, whose names carry a number and a call-log id. start() launches whatever the manifest
 * marks as launcher and pumps the main looper until the adapter holds the expected rows, since the
 * list is filled by work handed on from worker threads. The tests check the row order, that
 * cursors get closed, the splash on launch and reload, double back to exit, and each row's share
 * and delete menu.
 */
package com.soltenex.callrecorder01;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * These are the recordings of calls 7 and 8; the later date of call 8 makes it the top row.
	 */
	File older, newer;

	@Before
	public void setUp() throws Exception {
		// Must come first, because it replaces the database, clears the cursor record and empties
		// the recordings folder, so no test sees another's data.
		TestPhone.install();
		TestPhone.contact(1, "Alice", "5551111111");
		TestPhone.contact(2, "Bob", "5552222222");
		TestPhone.call(7, "5551111111", 1000000, 30);
		TestPhone.call(8, "5552222222", 2000000, 45);
		older = TestPhone.recording("5551111111_7.amr");
		newer = TestPhone.recording("5552222222_8.amr");
	}

	/** Starts the manifest's launcher entry, as a phone does, and waits for its list. */
	public static MainActivity start(int rows) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the class from the manifest, rather than naming MainActivity, makes the cast
		// below fail if the launcher entry points elsewhere.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		// Fails after about 5 s of polling if the adapter never reaches this count.
		TestPhone.waitUntil(() -> main.adapter.getCount() == rows);
		return main;
	}

	@Test
	public void launcherListsRecordingsNewestFirstUnderTheSplash() throws Exception {
		MainActivity main = start(2);
		assertEquals("Bob", main.adapter.getItem(0).title);
		assertEquals(8, main.adapter.getItem(0).callDet._id);
		assertEquals("Alice", main.adapter.getItem(1).title);
		// Every cursor the provider handed out while loading must be closed by now.
		for (Cursor cursor : TestPhone.cursors)
			assertTrue(cursor.isClosed());

		// Launching the main screen starts the splash, so the splash heads the queue of started
		// activities.
		Intent splashIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		// Frames only as the clock moves, or Robolectric runs the disc's turn through, 6 s
		ShadowChoreographer.setPaused(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		final ArrayList<String> shown = new ArrayList<String>();
		// Collects every text the progress line shows, since only the last one could be read
		// afterwards.
		splash.tvProgress.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		// Reload fills the list again while the splash shows each title and then its closing
		// message.
		main.findViewById(R.id.imgReload).performClick();
		TestPhone.waitUntil(() -> shown.contains("Almost done.."));
		assertTrue(shown.contains("Alice") && shown.contains("Bob"));
		assertEquals(2, main.adapter.getCount());
		assertNotNull(splash.findViewById(R.id.imageView1).getAnimation());

		// Back does not close the splash at once; it is finishing only after 3 s of looper time.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		MainActivity main = start(2);
		// A first back only shows the exit message.
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
		// After 4 s the first press has lapsed, so the next back only warns again and the one
		// straight after it exits.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Opens a row's more menu and clicks the popup entry with that text; found.get(0) throws if no
	 * entry matches, and the popup must close after the click.
	 */
	static void tapMenu(MainActivity main, int row, String item) {
		ListView list = (ListView) main.findViewById(R.id.lvCallList);
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.imgMore).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		ArrayList<View> found = new ArrayList<View>();
		popup.getContentView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void moreMenuSharesAndDeletes() throws Exception {
		// No call-log row 77: listed by its number, without details
		File orphan = TestPhone.recording("5558884004_77.wav");
		MainActivity main = start(3);
		// Drops the splash start so the next started activity read is the share chooser.
		shadowOf(main).getNextStartedActivity();
		int row = 0;
		// Finds the orphan's row, the one without call details; the loop runs off the list if no
		// such row exists.
		while (main.adapter.getItem(row).callDet != null)
			row++;
		tapMenu(main, row, "Share");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(orphan), send.getParcelableExtra(Intent.EXTRA_STREAM));

		tapMenu(main, row, "Delete");
		// Cancel keeps the file, and the second attempt confirms, deletes it and drops the row.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		assertTrue(orphan.exists());
		tapMenu(main, row, "Delete");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertFalse(orphan.exists());
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(2, main.adapter.getCount());

		// The older call's file is removed behind the app's back; row 1 is that call, so the
		// confirmed delete fails and the row stays.
		older.delete();
		shadowOf(main.getMainLooper()).idle();
		tapMenu(main, 1, "Delete");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertEquals("Failed to delete", ShadowToast.getTextOfLatestToast());
		assertEquals(2, main.adapter.getCount());
	}
}
