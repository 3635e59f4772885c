/*
 * Opens a recording's detail screen the way the app does. It starts MainActivity with one
 * recording, skips the activity launched first, clicks row 0, and builds CallDetailActivity from
 * the intent that click starts. One test checks the header fields and drives play, pause, stop and
 * seek against Robolectric's media player. The other checks the fallbacks for an empty number and
 * a file that cannot be played.
 */
package com.soltenex.callrecorder01;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltenex.callrecorder01.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDetailActivityTest {

	static CallDetailActivity openFirstRow() throws Exception {
		MainActivity main = MainActivityTest.start(1);
		// Consumes the activity MainActivity starts at launch, so the next call returns the one
		// started by the row click.
		shadowOf(main).getNextStartedActivity();
		ListView list = (ListView) main.findViewById(R.id.lvCallList);
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CallDetailActivity.class, detail).setup().get();
	}

	static String text(CallDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheRecordingOpenedFromTheList() throws Exception {
		TestPhone.install();
		TestPhone.contact(1, "Alice", "5551111111");
		TestPhone.call(7, "5551111111", 1000000, 75);
		// The _7 suffix ties this file to call log row 7, added just above.
		File file = TestPhone.recording("5551111111_7.amr");
		// Registers the file with Robolectric's player as 120000 ms long; without this the file
		// counts as unplayable, which the second test relies on.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()), new ShadowMediaPlayer.MediaInfo(120000, 0));

		CallDetailActivity detail = openFirstRow();
		assertEquals("Alice", text(detail, R.id.tvCallDetName));
		assertEquals("5551111111", text(detail, R.id.tvCallDetNumber));
		assertEquals(Utils.format(1000000, "dd MMM yyyy hh:mm:ss a"), text(detail, R.id.tvCallDetTime));
		assertEquals("01:15", text(detail, R.id.tvCallDetDuration));
		assertEquals(View.VISIBLE, detail.imgController.getVisibility());
		// The seek bar counts seconds: 120000 ms gives a maximum of 120.
		assertEquals(120, detail.seekBar.getMax());
		assertTrue(detail.seekBar.isShown());

		detail.imgPlay.performClick();
		assertTrue(detail.mp.isPlaying());
		// Advances the main looper 5 seconds so the progress updates run; pausing then leaves the
		// bar at 5.
		shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(5));
		detail.imgPause.performClick();
		assertFalse(detail.mp.isPlaying());
		assertEquals(5, detail.seekBar.getProgress());

		MediaPlayer stopped = detail.mp;
		detail.imgStop.performClick();
		assertEquals(0, detail.seekBar.getProgress());
		// Stop replaces the player with a new one and sets the bar back to 0.
		assertNotSame(stopped, detail.mp);

		detail.seekBar.setProgress(60);
		shadowOf(detail.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(detail.seekBar);
		shadowOf(detail.getMainLooper()).idle();
		// Releasing the bar at 60 seeks the player to 60 seconds, which is 60000 ms.
		assertEquals(60000, detail.mp.getCurrentPosition());
	}

	@Test
	public void unknownNumberAndUnplayableFile() throws Exception {
		TestPhone.install();
		TestPhone.call(7, "", 1000000, 75);
		// No media info is registered for this file, so the player cannot load it and the controls
		// are hidden.
		TestPhone.recording("5551111111_7.amr");
		CallDetailActivity detail = openFirstRow();
		assertEquals("Unknown Number", text(detail, R.id.tvCallDetNumber));
		assertEquals(View.GONE, detail.imgController.getVisibility());
		assertFalse(detail.seekBar.isShown());
	}
}
