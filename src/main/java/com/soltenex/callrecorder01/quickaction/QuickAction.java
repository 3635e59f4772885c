/*
 * Builds a popup menu in code. The constructor makes a dark column with the arrow view above a
 * track whose orientation the caller picks, addActionItem appends one text view per item, and show
 * drops the window below an anchor. Each item's click handler keeps the index it was added at, so
 * reported positions match getActionItem. The listener is read at click time, so it may be set
 * before or after items are added.
 */
package com.soltenex.callrecorder01.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup menu by an anchor view. A tap on an item tells the listener its position and action
 * id, then closes the popup.
 */
public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout track;
	private final TextView arrow;
	private final PopupWindow window;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	/**
	 * @param orientation LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1)
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.DKGRAY);
		arrow = new TextView(context);
		arrow.setText("\u25B2");
		arrow.setTextColor(Color.WHITE);
		root.addView(arrow);
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		root.addView(track);
		// The last argument makes the window focusable so it takes touches; together with
		// setOutsideTouchable, a tap outside the window closes it.
		window = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// The position is the list size before adding, so items get 0, 1, 2 in the order they are
		// added.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView view = new TextView(context);
		view.setText(action.title);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 16, 24, 16);
		view.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, action.getActionId());
				// Closes the popup after every tap, whether or not a listener is set.
				window.dismiss();
			}
		});
		track.addView(view);
	}

	/**
	 * Throws IndexOutOfBoundsException for a position that has not been added.
	 */
	public ActionItem getActionItem(int position) {
		return actionItems.get(position);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void hideArrows() {
		arrow.setVisibility(View.GONE);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
