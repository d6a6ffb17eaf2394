/*
 * Marks a misspelled word with its SpellResult, drawing it red and underlined. onClick is called
 * from SpellerPopup's touch handling and forwards the view, this span and the event through the
 * EventBus from ServiceLocator to OnSpanTouchListener, which SpellerPopup registers.
 */
package com.jalnetor.speller;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;

public class SuggestionSpan2 extends CharacterStyle implements UpdateAppearance {
	private SpellResult suggestion;

	public SuggestionSpan2(SpellResult suggestion) {
		this.suggestion = suggestion;
	}

	private EventBus getDispatcher() {
		// Looked up on each call rather than stored in the span.
		return ServiceLocator.get(EventBus.class);
	}

	public SpellResult getSuggestion() {
		return suggestion;
	}

	public void onClick(View widget, MotionEvent event) {
		getDispatcher().dispatch(OnSpanTouchListener.class).onSpanTouch(widget, this, event);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.RED);
		// Adds underline to the paint's existing flag set.
		ds.setFlags(ds.getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
	}
}
