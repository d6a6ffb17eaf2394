/*
 * Adapts a local directory, held by FileModel, to a list view. reloadCurrentDir is the central
 * refresh: listFiles re-reads and sorts the current directory and updates the count labels, then
 * sizes reload, the list redraws, thumbnails clear and the saved scroll position is restored.
 * checkFilter gates navigation: while storage paths are known and showAll is false, a path that
 * FolderFilter matches is blocked and remembered in pendingFile. onSearchSubmit lifts that gate.
 * Thumbnails come from the shared fileRenderer, and finished loads call onThumbnailChanged.
 */
package com.jalnetor.filebrowser.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.filebrowser.FileBrowserConfig;
import com.jalnetor.filebrowser.BrowserLog;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.entity.views.ItemHolder;
import com.jalnetor.filebrowser.entity.navigation.FileModel;
import com.jalnetor.filebrowser.model.ExternalStorageSettings;
import com.jalnetor.filebrowser.events.listeners.ThumbnailCallback;
import com.jalnetor.filebrowser.model.items.Item2;
import com.jalnetor.filebrowser.events.types.RefreshEvent;
import com.jalnetor.filebrowser.format.FileListHelper;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.thumbnail.FileBrowserState;
import com.jalnetor.filebrowser.util.DisplayInfo;
import com.jalnetor.filebrowser.util.ViewUtils;
import com.jalnetor.filebrowser.view.FileItem;
import com.jalnetor.filebrowser.view.storage.FolderFilter;
import com.jalnetor.filebrowser.view.storage.StoragePathFinder;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

