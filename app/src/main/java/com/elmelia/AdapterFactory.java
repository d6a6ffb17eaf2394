/*
 * Static helpers that build adapters for radio-style choice lists and for autocompletion. Every
 * radio-group method ends in createRadioGroupWithLayout, which pairs a list of display texts with
 * a parallel list of values in a NameValueAdapter. The resource-based variants first load both
 * string arrays and turn them into lists. updateDivider is meant to be called for each row so that
 * only the last row hides its divider.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.elmelia.parsing.MailUtils;

import java.util.List;

public class AdapterFactory {

	public static NameValueAdapter createRadioGroup(Context context, List<String> texts, List<?> values) {
		return createRadioGroupWithLayout(context, LayoutIds.simple_radio, texts, values);
	}

	public static ArrayAdapter<String> createAutoCompleteAdapter(Context context, String[] entries) {
		return new ArrayAdapter<String>(context, LayoutIds.simple_auto_completion_item, entries);
	}

	public static NameValueAdapter createRadioGroupWithLayout(Context context, int layoutId, List<String> texts, List<?> values) {
		return new NameValueAdapter(context, texts, values, layoutId);
	}

	/**
	 * Uses the default simple_radio layout; textIds and valueIds are string-array resource ids
	 * whose entries are paired by index.
	 */
	public static NameValueAdapter createRadioGroupFromResources(Context context, int textIds, int valueIds) {
		return createRadioGroupFromArrays(context, LayoutIds.simple_radio, textIds, valueIds);
	}

	public static NameValueAdapter createRadioGroupFromArrays(Context context, int layoutId, int textIds, int valueIds) {
		Resources resources = context.getResources();
		String[] texts = resources.getStringArray(textIds);
		String[] values = resources.getStringArray(valueIds);
		List<String> textList = MailUtils.asList(texts);
		List<String> valueList = MailUtils.asList(values);
		return createRadioGroupWithLayout(context, layoutId, textList, valueList);
	}

	public static void updateDivider(BaseAdapter adapter, int position, View view) {
		final View divider = view.findViewById(ViewIds.divider);
		// Only the last row hides its divider; with 3 items, position 2 gets GONE while positions
		// 0 and 1 get VISIBLE. Setting visibility in both branches stops a reused row view from
		// keeping its earlier state.
		if (position + 1 == adapter.getCount()) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
	}

}
