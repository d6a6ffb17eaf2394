/*
 * Shows an editable list of subject strings, each row with a text field and a remove button. Edits
 * are written straight into the row's ValueHolder. Removal deletes from the list given to the
 * constructor, which is kept by reference, so the caller's list reflects both.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;
import com.elmelia.holder.ValueHolder;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
	private List<ValueHolder<String>> items;
	private LayoutInflater inflater;

	public SubjectListAdapter(Activity activity, List<ValueHolder<String>> items) {
		this.items = items;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = AppHelper.inflateView(convertView, parent, inflater, R.layout.subject_list_item);
		
		ValueHolder<String> item = items.get(position);
		
		bindRow(row, position, item);
		
		return row;
	}

	private void bindRow(View row, final int position, final ValueHolder<String> item) {
		TextView text = (TextView) row.findViewById(R.id.text);
		View removeButton = row.findViewById(R.id.remove);

		text.setHint(Strings.get("Empty Subject"));
		AppHelper.resetLinks(text);
		// A recycled row still carries the watcher of the item it showed before.
		Object previous = text.getTag(R.id.text);
		if (previous instanceof TextWatcher) {
			AppHelper.removeTextWatcher(text, (TextWatcher) previous);
		}
		// The old watcher is removed before setText so that filling the recycled row does not
		// write this item's text into the previous item's holder.
		text.setText(item.value);
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured at bind time; notifyDataSetChanged after a removal rebinds
				// rows so later clicks see the shifted positions.
				removeItem(position);
			}
		});

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				item.value = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		text.addTextChangedListener(watcher);
		// The tag records this watcher so the next bind of this row can detach it.
		text.setTag(R.id.text, watcher);
		// Flags text shorter than 3 trimmed characters, while an empty subject stays valid.
		MinLengthWatcher.attach(text, 3, true);
	}
	
	protected void removeItem(int position) {
		items.remove(position);
	    notifyDataSetChanged();
	}	
	
}
