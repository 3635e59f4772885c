/*
 * Uploads recordings to Dropbox in the background. onStartCommand either raises the cancel flag
 * or, when no worker exists, decodes the queue and starts one thread that runs upload. The
 * volatile cancelled flag is the only channel from later commands to that thread. upload sends
 * each file in turn, overwriting by name at the Dropbox root, and updates a progress notification
 * from the upload callback. It checks the flag only between files, then replaces the progress
 * notification with a count and stops the service.
 */
package com.soltenex.callrecorder01.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dropbox.client2.ProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltenex.callrecorder01.R;
import com.soltenex.callrecorder01.UploadCancelActivity;
import com.soltenex.callrecorder01.utils.DropboxUtil;
import com.soltenex.callrecorder01.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Uploads the files of "queue_item" (a JSON list of File) to Dropbox one by one on a worker
 * thread, under an ongoing notification whose tap opens UploadCancelActivity. "cancel" stops it
 * before the next file. At the end a notification tells how many were uploaded.
 */
public class DropboxUploadService extends Service {
	static final int NOTIFY_PROGRESS = 1002;
	static final int NOTIFY_DONE = 1003;
	/**
	 * Volatile because onStartCommand writes it on the main thread while the worker thread reads
	 * it.
	 */
	volatile boolean cancelled;
	/**
	 * Set once per service instance; while it is non-null, a new queue is ignored rather than
	 * started alongside.
	 */
	Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("cancel")) {
			cancelled = true;
			Utils.cancelNotification(this, NOTIFY_PROGRESS);
			// With no worker running, nothing else would stop the service, so a cancel on its own
			// ends it here.
			if (worker == null)
				stopSelf();
		} else if (intent != null && intent.hasExtra("queue_item") && worker == null) {
			// The extra must be Gson's JSON for a list of File, as EventHandleService and the
			// tests build it.
			final ArrayList<File> queue = new Gson().fromJson(intent.getStringExtra("queue_item"), new TypeToken<ArrayList<File>>(){}.getType());
			worker = new Thread() {
				@Override
				public void run() {
					upload(queue);
				}
			};
			worker.start();
		}
		return START_NOT_STICKY;
	}

	private void upload(ArrayList<File> queue) {
		DropboxUtil dropboxUtil = new DropboxUtil(this);
		dropboxUtil.init();
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, UploadCancelActivity.class), 0));
		int uploaded = 0;
		// The flag is checked before each file: with queue [a, b], a cancel during a lets a finish
		// and skips b.
		for (int i = 0; i < queue.size() && !cancelled; i++) {
			File file = queue.get(i);
			builder.setContentTitle("Uploading " + (i + 1) + "/" + queue.size()).setContentText(file.getName()).setProgress(100, 0, false);
			manager.notify(NOTIFY_PROGRESS, builder.build());
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					// Uploads to "/" plus the bare file name, so files with the same name from
					// different folders overwrite each other's copy.
					dropboxUtil.mApi.putFileOverwrite("/" + file.getName(), in, file.length(), new ProgressListener() {
						@Override
						public void onProgress(long bytes, long total) {
							if (!cancelled) {
								// Percent of bytes sent: 512 of 2048 gives 25. Math.max keeps a
								// zero total from dividing by zero.
								builder.setProgress(100, (int) (100 * bytes / Math.max(total, 1)), false);
								manager.notify(NOTIFY_PROGRESS, builder.build());
							}
						}
					});
					// Counted only when putFileOverwrite returns without throwing; a failed file
					// is logged and the loop moves on to the next.
					uploaded++;
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after a cancel too, so the done notification reports how many files finished before
		// it.
		Utils.cancelNotification(this, NOTIFY_PROGRESS);
		Utils.generateNotification(this, NOTIFY_DONE, "Dropbox sync", uploaded + " recording(s) uploaded");
		stopSelf();
	}
}
