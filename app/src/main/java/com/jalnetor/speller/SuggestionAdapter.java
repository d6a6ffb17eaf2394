/*
 * Adapter for the popup's suggestion list, showing each string in the speller item layout with the
 * first one in bold.
 */
package com.jalnetor.speller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.R;

public class SuggestionAdapter extends BaseAdapter {
	private String[] suggestions;
	private LayoutInflater inflater;

	public SuggestionAdapter(Activity activity, String[] suggestions) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.suggestions = suggestions;
	}

	@Override
	public int getCount() {
		return suggestions.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the string; the click handler here uses the index with
		// the suggestions array directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView is never reused and the bold style
		// of row 0 cannot carry over to other rows.
		View view = inflater.inflate(R.layout.speller_suggestions_list_item, parent, false);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(suggestions[position]);
		if (position == 0)
			text.setTypeface(null, Typeface.BOLD);
		return view;
	}

}
