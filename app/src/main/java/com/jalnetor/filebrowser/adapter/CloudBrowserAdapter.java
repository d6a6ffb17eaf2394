/*
 * Adapts one cloud account's folder tree to a list view. bindAccount creates the
 * CloudFileListener, picks the active credential or logs out, then calls openFolder. openFolder
 * either shows an already loaded folder or starts a LoadFolderTask. That task reports back to
 * onTaskResult through the FolderListener interface. currentFolder is shared state: getCount,
 * getItem and getView read it, and showFolder and logout replace it. Every method that touches
 * cloudLoader needs bindAccount to have run first.
 */
package com.jalnetor.filebrowser.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.callback.FolderListener;
import com.jalnetor.filebrowser.cloud.CloudUtils;
import com.jalnetor.filebrowser.entity.views.ItemHolder;
import com.jalnetor.filebrowser.entity.navigation.CloudFileListener;
import com.jalnetor.filebrowser.format.DateFormatter;
import com.jalnetor.filebrowser.login.listeners.LoginCallback;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.tasks.DownloadTask;
import com.jalnetor.filebrowser.tasks.LoadFolderTask;
import com.jalnetor.filebrowser.tasks.results.base.TaskResult;
import com.jalnetor.filebrowser.tasks.results.types.ActionResult;
import com.jalnetor.filebrowser.tasks.results.types.FolderResult;
import com.jalnetor.filebrowser.util.FileNameUtils;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.oauth.OAuthFlow;

import java.util.Collections;
import java.util.List;

public class CloudBrowserAdapter extends FileAdapter implements FolderListener {
	private final CloudBase2 cloud;
	/**
	 * Null means no folder is displayed: getCount then returns 0, and openFolder passes the null
	 * to the load task instead of showing it.
	 */
	private FolderItem currentFolder = null;
	/**
	 * Created anew on each bindAccount call; showFolder, onTaskResult, onItemClicked, isAtRoot and
	 * logout all dereference it.
	 */
	private CloudFileListener cloudLoader;
	/**
	 * Set once, from the first loaded folder that has no parent while this field is still null.
	 */
	private FolderItem rootFolder;
	/**
	 * Shared by the login flows; an error turns the loading indicator off, while a result stores
	 * the credential and reloads the current folder.
	 */
	private LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onError(Exception error, Context activity) {
			sharedViews.setLoading(false);
			CloudUtils.showCloudError(error, activity);
		}

