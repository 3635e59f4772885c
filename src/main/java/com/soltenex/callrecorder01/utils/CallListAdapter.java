/*
 * Binds CallRec entries to call_row views, reusing recycled rows. The photo falls back to a
 * default icon. The number, date and duration lines are filled only when the recording has a call
 * log row. The more button's tag is the row's CallRec, so one shared listener can tell which
 * recording was tapped.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltenex.callrecorder01.R;

import java.util.Collection;

/**
 * Rows of recordings. The "more" control carries its CallRec as the tag and calls the listener.
 */
public class CallListAdapter extends ArrayAdapter<CallRec> {
	View.OnClickListener moreClickListener;

	public CallListAdapter(Context context, View.OnClickListener moreClickListener) {
		super(context, R.layout.call_row);
		this.moreClickListener = moreClickListener;
	}

	/**
	 * Replaces the rows, so a reload does not repeat them.
	 */
	@Override
	public void addAll(Collection<? extends CallRec> list) {
		// Clearing first makes every load a full replacement: adding three items twice leaves
		// three rows, not six.
		clear();
		super.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.call_row, parent, false);
		CallRec callRec = getItem(position);
		ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
		if (callRec.photo == null)
			imgPhoto.setImageResource(R.drawable.ic_contact);
		else
			imgPhoto.setImageBitmap(callRec.photo);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(callRec.title);
		// Left unset when there is no call log row. Duration is in seconds, so 75 shows as 01:15.
		if (callRec.callDet != null) {
			((TextView) convertView.findViewById(R.id.tvNumber)).setText(callRec.callDet.callNumber);
			((TextView) convertView.findViewById(R.id.tvDate)).setText(Utils.format(callRec.callDet.callDate, "dd MMM yyyy hh:mm a"));
			((TextView) convertView.findViewById(R.id.tvDuration)).setText(DateUtils.formatElapsedTime(callRec.callDet.callDuration));
		}
		View imgMore = convertView.findViewById(R.id.imgMore);
		// Tagged on every bind, so a recycled row reports the recording it now shows.
		imgMore.setTag(callRec);
		imgMore.setOnClickListener(moreClickListener);
		return convertView;
	}
}
