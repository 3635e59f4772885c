/*
 * Copies each broadcast with its action and extras and retargets the copy at EventHandleService,
 * so the service sees the same state and number extras.
 */
package com.soltenex.callrecorder01.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every phone-state and outgoing-call broadcast to EventHandleService.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, EventHandleService.class));
	}
}
