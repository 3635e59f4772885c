/*
 * Holds one entry's id, title and icon; title and icon are package-visible so QuickAction reads
 * them directly.
 */
package com.soltenex.callrecorder01.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu.
 */
public class ActionItem {
	private final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}
}
