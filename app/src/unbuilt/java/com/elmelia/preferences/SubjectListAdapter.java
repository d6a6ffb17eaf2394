/*
 * Edits a list of subject strings in place, with one text field and a remove control per row. Each
 * field writes into its own holder through SubjectTextWatcher, and removals go through
 * SubjectRemoveClickListener to removeItem.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.holders.Holder;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
	private List<Holder<String>> subjects;
	private LayoutInflater inflater;

	public SubjectListAdapter(Activity activity, List<Holder<String>> subjects) {
		this.subjects = subjects;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = MailUtils.inflate(convertView, parent, inflater, LayoutIds.subject_list_item);
		bindRow(rowView, position, subjects.get(position));
		return rowView;
	}

	private void bindRow(View rowView, int position, final Holder<String> value) {
		TextView t = (TextView) rowView.findViewById(ViewIds.text);
		View remove = rowView.findViewById(ViewIds.remove);
		// Detaching the watcher from the previous binding keeps setText from overwriting the
		// holder this recycled row showed before.
		MailUtils.detachTextWatcher(t);
		t.setText(value.value);
		remove.setOnClickListener(new SubjectRemoveClickListener(this, position));
		TextWatcher watcher = new SubjectTextWatcher(this, value);
		t.addTextChangedListener(watcher);
		MailUtils.storeTextWatcher(t, watcher);
		// Also flags the field whenever its trimmed text is shorter than 3 characters.
		MinLengthWatcher.attach(t, 3);
	}

	protected void removeItem(int position) {
		subjects.remove(position);
		// Rebinding refreshes the position held by each row's remove listener.
		notifyDataSetChanged();
	}
}
