/*
 * Span for one clickable index in a text. A click passes its index to a static FolderClickHandler
 * that every instance shares, so the handler must be assigned before any span is clicked. The
 * underline is turned off after the default span styling is applied.
 */
package com.jalnetor.filebrowser.entity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnetor.filebrowser.navigation.FolderClickHandler;

public class ClickableIndexSpan extends ClickableSpan {
	public static FolderClickHandler clickHandler;
	private int index;

	public ClickableIndexSpan(int idx) {
		index = idx;
	}

	@Override
	public void onClick(View view) {
		clickHandler.open(index);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
