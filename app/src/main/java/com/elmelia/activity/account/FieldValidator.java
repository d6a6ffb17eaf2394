/*
 * Tracks whether every required input has text and shows this on screen. setup stores the fields
 * and the listener, attaches one shared FieldTextWatcher to every input and runs a first check, so
 * setup must come before any updateState call. Each check marks an empty field in one of two ways,
 * chosen by ListItemViews.isStyleEnabled: it appends a red superscript required mark to the
 * field's label, or it puts a red icon at the input's right edge.
 */
package com.elmelia.activity.account;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.widget.EditText;

import com.jalnetor.commons.text.SpanTextUtils;
import com.elmelia.DrawableIds;
import com.elmelia.ListItemViews;
import com.elmelia.Strings;

public class FieldValidator {
	private ValidatedField[] fields;
	private ValidityListener listener;
	
	public void setup(ValidatedField[] fields, ValidityListener listener) {
		this.fields = fields;
		this.listener = listener;
		addWatchers();
		updateState();
	}
	
	private void addWatchers() {
		FieldTextWatcher watcher = new FieldTextWatcher(this);
		for (ValidatedField field: fields) {
			field.input.addTextChangedListener(watcher);
		}
	}
	
	// Marks empty fields and reports whether all fields are filled; the same answer is returned.
	final boolean updateState() {
		boolean noEmptyFields = true;
		for (ValidatedField field: fields) {
			boolean empty = isEmpty(field.input);
			if (empty) {
				noEmptyFields = false;
			}
			
			if (isStyled()) {
				applySpan(field, empty);
			} else {
	    		applyIcon(field, empty);
			}
		}
		
		// The listener is told on every pass, not only when the answer changes.
		listener.onValidityChanged(noEmptyFields);
		return noEmptyFields;
	}

	private boolean isStyled() {
		return ListItemViews.isStyleEnabled();
	}

	private void applySpan(ValidatedField field, boolean empty) {
		CharSequence cs = field.label.getText();
		if (empty) {
			// A label whose text is already Spanned is taken as marked, so repeated checks never
			// append the mark twice.
			if (!(cs instanceof Spanned)) {
				ForegroundColorSpan redColor = new ForegroundColorSpan(0xffcc0000);
				SuperscriptSpan superscript = new SuperscriptSpan();
				RelativeSizeSpan smallSize = new RelativeSizeSpan((float) 0.7);
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				SpanTextUtils.append(ssb, field.originalText);
				SpanTextUtils.append(ssb, " ");
				SpanTextUtils.append(ssb, Strings.requiredMark(), redColor, superscript, smallSize);
				field.label.setText(ssb);
			}			
		} else {
			// Once the field has text, the label gets back the text captured when its
			// ValidatedField was built.
			if (cs instanceof Spanned) {
				field.label.setText(field.originalText);
			}
		}
	}

	private void applyIcon(ValidatedField field, boolean empty) {
		// Resource id 0 removes the right-hand drawable, which clears the mark once the field has
		// text.
		int drawable = empty ? DrawableIds.circle_red_x10 : 0;
		field.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		field.input.setCompoundDrawablePadding(5);
	}

	/**
	 * Only zero length counts as empty, so a single space fills the field.
	 */
	private boolean isEmpty(EditText input) {
		return input.getText() == null || input.getText().length() == 0;
	}
	
}
