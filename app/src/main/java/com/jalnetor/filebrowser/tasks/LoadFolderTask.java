/*
 * Runs one listing call on a background thread and returns a FolderResult, carrying either the
 * listed folder or the CloudException. A finishing activity does not get the result.
 */
package com.jalnetor.filebrowser.tasks;

import android.os.AsyncTask;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.filebrowser.callback.FolderListener;
import com.jalnetor.filebrowser.tasks.results.base.TaskResult;
import com.jalnetor.filebrowser.tasks.results.types.FolderResult;

/**
 * Lists a cloud folder (the root for a null folder) off the UI thread and hands the result to the
 * listener.
 */
public class LoadFolderTask extends AsyncTask<Void, Integer, TaskResult> {
	private final CloudBase2 cloud;
	private final FolderItem folder;
	private final MyActivity host;
	private final FolderListener listener;

	public LoadFolderTask(CloudBase2 cloud, FolderItem folder, MyActivity host, FolderListener listener) {
		this.cloud = cloud;
		this.folder = folder;
		this.host = host;
		this.listener = listener;
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		FolderResult result = new FolderResult();
		try {
			// A null folder lists the cloud's root through the no-argument dir().
			result.folder = folder == null ? cloud.dir() : cloud.dir(folder);
		} catch (CloudException e) {
			result.error = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// Skipped while finishing, so the listener never touches a closing screen.
		if (!host.isFinishing())
			listener.onTaskResult(result);
	}
}
