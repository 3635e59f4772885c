/*
 * Checks the settings screen reached from the main screen's header icon. Each picker opens a
 * dialog list whose chosen row is shown and stored. Each switch row or box flips a stored
 * preference, and the policy link opens the policy screen. Values are read back through Utils, so
 * the tests cover what the rest of the app sees.
 */
package com.soltenex.callrecorder01;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soltenex.callrecorder01.services.EventHandleService;
import com.soltenex.callrecorder01.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		TestPhone.install();
	}

	/** Opens the next screen that the activity started. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the oldest start off the queue, so callers must drain earlier starts first.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Settings as the main screen's header icon opens them. */
	public static SettingActivity open() throws Exception {
		// Zero rows are expected, because install left the recordings folder empty.
		MainActivity main = MainActivityTest.start(0);
		// Drains the splash start so next() finds the settings screen.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.imgSetting).performClick();
		return next(main, SettingActivity.class);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void pick(SettingActivity settings, int id, String choice) {
		settings.findViewById(id).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvEasyRecharge);
		// Clicks the row equal to choice; if none matches, the check below fails.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(choice))
				list.performItemClick(null, i, i);
		assertEquals(choice, text(settings, id));
	}

	@Test
	public void pickersStoreTheirChoices() throws Exception {
		SettingActivity settings = open();
		assertEquals("Mic", text(settings, R.id.spiAudioSource));
		pick(settings, R.id.spiAudioSource, "Voice Call");
		pick(settings, R.id.spiDefaultMode, "Ignore Contacts");
		pick(settings, R.id.spiFileType, "WAV");
		pick(settings, R.id.spiInboxSize, "20");
		assertEquals("Voice Call", Utils.getAudioSource(settings));
		assertEquals("Ignore Contacts", Utils.getDefaultMode(settings));
		// The choice is shown as WAV but stored in lowercase.
		assertEquals("wav", Utils.getFileType(settings));
		assertEquals("20", Utils.getInboxSize(settings));
	}

	@Test
	public void rowsAndBoxesFlipTheSwitches() throws Exception {
		SettingActivity settings = open();
		int[] boxes = {R.id.chkAutoRecording, R.id.chkShowNotidy, R.id.chkWifiOnly, R.id.chkAutoSync};
		String[] keys = {"auto_rec", "show_notify", "wifi_only", "auto_sync"};
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = (CheckBox) settings.findViewById(boxes[i]);
			assertTrue(box.isChecked());
			((View) box.getParent()).performClick();
			assertFalse(box.isChecked());
			// The default passed is always the opposite of the expected value, so each check
			// proves a stored value and not the fallback.
			assertFalse(Utils.getPref(settings, keys[i], true));
			box.performClick();
			assertTrue(Utils.getPref(settings, keys[i], false));
		}
		// At least one of the switches going off stops the event service.
		Intent stopped = shadowOf(settings).getNextStoppedService();
		assertEquals(EventHandleService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void privacyPolicyShowsThePolicy() throws Exception {
		SettingActivity settings = open();
		settings.findViewById(R.id.privacy_policy).performClick();
		PrivacyPolicy policy = next(settings, PrivacyPolicy.class);
		assertEquals(policy.getString(R.string.privacy), text(policy, R.id.privacy_policy_txt));
	}
}
