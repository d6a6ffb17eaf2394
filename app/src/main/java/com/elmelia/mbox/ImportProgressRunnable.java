/*
 * Carries one count of imported messages and, when run, adds it to the presenter of the holder's
 * activity.
 */
package com.elmelia.mbox;

class ImportProgressRunnable implements Runnable {
	final ImportProgressHolder owner;
	private final int count;

	ImportProgressRunnable(ImportProgressHolder importProgressHolder, int count) {
		owner = importProgressHolder;
		this.count = count;
	}

	@Override
	public void run() {
		owner.activity.presenter.addImportedCount(count);
	}
}
