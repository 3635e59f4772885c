/*
 * Drives the ignore list end to end under Robolectric. It opens the list from Settings and answers
 * the contact picker with contacts set up through TestPhone. It then checks the adapter and the
 * stored list after an add, a contact with no number, and a remove. pickContact clicks the add
 * control, takes the pick intent the activity started, and returns a result naming the contact id.
 */
package com.soltenex.callrecorder01;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.soltenex.callrecorder01.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

	static void pickContact(BlackListActivity blackList, long id) {
		blackList.findViewById(R.id.imgAddContact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(blackList).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Intent picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
		shadowOf(blackList).receiveResult(pick.intent, Activity.RESULT_OK, picked);
	}

	@Test
	public void pickedContactIsIgnoredUntilRemoved() throws Exception {
		TestPhone.install();
		TestPhone.contact(5, "Carol", "5553333333");
		TestPhone.contact(6, "Dave", null);
		SettingActivity settings = SettingActivityTest.open();
		settings.findViewById(R.id.llContactToIgnore).performClick();
		BlackListActivity blackList = SettingActivityTest.next(settings, BlackListActivity.class);
		// The list loads behind a progress dialog; the test waits for it to close so later checks
		// see the loaded data.
		TestPhone.waitUntil(() -> !blackList.progressDialog.isShowing());

		pickContact(blackList, 5);
		assertEquals(1, blackList.adapter.getCount());
		assertEquals("Carol", blackList.adapter.getItem(0).name);
		assertTrue(Utils.isBlackListed(blackList, "5553333333"));

		// Contact 6 has no number, so the pick is refused with a toast and the list keeps its one
		// entry.
		pickContact(blackList, 6);
		assertEquals("No number found", ShadowToast.getTextOfLatestToast());
		assertEquals(1, blackList.adapter.getCount());

		ListView list = (ListView) blackList.findViewById(R.id.lvCallList);
		// A ListView builds no rows by itself here; populateItems lays them out so the row's
		// remove button can be clicked.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.imgRemove).performClick();
		assertEquals(0, blackList.adapter.getCount());
		assertFalse(Utils.isBlackListed(blackList, "5553333333"));
	}
}
