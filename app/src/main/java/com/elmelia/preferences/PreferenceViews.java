/*
 * Renders PreferenceItem rows in a list adapter and shows the single-choice dialog behind list
 * items. createAdapter inflates the shared row layout and fills it from each item: header or
 * switch row by type, text parts hidden when empty, the icon, the checkbox, and a divider that
 * depends on the next row. bindChoiceItem gives an item a click handler that opens
 * showChoiceDialog; the choice is stored with setValue and reported to the item's change listener.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.TextItemAdapter;
import com.elmelia.functions.Consumer;

import java.util.List;

public class PreferenceViews {

	/**
	 * Applied to the header background when a row is inflated, so a change affects only rows
	 * created afterwards.
	 */
	public static int summaryColor = 0xff808080;

	public static TextItemAdapter createAdapter(Context context) {
		return new TextItemAdapter(context) {

			private void setTextOrHide(TextView view, CharSequence value) {
				if (CommonHelpers.isNotEmpty(value)) {
					CommonHelpers.showAll(view);
					view.setText(value);
				} else {
					CommonHelpers.hide(view);
				}
			}

			@Override
			protected View createTextView(Context context, Object item, int position, ViewGroup root) {
				// Inflates a new row each call; bindTextView looks the child views up again when
				// filling it.
				View view = View.inflate(context, CommonsR.layout.preferences_item, null);

				ItemViewHolder views = ItemViewHolder.from(view);
				views.header.setBackgroundColor(summaryColor);

				return view;
			}

			@Override
			protected void bindTextView(View view, Object item, int position) {

				final PreferenceItem t = (PreferenceItem) item;
				final ItemViewHolder holder = ItemViewHolder.from(view);

				// Header and title both get the text; the type check below shows only one of
				// header and switchRow.
				setTextOrHide(holder.header, CommonHelpers.toUpperCase(t.title));
				setTextOrHide(holder.title, t.title);
				setTextOrHide(holder.summary, t.summary);

				if (t.icon == null
						&& t.iconResId == 0) {
					CommonHelpers.hide(holder.icon);
				} else {
					CommonHelpers.showAll(holder.icon);
					// When both are set, the resource is applied second and wins.
					if (t.icon != null) {
						holder.icon.setImageDrawable(t.icon);
					}
					if (t.iconResId != 0) {
						holder.icon.setImageResource(t.iconResId);
					}
				}

				if (t.type == PreferenceItem.TYPE_ITEM) {
					CommonHelpers.showAll(holder.header);
					CommonHelpers.hide(holder.switchRow);
				} else {
					CommonHelpers.hide(holder.header);
					CommonHelpers.showAll(holder.switchRow);
				}

				// A divider shows unless the next row is a TYPE_ITEM; the last row, having no
				// next, always shows one. Otherwise the divider is made invisible, not hidden.
				PreferenceItem next = (PreferenceItem) CommonHelpers.getNext(items, position);
				boolean hasDivider = true;
				if (next != null) {
					if (next.type == PreferenceItem.TYPE_ITEM) {
						hasDivider = false;
					}
				}

				if (hasDivider) {
					CommonHelpers.showAll(holder.divider);
				} else {
					CommonHelpers.makeInvisibleAll(holder.divider);
				}

				// Keeps the checkbox from taking focus, so the list row can still receive item
				// clicks.
				holder.checkBox.setFocusable(false);
				if (t.type == PreferenceItem.TYPE_CHECKBOX) {
					CommonHelpers.showAll(holder.checkBox);
					holder.checkBox.setChecked(t.isOn());
					// The same listener goes on the box and its parent, so tapping either toggles;
					// the checks skip a hidden box or a disabled item.
					CommonHelpers.setClickListenerAll(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isVisible = holder.checkBox.getVisibility() == View.VISIBLE;
							if (isVisible && t.enabled) {
								t.toggle();
							}
						}
					}, holder.checkBox, (View) holder.checkBox.getParent());
				} else {
					CommonHelpers.hide(holder.checkBox);
					// Clears any listener a previous bind may have set on this view.
					CommonHelpers.setClickListenerAll(null, holder.checkBox, (View) holder.checkBox.getParent());
				}

				CommonHelpers.setEnabledAll(t.enabled, holder.title, holder.summary, holder.checkBox, holder.icon);
			}
		};
	}

	public static void bindChoiceItem(final Context context, final PreferenceItem item) {
		item.setClickHandler(new PreferenceCallback() {
			@Override
			public void onPreferenceSelected(PreferenceItem preference) {

				Consumer consumer = new Consumer() {
					@Override
					public void accept(Object value) {
						item.setValue(value);
						item.notifyChange();
					}
				};

				showChoiceDialog(context, item.title, item.labels, item.values, item.getValue(), consumer);
			}
		});
	}

	protected static void showChoiceDialog(final Context context, String caption, List<CharSequence> labels, final List<?> values, Object value, final Consumer<Object> consumer) {
		CharSequence[] list = ArrayUtils.toTypedArray(CharSequence.class, labels);
		// The index of the current value in values preselects the label at that index, so both
		// lists must share one order.
		int nItem = CommonHelpers.indexOfItem(values, value);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(caption);
		dialog.setSingleChoiceItems(list, nItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the labels, so values needs at least as many entries.
				Object value = values.get(which);
				consumer.accept(value);
				dialog.dismiss();
			}
		});
		// No confirm button: a choice applies and closes the dialog at once.
		dialog.setPositiveButton(null, null);
		dialog.show();
	}

}