		@Override
		public void onResult(Object tag) {
			if (!(tag instanceof CloudCredentials))
				throw new RuntimeException(tag == null ? null : tag.toString());
			CloudCredentials accountInfo = (CloudCredentials) tag;
			cloud.getPreference().add(accountInfo);
			sharedViews.setLoading(true);
			openFolder(currentFolder);
		}
	};

	public CloudBrowserAdapter(MyActivity activity, ListView listView,
			CloudInfo info) {
		super(activity, listView, info);

		cloud = info.newCloud();
	}

	private static void authorize(MyActivity context, CloudBase2 cloud,
			LoginCallback callback) {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 6);
		OAuthFlow.forProvider(1).start(context, extras, 1);
	}

	private void download(FileItem file) {
		// Files the cloud reports as not downloadable get an explanatory dialog instead of a
		// DownloadTask.
		if (file.canDownload()) {
			new DownloadTask(file, cloud, sharedViews.uiHost, this).execute();
		} else {
			CloudUtils.showMessageDialog(sharedViews.uiHost,
					StringResolver.getString(R.string.not_supported_for_download));
		}
	}

	private void showFolder(FolderItem folder) {
		currentFolder = folder;

		int folders = 0;
		int files = 0;
		// Sorting happens in place, so the folder's stored contents keep the sorted order for
		// later getItem calls.
		if (FileBrowserPreferences.getInstance().isSortEnabled()) {
			Collections.sort(currentFolder.contents,
					CloudUtils.getFileComparator());
		}
		// Each entry counts as a folder or a file; for example, 3 FolderItems and 2 FileItems give
		// the labels 3 and 2.
		for (CloudItem item : currentFolder.contents)
			if (item instanceof FolderItem)
				folders++;
			else
				files++;

		// A folder without a parent is labelled as the root.
		setCountLabels(currentFolder.parent == null, currentFolder.getName(),
				folders, files);
		// The listener is told before the list redraws; notifyDataSetChanged then makes getView
		// read the new currentFolder.
		cloudLoader.onFolderShown(folder);
		notifyDataSetChanged();
	}

	private AsyncTask<Void, Integer, TaskResult> loadFolder(FolderItem folder) {
		// Passing this as the listener routes the finished load into onTaskResult.
		return new LoadFolderTask(cloud, folder, sharedViews.uiHost, this)
				.execute();
	}

	@Override
	public void restorePosition(int viewMode) {
		// Mode 3 drops every selection, lowering checkedCount by the number of items removed. Mode
		// 1 adds each file of the current folder that is not yet checked. Any other mode unchecks
		// those files. Folders are never touched. Example: two files, one checked, mode 1 adds the
		// other and raises checkedCount by 1.
		if (viewMode == 3) {
			checkedCount -= checkedItems.size();
			checkedItems.clear();
		} else if (currentFolder != null && !currentFolder.contents.isEmpty()) {
			for (CloudItem e : currentFolder.contents)
				if (e instanceof FileItem) {
					int idx = checkedItems.indexOf(e);
					if (viewMode == 1) {
						if (idx == -1) {
							checkedItems.add(e);
							checkedCount++;
						}
					} else if (idx != -1) {
						checkedItems.remove(idx);
						checkedCount--;
					}
				}
		}
		notifyDataSetChanged();
	}

	public void openFolder(FolderItem folder) {
		// Null or unloaded folders go through the asynchronous load; loaded ones are displayed at
		// once.
		if (folder == null || !folder.isLoaded())
			loadFolder(folder);
		else
			showFolder(folder);
	}

	@Override
	public void onTaskResult(TaskResult result) {
		CloudException cloudFailError = result.error;
		// Errors take precedence over the result type; an authorization failure also clears the
		// session through logout.
		if (cloudFailError != null) {
			CloudUtils.showCloudError(cloudFailError, sharedViews.uiHost);
			if (cloudFailError instanceof AuthorizationFailedException)
				logout();
		} else if (result instanceof FolderResult) {
			FolderItem folderItem = (FolderItem) ((FolderResult) result).folder;
			// Only the first parentless folder seen while rootFolder is unset counts as root. The
			// root gets scroll position 0 saved instead of being passed to showFolder.
			boolean isRoot = rootFolder == null && folderItem.parent == null;
			if (isRoot)
				rootFolder = folderItem;
			// The task's contents are replaced by whatever cloudLoader returns for this folder.
			folderItem.contents = cloudLoader.loadContents(folderItem);
			if (isRoot)
				cloudLoader.saveScrollPosition(folderItem, 0);
			else
				showFolder(folderItem);
		} else if (result instanceof ActionResult)
			openFolder(((ActionResult) result).folder);
		else
			throw new RuntimeException(result.toString());
	}

	public void showError(Exception error, Context activity) {
		loginCallback.onError(error, activity);
	}

	@Override
	protected void onItemClicked(Object tag) {
		// A folder click only records the first visible row for that folder through cloudLoader.
		// Any other tag is cast to FileItem and downloaded.
		if (tag instanceof FolderItem) {
			FolderItem folder = (FolderItem) tag;
			cloudLoader.saveScrollPosition(folder, sharedViews.listView
					.getFirstVisiblePosition());
		} else {
			FileItem file = (FileItem) tag;
			download(file);
		}
	}

	@Override
	public String[] getSelectedPaths() {
		// In selection mode, the checked set is replaced by the current folder itself, but only
		// when attached to the list.
		if (isSelectionMode()) {
			checkedItems.clear();
			if (isAttachedToList())
				checkedItems.add(currentFolder);
		}

		// Without an active account no URLs can be built, so null is returned.
		CloudCredentials account = cloud.getAccount();
		return account == null ? null : CloudUtils.buildCloudUrls(
				checkedItems, account, getAccountId());
	}

	@Override
	public void refresh() {
		// Refreshing only drops the active account; nothing is reloaded here.
		cloud.setAccount(null);
	}

	public void notifyLogin(Object tag) {
		loginCallback.onResult(tag);
	}

	@Override
	public Object getCurrent() {
		return currentFolder;
	}

	@Override
	public boolean isAtRoot() {
		return cloudLoader.isRootLoaded(currentFolder);
	}

	@Override
	public void navigateUp() {
		// This reloads the current folder itself through the load task; it does nothing when no
		// folder is shown.
		if (currentFolder != null)
			loadFolder(currentFolder);
	}

	@Override
	public int getCount() {
		return currentFolder == null ? 0 : currentFolder.contents.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here, so this relies on getCount having reported rows, which
		// needs currentFolder to be set.
		return currentFolder.contents.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudItem item = (CloudItem) getItem(position);
		// Anything that is not a FolderItem is treated as a FileItem.
		FolderItem folder = item instanceof FolderItem ? (FolderItem) item
				: null;
		FileItem file = folder == null ? (FileItem) item : null;
		View view = super.bindView(position, convertView, parent, folder != null, file);
		ItemHolder vh = (ItemHolder) view.getTag();
		String name = item.getName();
		vh.nameText.setText(name);
		vh.nameText.setTextSize(FileBrowserPreferences.getInstance().getNameTextSize());

		String szText;
		// Folders have no size text, so their size view is hidden below.
		if (file == null)
			szText = null;
		else
			szText = FileNameUtils.formatSize(file.size);

		int tableWidth;
		// Mode 1 hides the date. Rows with a size wrap their submenu; folder rows take the width
		// from browseState.storageState.
		if (viewMode == 1) {
			vh.dateLayout.setVisibility(View.GONE);
			tableWidth = szText != null ? ViewGroup.LayoutParams.WRAP_CONTENT
					: browseState.storageState.getSize();
		} else {
			vh.dateLayout.setVisibility(View.VISIBLE);
			vh.timeText.setText(DateFormatter.formatTime(item.modified));
			vh.timeText.setTextSize(FileBrowserPreferences.getInstance().getDetailTextSize());
			vh.timeText.setTag(position);
			vh.dateText.setText(DateFormatter.formatDate(item.modified));
			vh.dateText.setTextSize(FileBrowserPreferences.getInstance().getDetailTextSize());
			tableWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		if (szText == null)
			vh.sizeText.setVisibility(View.GONE);
		else {
			vh.sizeText.setVisibility(View.VISIBLE);
			vh.sizeText.setText(szText);
			vh.sizeText.setTag(position);
			vh.sizeText.setTextSize(FileBrowserPreferences.getInstance().getDetailTextSize());
			// szText is non-null in this branch, so the size is clickable exactly in view mode 1.
			vh.sizeText.setClickable(szText != null
					&& viewMode == 1);
		}

		vh.submenuLayout.getLayoutParams().width = tableWidth;
		vh.submenuLayout.setTag(position);
		// The icon is chosen only from the folder flag and the item name.
		int imgResource = CloudUtils.getFileIconRes(folder != null, name);
		vh.typeImage.setImageResource(imgResource);

		return view;
	}

	@Override
	public void bindAccount() {
		super.bindAccount();

		cloudLoader = new CloudFileListener(browseState, this,
				sharedViews.listView);

		// An existing account is kept. Otherwise the first saved credential is used, and with none
		// saved the adapter logs out and loads nothing.
		if (cloud.getAccount() == null) {
			List<CloudCredentials> accounts = cloud.getPreference()
					.getCredentials();
			if (accounts.isEmpty()) {
				logout();
				return;
			}
			cloud.setAccount(accounts.get(0));
		}
		sharedViews.setLoading(true);
		openFolder(currentFolder);
	}

	public boolean refreshSelection() {
		return cloud.getAccount() != null;
	}

	public void setupItemClickListener() {
		// The account is always re-read from preferences. With no saved credentials, login starts
		// (OAuth when getAccountId is 2) and its outcome returns through loginCallback.
		cloud.setAccount(null);
		List<CloudCredentials> accounts = cloud.getPreference().getCredentials();
		if (accounts.isEmpty()) {
			// open register account page
			if (getAccountId() == 2)
				authorize(sharedViews.uiHost, cloud, loginCallback);
			else
				CloudUtils.startLogin(account.name,
						sharedViews.uiHost, cloud, loginCallback);
		} else {
			cloud.setAccount(accounts.get(0));
			openFolder(currentFolder);
			sharedViews.setLoading(true);
		}
	}

	public void logout() {
		// Resets labels, selection and listener state so the list shows nothing until the next
		// login; checkedItems becomes a fresh list.
		cloud.logout();
		setCountLabels(true, null, 0, 0);
		currentFolder = null;
		sharedViews.setLoading(false);
		cloudLoader.clear();
		checkedItems = CommonHelpers.newArrayList();
		checkedCount = 0;
	}

	public FolderItem getRootFolder() {
		return rootFolder;
	}

	public CloudBase2 getCloud() {
		return cloud;
	}
}
