/*
 * Serves the phone's call log and contacts to the app's queries from a shared static in-memory
 * SQLite database, through one provider instance registered under both authorities, and records
 * each cursor it hands out. install() must run before call() and contact(), since it replaces that
 * database; it also empties the recordings folder that recording() writes into. waitUntil() pumps
 * the main looper for results that worker threads post back.
 */
package com.soltenex.callrecorder01;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.soltenex.callrecorder01.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's call log and contacts as a test provides them, and an empty recordings folder.
 */
public class TestPhone extends ContentProvider {
	static SQLiteDatabase db;

	public static void install() {
		// Closes the previous test's database, so each install starts from an empty one.
		if (db != null)
			db.close();
		db = SQLiteDatabase.create(null);
		cursors.clear();
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, has_phone_number TEXT)");
		TestPhone provider = Robolectric.setupContentProvider(TestPhone.class, CallLog.AUTHORITY);
		// The same instance also answers contacts lookups.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles gives null when the folder is missing, which the loop allows.
		File[] old = new File(Constant.PATH).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
	}

	public static void call(long id, String number, long date, long duration) {
		// Every call is logged as outgoing (CallLog.Calls.OUTGOING_TYPE is 2), with no cached
		// name.
		db.execSQL("INSERT INTO calls VALUES (?, ?, NULL, 2, ?, ?)", new Object[]{id, number, date, duration});
	}

	public static void contact(long id, String name, String number) {
		// A null number marks the contact as having no phone.
		db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, ?)", new Object[]{id, name, number, number == null ? "0" : "1"});
	}

	public static File recording(String name) throws IOException {
		new File(Constant.PATH).mkdirs();
		File file = new File(Constant.PATH, name);
		FileOutputStream out = new FileOutputStream(file);
		// Each file holds its own name, so it is never empty.
		out.write(name.getBytes());
		out.close();
		return file;
	}

	/** Runs the main looper until the condition holds, for work handed on by worker threads. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of 10 ms sleep plus 10 ms of looper time, about 5 s, before the
		// assertion below fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Every cursor handed out since install(), to check that the app closes them. */
	public static final List<Cursor> cursors = new ArrayList<Cursor>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Cursor cursor = find(uri, projection, selection, args, sortOrder);
		if (cursor != null)
			cursors.add(cursor);
		return cursor;
	}

	Cursor find(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// Any call-log URI queries the calls table with the caller's projection, selection and
		// order.
		if (uri.getAuthority().equals(CallLog.AUTHORITY))
			return db.query("calls", projection, selection, args, null, null, sortOrder);
		// The number is the path's second segment and must match exactly, with no normalising.
		if (path.get(0).equals("phone_lookup"))
			return db.rawQuery("SELECT _id, display_name FROM contacts WHERE number = ?", new String[]{path.get(1)});
		// Serves the number as data1, the column of a phone-number data row; the caller's
		// selection is ignored and its args bind to the contact _id.
		if (path.get(0).equals("data"))
			return db.rawQuery("SELECT number AS data1 FROM contacts WHERE _id = ? AND number IS NOT NULL", args);
		// Any other two-segment path, such as a contact URI with its id, gives the whole row.
		if (path.size() == 2)
			return db.rawQuery("SELECT * FROM contacts WHERE _id = ?", new String[]{path.get(1)});
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes change nothing; rows come only from call() and contact().
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
