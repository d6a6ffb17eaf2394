/*
 * Calls the fragment's onSelectionCleared through the listener that created this runnable.
 */
package com.elmelia.activity.messageslist;

class CompletionRunnable implements Runnable {
	final CompletionListener owner;

	CompletionRunnable(CompletionListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.onSelectionCleared();
	}
}
