/*
 * Tests Utils helpers against TestPhone's data, its recordings folder and the app's preferences.
 * They cover building the recording list from file names, the day bounds given by parse, trimming
 * the folder to the inbox size, the decision to record, and blacklist matching.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;

import com.soltenex.callrecorder01.TestPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestPhone.install();
	}

	@Test
	public void recCallListReadsNumberAndCallLogIdFromRecordingNames() throws Exception {
		TestPhone.contact(1, "Alice", "5551111111");
		// The calls are inserted out of date order, so the list order must come from the call
		// dates.
		TestPhone.call(8, "5551111111", 2000, 10);
		TestPhone.call(7, "5551111111", 1000, 10);
		// An uppercase extension and text after the id still tie this file to call 8.
		TestPhone.recording("5551111111_8_old.WAV");
		TestPhone.recording("5551111111_7.amr");
		TestPhone.recording("5552222222_99.mp3");
		TestPhone.recording("5554444444_98.3gp");
		TestPhone.recording("5555555555_97.mp4");
		TestPhone.recording("nocalllogid.amr");
		TestPhone.recording("5553333333_9.txt");
		ArrayList<CallRec> list = Utils.getRecCallList(context, false, true);
		// Seven files give five rows: the two tied to call-log rows, then three without call
		// details.
		assertEquals(5, list.size());
		// Newest call first, then the records without call details
		assertEquals("Alice", list.get(0).title);
		assertEquals(8, list.get(0).callDet._id);
		assertEquals(7, list.get(1).callDet._id);
		ArrayList<String> unknown = new ArrayList<String>();
		for (CallRec rec : list.subList(2, 5)) {
			assertNull(rec.callDet);
			unknown.add(rec.title);
		}
		assertTrue(unknown.contains("5552222222"));
	}

	@Test
	public void parseTakesTheDayFromItsFirstToItsLastSecond() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Mode 0 moves the time to the day's first second, and mode 1 to its last.
		assertEquals("2026-12-15 00:00:00", format.format(Utils.parse("2026-12-15 15:30:20", "yyyy-MM-dd HH:mm:ss", 0)));
		assertEquals("2026-12-15 23:59:59", format.format(Utils.parse("2026-12-15 09:10:11", "yyyy-MM-dd HH:mm:ss", 1)));
	}

	@Test
	public void inboxKeepsTheNewestRecordings() throws Exception {
		Utils.setPref(context, "inbox_size", "2");
		File oldest = TestPhone.recording("1_1.amr");
		File middle = TestPhone.recording("2_2.3gp");
		File newest = TestPhone.recording("3_3.wav");
		File note = TestPhone.recording("notes.txt");
		// Only recordings count toward the limit: with a size of 2, the oldest of the three goes,
		// while notes.txt stays though its time is the oldest.
		oldest.setLastModified(1000000);
		middle.setLastModified(2000000);
		newest.setLastModified(3000000);
		note.setLastModified(0);
		Utils.maintainInboxSize(context);
		assertFalse(oldest.exists());
		assertTrue(middle.exists() && newest.exists() && note.exists());
	}

	@Test
	public void canRecordFollowsAutoRecordAndMode() {
		Utils.addToBlackList(context, new BlackList(context, "+1 555-123-4567"));
		// By default even a blacklisted number is recorded. Ignore Contacts skips only listed
		// numbers, Ignore All skips every number, and auto_rec off stops recording whatever the
		// mode.
		assertTrue(Utils.canRecord(context, "5551234567"));
		Utils.setPref(context, "def_mode", "Ignore Contacts");
		assertFalse(Utils.canRecord(context, "5551234567"));
		assertTrue(Utils.canRecord(context, "5559999999"));
		Utils.setPref(context, "def_mode", "Ignore All");
		assertFalse(Utils.canRecord(context, "5559999999"));
		Utils.setPref(context, "def_mode", "Record All");
		Utils.setPref(context, "auto_rec", false);
		assertFalse(Utils.canRecord(context, "5559999999"));
	}

	@Test
	public void blackListMatchesNormalisedNumbers() {
		Utils.addToBlackList(context, new BlackList(context, "+1 555-123-4567"));
		// The stored "+1 555-123-4567" matches with the country code or with spaces, but not with
		// a different last digit.
		assertTrue(Utils.isBlackListed(context, "+15551234567"));
		assertTrue(Utils.isBlackListed(context, "555 123 4567"));
		assertFalse(Utils.isBlackListed(context, "5551234568"));
	}
}
