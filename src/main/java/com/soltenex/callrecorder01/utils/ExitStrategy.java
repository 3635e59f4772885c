/*
 * Keeps one static deadline in uptime milliseconds, shared by all callers. For example,
 * startExitDelay(2000) at uptime 10000 makes canExit true until 12000. Uptime ignores wall-clock
 * changes and does not advance during deep sleep.
 */
package com.soltenex.callrecorder01.utils;

import android.os.SystemClock;

/**
 * Back-twice-to-exit: canExit() holds only inside the window that startExitDelay opens.
 */
public class ExitStrategy {
	private static long exitUntil;

	public static boolean canExit() {
		return SystemClock.uptimeMillis() < exitUntil;
	}

	public static void startExitDelay(long delayMillis) {
		exitUntil = SystemClock.uptimeMillis() + delayMillis;
	}
}
