/*
 * Passes each keyed event's value to the presenter's onLoadFinished, which removes it from the
 * pending token set; the key is ignored.
 */
package com.elmelia.activity.messageslist;

class MessageRemovedListener implements KeyedEventListener {
	final MessageListPresenter2 presenter;

	MessageRemovedListener(MessageListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onKeyedEvent(String key, Object message) {
		presenter.onLoadFinished(message);
	}
}