public class LocalBrowserAdapter extends FileAdapter implements
		ThumbnailCallback {
	/**
	 * Null until the first listFiles, so getCount reports 0 before then.
	 */
	private File[] files;
	private FileModel fileModel;
	private String currentPath;
	/**
	 * A single static renderer shared by all rows; getView points it at each row's file before
	 * reading any text or icon from it.
	 */
	private FileItem fileRenderer = FileBrowserState.eventHub;
	private final FileBrowserPreferences preference;
	/**
	 * When true, checkFilter lets every path through.
	 */
	private boolean showAll;
	private Set<String> selectedPaths;
	/**
	 * The directory whose opening checkFilter last blocked; onSearchSubmit saves its scroll
	 * position.
	 */
	private File pendingFile;
	private FolderFilter fileFilter;

	public LocalBrowserAdapter(MyActivity activity, ListView listView,
			CloudInfo info) {
		super(activity, listView, info);
		preference = FileBrowserPreferences.getInstance();
		// Any failure during setup is shown through ErrorActivity, and the adapter is left partly
		// initialised.
		try {
			fileModel = new FileModel(browseState, this);
			currentPath = fileModel.getCurrentDir().getAbsolutePath();
			// The settings are static, so they are created and loaded only by the first adapter
			// that finds them missing.
			if (FileBrowserState.settings == null) {
				FileBrowserState.settings = new ExternalStorageSettings();
				FileBrowserState.settings.load();
			}

			ViewUtils.setupView(sharedViews.uiHost, R.id.button_refresh, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The refresh button relists only when the current directory passes
							// the filter.
							if (checkFilter(null))
								reloadCurrentDir();
						}
					});
		} catch (Exception e) {
			ErrorActivity.show(activity, e);
		}
	}

	private boolean checkFilter(File fileOrDir) {
		if (selectedPaths == null || showAll)
			return true;

		if (fileFilter == null)
			fileFilter = new FolderFilter();

		String path;
		// A null argument means the current directory, compared by its absolute path; otherwise
		// the file's own path is used.
		if (fileOrDir == null)
			path = fileModel.getCurrentDir().getAbsolutePath();
		else
			path = fileOrDir.getPath();
		// A match blocks navigation. For a null argument, pendingFile is reset to null.
		if (fileFilter.matches(selectedPaths, path, sharedViews.uiHost)) {
			pendingFile = fileOrDir;
			return false;
		} else
			return true;
	}

	private void listFiles() {
		currentPath = fileModel.getCurrentDir().getAbsolutePath();
		BrowserLog.log("Open folder: %s", fileModel.getTitle());
		files = fileModel.listFiles();

		int folders = 0, regular = 0;
		// The array is sorted in place, so getItem indexes follow the sorted order.
		if (preference.isSortEnabled())
			Arrays.sort(files, FileListHelper.getFileComparator());
		for (File f : files)
			if (f.isDirectory())
				folders++;
			else
				regular++;
		setCountLabels(fileModel.isRootDir(), fileModel.getTitle(), folders,
				regular);
	}

	@Override
	protected Object getItemForView(View view) {
		return getFile(view);
	}

	@Override
	public void restorePosition(int viewMode) {
		// files must already be listed. Mode 1 checks every regular file that is not yet checked,
		// and other modes uncheck them; directories are skipped.
		for (File file : files)
			if (file.isFile()) {
				int idx = checkedItems.indexOf(file);
				if (viewMode == 1) {
					if (idx == -1) {
						checkedItems.add(file);
						checkedCount++;
					}
				} else if (idx != -1) {
					checkedItems.remove(idx);
					checkedCount--;
				}
			}
		notifyDataSetChanged();
	}

	@Override
	public void onThumbnailChanged(Item2 event) {
		// The redraw is posted through uiHost.ui instead of running directly inside the callback.
		sharedViews.uiHost.ui(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onItemClicked(Object tag) {
		File file = (File) tag;
		// A null tag is ignored. Regular files open directly, and directories open only when
		// checkFilter allows them.
		if (file != null) {
			if (file.isFile())
				openFile(file);
			else if (checkFilter(file)) {
				// The position is saved before reloadCurrentDir, which relists and then restores the
				// selection from getSavedPosition.
				fileModel.savePosition(file,
						sharedViews.listView.getFirstVisiblePosition());
				// open folder for this item
				reloadCurrentDir();
			}
		}
	}

	public void onSearchSubmit(String keyword) {
		// Searching disables the storage filter until bindAccount recomputes showAll.
		showAll = true;
		fileFilter = null;
		// The blocked directory's position is saved so the following reload can scroll to it.
		if (pendingFile != null)
			fileModel.savePosition(pendingFile,
					sharedViews.listView.getFirstVisiblePosition());
		pendingFile = null;
		reloadCurrentDir();
	}

	@Override
	public String[] getSelectedPaths() {
		// In selection mode, the only selection returned is the current directory, and only when
		// attached to the list.
		if (isSelectionMode()) {
			checkedItems.clear();
			if (isAttachedToList())
				checkedItems.add(fileModel.getCurrentDir());
		}
		String[] result = new String[checkedItems.size()];
		for (int i = 0; i < result.length; i++) {
			Uri u = Uri.fromFile((File) checkedItems.get(i));
			result[i] = u.toString();
		}
		return result;
	}

	protected File getFile(View view) {
		return (File) super.getItemForView(view);
	}

	@Override
	public void refresh() {
		// Registers a refresh event and clears thumbnails with false; the directory is not
		// relisted here.
		FileBrowserState.settings.register(new RefreshEvent());
		fileRenderer.clearThumbnails(false);
	}

	public void onStorageSelected(int id) {
		File root;
		// For the SD card choice, the first stored storage path is used, or internal storage when
		// none are known. Any other id throws.
		if (id == R.id.fbrowse_open_internal_memory)
			root = DisplayInfo.getInternalStorage();
		else if (id == R.id.fbrowse_open_sdcard)
			if (selectedPaths == null)
				root = DisplayInfo.getInternalStorage();
			else {
				String firstPath = selectedPaths.iterator().next();
				root = new File(firstPath);
			}
		else
			throw new RuntimeException(Integer.toString(id));
		fileModel.navigateTo(root);
		reloadCurrentDir();
	}

	@Override
	public Object getCurrent() {
		return fileModel.getCurrentDir();
	}

	@Override
	public boolean isAtRoot() {
		// Returns false at the root. Otherwise it moves up one level, relists, and returns true to
		// report that it handled the step.
		if (fileModel.isRootDir())
			return false;
		fileModel.goUp();
		reloadCurrentDir();
		return true;
	}

	@Override
	public void navigateUp() {
		// No directory change happens here; the current directory is simply relisted.
		this.reloadCurrentDir();
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return files.length <= position ? null : files[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		File file = (File) getItem(position);
		// The directory flag is passed to bindView as its folder argument.
		boolean isFileTag = file.isDirectory();
		View view = super.bindView(position, convertView, parent, isFileTag,
				file);

		ItemHolder vh = (ItemHolder) view.getTag();
		vh.nameText.setText(file.getName());
		vh.nameText.setTextSize(preference.getNameTextSize());

		fileRenderer.setFile(file);
		final String szText = fileRenderer.getSizeText();

		int tableWidth;
		// Mode 1 hides the date column. Rows with a size wrap their submenu; the others take the
		// width from storageState.
		if (viewMode == 1) {
			vh.dateLayout.setVisibility(View.GONE);
			tableWidth = szText != null ? ViewGroup.LayoutParams.WRAP_CONTENT
					: browseState.storageState.getSize();
		} else {
			vh.dateLayout.setVisibility(View.VISIBLE);
			vh.timeText.setText(fileRenderer.getTimeText());
			vh.timeText.setTextSize(preference.getDetailTextSize());
			vh.timeText.setTag(position);
			vh.dateText.setText(fileRenderer.getDateText());
			vh.dateText.setTextSize(preference.getDetailTextSize());
			tableWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// set file size
		if (szText == null)
			vh.sizeText.setVisibility(View.GONE);
		else {
			vh.sizeText.setVisibility(View.VISIBLE);
			vh.sizeText.setText(szText);
			vh.sizeText.setTag(position);
			vh.sizeText.setTextSize(preference.getDetailTextSize());
			vh.sizeText.setClickable(szText != null
					&& viewMode == 1);
		}

		vh.submenuLayout.getLayoutParams().width = tableWidth;
		vh.submenuLayout.setTag(position);

		int imgResource = fileRenderer.getFileIconResource();
		// With thumbnails on, code 0 shows the ready bitmap and -1 falls back to the generic image
		// icon. The generic image icon itself starts an asynchronous thumbnail load that later
		// triggers onThumbnailChanged.
		if (preference.isShowThumbnails()) {
			// 0 means a ready thumbnail bitmap is available
			if (imgResource == 0)
				vh.typeImage.setImageBitmap(fileRenderer.getThumbnail());
			else {
				if (imgResource == -1)
					imgResource = R.drawable.fbrowse_type_image;
				else if (imgResource == R.drawable.fbrowse_type_image)
					fileRenderer.loadThumbnail(this);
				vh.typeImage.setImageResource(imgResource);
			}
		} else
			vh.typeImage.setImageResource(imgResource);

		return view;
	}

	@Override
	public void bindAccount() {
		super.bindAccount();

		// When enabled, storage paths come from preferences or are discovered. A saved last path
		// turns filtering off. When disabled, filtering is off and selectedPaths stays unset.
		if (FileBrowserConfig.ENABLED) {
			selectedPaths = preference.getStoragePaths();
			showAll = preference.getSavedPath() != null;
			if (selectedPaths == null)
				selectedPaths = new StoragePathFinder().getStoragePaths();
		} else
			showAll = true;

		// The initial listing happens only when the current directory passes the filter; restore
		// and the loading indicator follow either way.
		if (checkFilter(null))
			reloadCurrentDir();
		fileModel.restore();
		sharedViews.setLoading(true);
	}

	@Override
	public int getAccountId() {
		return BrowserNavigator.TYPE_DEFAULT;
	}

	public void refreshSelection() {
		sharedViews.progressView.setVisibility(View.GONE);
	}

	public void setupItemClickListener() {
		// currentPath is the directory recorded by the latest listFiles.
		preference.saveLastPath(currentPath);
	}

	public void reloadCurrentDir() {
		listFiles();
		browseState.storageState.loadSizes();
		notifyDataSetChanged();
		fileRenderer.clearThumbnails(true);
		// The selection is set after notifyDataSetChanged so it indexes the freshly listed rows.
		sharedViews.listView.setSelection(fileModel.getSavedPosition());
	}
}
