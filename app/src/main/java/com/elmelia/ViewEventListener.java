package com.elmelia;

/**
 * Receives the view events a user causes, such as opening a folder by hand.
 */
public interface ViewEventListener {

	void onEvent(Event event);

	enum EventType2 {
		OpenFolderByUser
	}

	class Event {
		public EventType2 type;
		public String folderName;
		public String uid;
	}
}
