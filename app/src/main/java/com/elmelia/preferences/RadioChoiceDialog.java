/*
 * Single-choice dialog whose RadioButtons come from an Adapter and sit in a scrollable RadioGroup.
 * The constructor prepares an AlertDialog.Builder with a Cancel button; title, OK listener and
 * items are added afterwards. show creates the dialog once and reuses it, so builder changes after
 * the first show do not reach it. Each button's id is its adapter position, which is how the
 * checked id maps back to an item.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.jalnetor.commons.utils.ContextThemes;

public class RadioChoiceDialog {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private RadioGroup radioGroup;
	Adapter adapter;
	private Object selected;

	public RadioChoiceDialog(Context context, Object selected) {
		this.selected = selected;
		buildDialog(context);
	}
	
	private void buildDialog(Context context) {
		context = ContextThemes.createDialogContext(context);

		builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setNegativeButton(android.R.string.cancel, null);
		
		RadioGroup buildGroup = new RadioGroup(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buildGroup.setLayoutParams(layoutParams);
		radioGroup = buildGroup;		
		
		ScrollView scrollView = new ScrollView(context); 
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);		
		scrollView.setLayoutParams(scrollParams);
		scrollView.addView(buildGroup);
		
		LinearLayout linearLayout = new LinearLayout(context);
		
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(linearLayoutParams);		
		linearLayout.setPadding(10, 10, 10, 10);
		linearLayout.addView(scrollView);		
		
		builder.setView(linearLayout);		
	}

	public void show() {
		if (null == dialog) {
			dialog = builder.create();
		}
		dialog.show();	
	}

	public void setOkListener(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(android.R.string.ok, listener);
	}

	public void setItems(final Adapter adapter) {
		this.adapter = adapter;
		
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The adapter must return a RadioButton for each position, since the view is cast
			// directly.
			RadioButton radioButton = (RadioButton) adapter.getView(i, null, radioGroup);
			// Using the position as id lets getSelectedIndex return the position straight from the
			// RadioGroup.
			radioButton.setId(i);
			radioGroup.addView(radioButton);
			
			Object item = adapter.getItem(i);
			
			// A null selected matches a null item; otherwise items are matched with equals.
			if (null == item) {
				if (null == selected) {
					radioButton.setChecked(true);
				}
			} else {
				if (item.equals(selected)) {
					radioButton.setChecked(true);
				}
			}
		}
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);		
	}

	public Object getSelectedItem() {
		int index = getSelectedIndex();
		// -1 means no button is checked; otherwise the id is the adapter position.
		return index == -1 ? null : adapter.getItem(index);
	}

	public int getSelectedIndex() {
		return radioGroup.getCheckedRadioButtonId();
	}
}
