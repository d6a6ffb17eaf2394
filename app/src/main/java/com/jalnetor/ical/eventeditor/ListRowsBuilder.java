/*
 * Adds one row per attendee to a RelativeLayout: a checked checkbox tagged with its attendee, then
 * either one label with the email or two stacked labels with name and email. Each row is placed
 * below the previous row's checkbox. Every created view gets a fresh id counting up from the
 * container's id, because relative rules refer to views by id.
 */
package com.jalnetor.ical.eventeditor;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.ical.model.Attendee2;

import java.util.List;

/**
 * Create rows in RelativeLayout
 * 
 * +-----------------+
 * | [ ] Xxx.Yy |
 * | [ ] N+ M |
 * +-----------------+
 */
public class ListRowsBuilder {

	private final Context context;
	private final RelativeLayout container;
	/**
	 * Next id to hand out; it grows by one for each created view.
	 */
	private int nextId;

	public ListRowsBuilder(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
		nextId = container.getId() + 1;
	}

	public void addRows(List<Attendee2> attendees) {
		// -1 means there is no row above, so the first checkbox and its label get no BELOW rule.
		int lastCheckBoxId = -1;
		for (Attendee2 attendee : attendees) {
			CheckBox checkBox = createCheckBox(lastCheckBoxId);
			checkBox.setChecked(true);
			checkBox.setTag(attendee);

			int checkboxId = checkBox.getId();
			TextView r1 = createLabel(checkboxId, lastCheckBoxId);

			if (attendee.name == null) {
				r1.setText(attendee.email);
			} else {
				r1.setText(attendee.name);
				// The email label sits below the name label and to the right of the same checkbox.
				TextView r2 = createLabel(checkboxId, r1.getId());
				r2.setText(attendee.email);
			}

			lastCheckBoxId = checkboxId;
		}
	}

	private TextView createLabel(int checkboxId, int topId) {

		TextView r = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (topId != -1)
			params.addRule(RelativeLayout.BELOW, topId);
		params.addRule(RelativeLayout.RIGHT_OF, checkboxId);
		r.setLayoutParams(params);
		r.setSingleLine();
		r.setEllipsize(TextUtils.TruncateAt.END);
		r.setId(nextId++);
		container.addView(r);
		return r;
	}

	private CheckBox createCheckBox(int topId) {
		CheckBox r = new CheckBox(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		if (topId != -1)
			params.addRule(RelativeLayout.BELOW, topId);
		// A 5-pixel bottom margin spaces the rows apart.
		params.setMargins(0, 0, 0, 5);
		r.setLayoutParams(params);
		r.setId(nextId++);

		container.addView(r);
		return r;
	}
}
