/*
 * Copies the cloud file's stream into a cache file named after the item, then tries to open it in
 * a viewer. Both failure kinds become the single CloudException field of the result. The listener
 * receives the result whether or not the download succeeded, unless the activity is finishing.
 */
package com.jalnetor.filebrowser.tasks;

import android.os.AsyncTask;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.filebrowser.callback.FolderListener;
import com.jalnetor.filebrowser.tasks.results.base.TaskResult;
import com.jalnetor.filebrowser.tasks.results.types.ActionResult;
import com.jalnetor.filebrowser.util.FileNameUtils;
import com.jalnetor.filebrowser.util.Messages;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a cloud file into the app's cache off the UI thread and opens it in a viewer; then
 * its folder is shown again.
 */
public class DownloadTask extends AsyncTask<Void, Integer, TaskResult> {
	private final FileItem file;
	private final CloudBase2 cloud;
	private final MyActivity host;
	private final FolderListener listener;
	private File local;

	public DownloadTask(FileItem file, CloudBase2 cloud, MyActivity host, FolderListener listener) {
		this.file = file;
		this.cloud = cloud;
		this.host = host;
		this.listener = listener;
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		ActionResult result = new ActionResult();
		// Set before the try, so a failed result still names the folder to reload.
		result.folder = file.parent;
		try {
			// Files with the same name overwrite each other in the cache.
			local = new File(host.getCacheDir(), file.getName());
			IoUtils.copyStreamToFile(cloud.getFile(file), local);
		} catch (CloudException e) {
			result.error = e;
		} catch (IOException e) {
			// I/O failures are wrapped, because TaskResult holds only a CloudException.
			result.error = new CloudException(e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// A finishing activity gets neither the viewer nor the listener call.
		if (host.isFinishing())
			return;
		// A viewer is only tried after a successful download.
		if (result.error == null && !FileNameUtils.tryOpenFile(host, local))
			Messages.show(R.string.fbrowse_open_file_failed);
		listener.onTaskResult(result);
	}
}
