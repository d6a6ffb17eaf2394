/*
 * Static helpers for preference lists. bindListPreference makes a list item open a single-choice
 * dialog, and the chosen entry is written back to the item.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;

import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ItemsAdapter;
import com.elmelia.callbacks.Callback;

import java.util.List;

public class PreferenceDialogs {

	public static int greyColor = 0xff808080;

	public static ItemsAdapter createAdapter(Context activity) {
		return new ChannelListAdapter(activity);
	}

	public static void bindListPreference(Context context, final PreferenceItem item) {
		ItemCallback callback = new ListPreferenceChangeCallback(context, item);
		item.setChangeCallback(callback);
	}

	protected static void showChoiceDialog(Context context, String title, final List<CharSequence> names, final List<?> results,
			Object value, final Callback<Object> callback) {
		CharSequence[] namesArray = ArrayUtils.toArray(CharSequence.class, names);
		// The position of the current value among results becomes the preselected row.
		int initialValue = CollectionUtils.indexOf(results, value);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Row i of the labels must match entry i of results, because the click listener maps the
		// tapped index straight into results.
		builder.setSingleChoiceItems(namesArray, initialValue, new ChoiceItemClickListener(results, callback));
		// The positive button gets no label, so tapping a row is what commits a value.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(android.R.string.cancel, new DialogDismissClickListener());
		builder.show();
	}
}
