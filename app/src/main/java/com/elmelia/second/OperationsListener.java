package com.elmelia.second;

/**
 * Registers each announced session under its name; a new session for the same name replaces the
 * earlier one.
 */
class OperationsListener implements SessionListener {

	final OperationRegistry owner;

	OperationsListener(OperationRegistry operationRegistry) {
		this.owner = operationRegistry;
	}

	@Override
	public void onSession(String name, MailOperations operations) {
		owner.register(name, operations);
	}
}
