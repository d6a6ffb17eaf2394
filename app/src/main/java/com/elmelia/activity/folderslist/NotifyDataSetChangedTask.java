/*
 * Runnable that tells the fragment's list adapter its data changed. It is meant to be posted to
 * the UI thread.
 */
package com.elmelia.activity.folderslist;

class NotifyDataSetChangedTask implements Runnable {
	final FolderChangeListener listener;

	NotifyDataSetChangedTask(FolderChangeListener folderChangeListener) {
		this.listener = folderChangeListener;
	}

	@Override
	public void run() {
		// Android adapters must be notified on the UI thread, which is why this runs as a posted
		// task.
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
