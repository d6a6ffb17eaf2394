/*
 * A text binding that keeps text while detached and, on attach, either applies that text or adopts
 * the view's own text.
 */
package com.jalnetor.commons.binding;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;

public class TextViewBinding extends Binding {
	private CharSequence text;
	private boolean textSet;
	private TextView textView;

	@Override
	protected void setView(View view) {
		super.setView(view);
		if (view instanceof TextView) {
			textView = (TextView) view;
			// Apply the text set earlier, or keep the view's own text
			if (textSet)
				textView.setText(text);
			else
				text = textView.getText();
		}
	};

	public void setText(CharSequence text) {
		// textSet records that the caller chose the text, so setView overwrites the view's text
		// even when the chosen value is null.
		this.text = text;
		textSet = true;
		if (hasView())
			textView.setText(text);
	}

	public CharSequence getText() {
		// Attached, the view's text goes through CommonHelpers.stringOf; detached, the stored
		// CharSequence is returned as it is.
		return hasView() ? CommonHelpers.stringOf((Object) textView.getText()) : this.text;
	}
}
