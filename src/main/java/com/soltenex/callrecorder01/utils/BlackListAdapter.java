/*
 * Fills black_list_row views with each entry's name and number, reusing recycled rows. A remove
 * click first drops the number from storage and then removes the entry from the adapter, which
 * refreshes the list.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltenex.callrecorder01.R;

/**
 * Rows of blacklisted numbers. The remove control drops the number from storage and the list.
 */
public class BlackListAdapter extends ArrayAdapter<BlackList> {

	public BlackListAdapter(Context context) {
		super(context, R.layout.black_list_row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.black_list_row, parent, false);
		final BlackList item = getItem(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.name);
		((TextView) convertView.findViewById(R.id.tvNumber)).setText(item.number);
		// Set again on every bind, so a recycled row's button removes the entry the row now shows.
		convertView.findViewById(R.id.imgRemove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.removeFromBlackList(getContext(), item.number);
				remove(item);
			}
		});
		return convertView;
	}
}
