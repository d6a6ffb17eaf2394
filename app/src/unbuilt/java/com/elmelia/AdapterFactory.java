/*
 * Builds list adapters: an ArrayAdapter for auto-completion, and RadioAdapters whose labels and
 * option values come from lists or from two string-array resources. The radio overloads without a
 * layout id use R.layout.simple_radio. setDividerVisible hides a row's divider only on the last
 * row.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.elmelia.codecs.CommonHelper;

import java.util.List;

public class AdapterFactory {

	static public ArrayAdapter<String> createAutoCompletion(Context ctx, String[] items) {
		final ArrayAdapter<String> a = new ArrayAdapter<String>(ctx, R.layout.simple_auto_completion_item, items);
		return a;
	}

	public static RadioAdapter createRadio(Context ctx, List<String> labels,
			List<?> options) {
		return createRadio(ctx, R.layout.simple_radio, labels, options);
	}

	public static RadioAdapter createRadio(Context ctx, int id,
			List<String> labels, List<?> options) {
		final RadioAdapter a = new RadioAdapter(ctx, labels, options, id);
		return a;
	}

	public static RadioAdapter createRadioFromResources(
			Context ctx, int labelsId, int valuesId) {
		int id = R.layout.simple_radio;
		return createRadioFromResources(ctx, id, labelsId, valuesId);
	}

	/**
	 * Both string arrays are read from resources and passed on in resource order, labels first and
	 * values second, with the given layout id.
	 */
	public static RadioAdapter createRadioFromResources(
			Context ctx, int id, int labelsId, int valuesId) {
		final Resources r = ctx.getResources();
		final String[] labels = r.getStringArray(labelsId);
		final String[] values = r.getStringArray(valuesId);

		return createRadio(ctx, id,
				CommonHelper.asList(labels), CommonHelper.asList(values));
	}

	public static void setDividerVisible(BaseAdapter adapter, int position,
			View view) {
		View v = view.findViewById(R.id.divider);
		// position is zero-based, so with getCount() of 5 only position 4 hides the divider. The
		// row view must contain R.id.divider, or v is null and setVisibility fails.
		if (position + 1 == adapter.getCount()) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

}
