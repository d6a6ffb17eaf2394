/*
 * Makes the marked part of the form's link text clickable; a click looks up the event dispatcher
 * through the service locator and notifies the registered form-link listener.
 */
package com.jalnetor.ical.eventeditor;

import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.ical.listeners.FormLinkListener;

class ClickableLinkSpan extends ClickableSpan {

	final EventFormPresenter owner;

	ClickableLinkSpan(EventFormPresenter self) {
		this.owner = self;
	}

	@Override
	public void onClick(View widget) {
		EventDispatcher events = ServiceLocator.resolve(EventDispatcher.class);
		events.get(FormLinkListener.class).onLinkClicked();
	}
};
