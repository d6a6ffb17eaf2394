package com.elmelia;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

/**
 * A text input dialog with OK and Cancel: InputDialog under the names its callers use. The text
 * is also its value, the caption its title and the note the line under the input.
 */
public class ConfirmDialog extends InputDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setCaption(CharSequence caption) {
		setTitle(caption);
	}

	public void setNote(String note) {
		setMessage(note);
	}

	public void setValue(String value) {
		setText(value);
	}

	public String getValue() {
		return getText();
	}

	/**
	 * The number of characters typed before suggestions from the adapter show.
	 */
	public void setIconHint(int threshold) {
		((AutoCompleteTextView) getInput()).setThreshold(threshold);
	}

	public void setOnOkListener(DialogInterface.OnClickListener listener) {
		setPositiveListener(listener);
	}

	public void setOkListener(DialogInterface.OnClickListener listener) {
		setPositiveListener(listener);
	}

	public void setListener(DialogInterface.OnClickListener listener) {
		setPositiveListener(listener);
	}

	public void open() {
		display();
	}

	public void show() {
		display();
	}
}
