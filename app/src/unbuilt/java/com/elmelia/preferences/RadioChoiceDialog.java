/*
 * Single-choice dialog built from radio buttons inside a scrolling, padded layout, with OK and
 * Cancel buttons. The adapter supplies one RadioButton per entry, and each button's id is its
 * index, which lets getSelectedItem map the checked id back to an adapter item. The entry equal to
 * the initial value starts checked.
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

import com.jalnetor.commons.utils.ContextUtils;

public class RadioChoiceDialog {
	private AlertDialog.Builder builder;
	private android.app.AlertDialog dialog;
	private Object initialValue;
	Adapter adapter;
	private RadioGroup radioGroup;

	public RadioChoiceDialog(Context activity, Object initialValue) {
		this.initialValue = initialValue;
		initDialog(activity);
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	/**
	 * Title and buttons must be set before the first show, because show builds the dialog from the
	 * builder only once.
	 */
	public void setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(android.R.string.ok, listener);
	}

	private void initDialog(Context activity) {
		Context context = ContextUtils.themed(activity);
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		// A null listener means Cancel just closes the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
		
		radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ScrollView scroller = new ScrollView(context);
		scroller.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		scroller.addView(radioGroup);

		LinearLayout inflater = new LinearLayout(context);
		inflater.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		inflater.setPadding(10, 10, 10, 10);
		inflater.addView(scroller);
		builder.setView(inflater);
	}

	public void show() {
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;

		int length = adapter.getCount();
		for (int i = 0; i < length; i++) {
			// Each adapter view must be a RadioButton, or the cast throws; a null convertView asks
			// for a fresh view per entry.
			RadioButton button = (RadioButton) adapter.getView(i, null, radioGroup);
			button.setId(i);
			radioGroup.addView(button);

			Object v = adapter.getItem(i);
			// A null entry matches a null initial value.
			if (v == null) {
			    if ( initialValue == null ) {
	                button.setChecked(true);			        
			    }
			} else if (v.equals(initialValue)) {
				button.setChecked(true);
			}
		}
	}

	public Object getSelectedItem() {
	    int id = getSelectedId();
	    // -1 means nothing is checked and gives null; any other id is the adapter index set in
	    // setAdapter.
	    return id == -1 ? null : adapter.getItem( id ); 
	}
	
	public int getSelectedId() {
		int id = radioGroup.getCheckedRadioButtonId();
		return id;
	}
}
