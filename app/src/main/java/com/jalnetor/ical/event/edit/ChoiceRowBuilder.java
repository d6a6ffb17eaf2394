/*
 * Fills a RelativeLayout with one row per attendee: a checkbox that starts checked and carries the
 * attendee as its tag, plus a single-line label to its right. Views get consecutive ids starting
 * just above the layout's own id. Each row is placed BELOW the previous row's checkbox id, so the
 * ids handed out by addCheckBox and addTextView are what chain the rows together.
 */
package com.jalnetor.ical.event.edit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.ical.model.Attendee2;

import java.util.List;

public class ChoiceRowBuilder {
	private final RelativeLayout layout;
	private final Context context;
	/**
	 * Next id to hand out. For example, a layout with id 100 gives the first checkbox 101, its
	 * name label 102, its email label 103 and the next row's checkbox 104.
	 */
	private int nextId;

	public ChoiceRowBuilder(Context context, RelativeLayout layout) {
		this.context = context;
		this.layout = layout;
		nextId = layout.getId() + 1;
	}

	private CheckBox addCheckBox(int uppersiblingId) {
		CheckBox checkBox = new CheckBox(context);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		// -1 marks the first row, which gets no BELOW rule and so sits at the top of the layout.
		if (uppersiblingId != -1)
			layout.addRule(RelativeLayout.BELOW, uppersiblingId);

		layout.setMargins(0, 0, 0, 5);
		checkBox.setLayoutParams(layout);
		checkBox.setId(nextId++);

		this.layout.addView(checkBox);
		return checkBox;
	}

	private TextView addTextView(int siblingId, int uppersiblingId) {
		TextView text = new TextView(context);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (uppersiblingId != -1)
			layout.addRule(RelativeLayout.BELOW, uppersiblingId);
		layout.addRule(RelativeLayout.RIGHT_OF, siblingId);
		text.setLayoutParams(layout);

		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setId(nextId++);

		this.layout.addView(text);
		return text;
	}

	public void addRows(List<Attendee2> attendees) {
		int uppersiblingId = -1;
		for (Attendee2 guest : attendees) {
			// Add row
			CheckBox box = addCheckBox(uppersiblingId);
			box.setChecked(true);
			// Storing the attendee as the tag ties each checkbox to its guest.
			box.setTag(guest);

			// Add label
			int id = box.getId();
			TextView newText = addTextView(id, uppersiblingId);

			// Without a name only the email is shown, otherwise the email goes on a second line
			if (guest.name == null) {
				newText.setText(guest.email);
			} else {
				newText.setText(guest.name);
				newText = addTextView(id, newText.getId());
				newText.setText(guest.email);
			}

			// The next row anchors on this row's checkbox, not on its last label.
			uppersiblingId = id;
		}
	}
}
