/*
 * Resettable hook that hands reset to MessageCheckHelper.resetChecks.
 */
package com.elmelia.activity.messageslist;

class SelectionListener2 implements Resettable {
	final MessageCheckHelper checkHelper;

	SelectionListener2(MessageCheckHelper checkHelper) {
		this.checkHelper = checkHelper;
	}

	@Override
	public void reset() {
		checkHelper.resetChecks();
	}
}
