/*
 * Builds list adapters on the app's own item layouts. String lists and arrays use the
 * auto-completion item layout. The radio-group helpers build a NameValueAdapter from a names list
 * and a values list, given either directly or as string-array resources, and use the simple radio
 * layout unless another one is passed. It also shows or hides a row's divider depending on whether
 * that row is the last one.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.elmelia.helpers.AppHelper;

import java.util.List;

public class ListViews {

	public static ArrayAdapter<String> createListAdapter(Context context, List<String> items) {
		return new ArrayAdapter<String>(context, R.layout.simple_auto_completion_item, items);
	}

	public static ArrayAdapter<String> createArrayAdapter(Context context, String[] items) {
		return new ArrayAdapter<String>(context, R.layout.simple_auto_completion_item, items);
	}

	public static NameValueAdapter createRadioGroup(Context context, int namesResId, int valuesResId) {
		return createRadioGroupFromResources(context, R.layout.simple_radio, namesResId, valuesResId);
	}

	public static NameValueAdapter createRadioGroupFromResources(Context context, int checkboxResId, int namesResId, int valuesResId) {

		Resources r = context.getResources();

		// Both arrays come from resources by id; they are handed on as two separate lists to the
		// adapter.
		String[] names = r.getStringArray(namesResId);
		String[] values = r.getStringArray(valuesResId);

		return createRadioGroupFromLists(context, checkboxResId, AppHelper.asList(names), AppHelper.asList(values));
	}

	public static NameValueAdapter createRadioGroupFromLists(Context context, int checkboxResId, List<String> names, List<?> values) {
		return new NameValueAdapter(context, names, values, checkboxResId);
	}

	public static NameValueAdapter createDefaultRadioGroup(Context context, List<String> names, List<?> values) {
		return createRadioGroupFromLists(context, R.layout.simple_radio, names, values);
	}

	/**
	 * The row view must contain a view with id divider, or findViewById returns null and the
	 * visibility call fails.
	 */
	public static void updateDividerVisibility(BaseAdapter adapter, int position, View view) {
		View divider = view.findViewById(R.id.divider);

		// With 5 items, position 4 gives 4 + 1 == 5, so the divider is hidden; position 3 keeps it
		// visible. Both branches set the state because a row view can be reused and still carry
		// the state it had before.
		if (position + 1 == adapter.getCount()) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
	}

}
