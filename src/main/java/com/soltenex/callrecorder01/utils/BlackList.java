/*
 * Pairs an ignored number with the contact name that Utils.getContactName returns when the entry
 * is built.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;

/**
 * A number that "Ignore Contacts" leaves out, with its contact name. Stored as JSON.
 */
public class BlackList {
	public String number;
	public String name;

	public BlackList(Context context, String number) {
		this.number = number;
		this.name = Utils.getContactName(context, number);
	}
}
