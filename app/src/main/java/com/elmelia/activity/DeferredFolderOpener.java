package com.elmelia.activity;

/**
 * Opens the folder picker for an account fixed at construction when run.
 */
class DeferredFolderOpener implements Runnable {
	final ManageAccountsListener owner;
	private final String account;

	DeferredFolderOpener(ManageAccountsListener owner, String account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void run() {
		owner.activity.pickFolder(account);
	}
}
