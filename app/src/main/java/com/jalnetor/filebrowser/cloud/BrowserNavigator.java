/*
 * Keeps an ordered list of browser pages for one ListView and switches which page is that
 * ListView's adapter. addCloud must run before the other calls. It adds the local page and, unless
 * clouds are disabled, puts a submenu page at index 0 and shows it. selectCloud then finds or
 * creates a cloud page by account id and stores its position in currentIndex. The root views'
 * listener goes back to the submenu, and the other methods walk every page to refresh it or
 * collect its selected paths.
 */
package com.jalnetor.filebrowser.cloud;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.config.CloudRegistry;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.adapter.CloudBrowserAdapter;
import com.jalnetor.filebrowser.adapter.FileAdapter;
import com.jalnetor.filebrowser.adapter.LocalBrowserAdapter;
import com.jalnetor.filebrowser.adapter.SubmenuAdapter;

import java.util.List;

public class BrowserNavigator {
	private final MyActivity activity;
	private final ListView listView;
	private final List<FileAdapter> pages = CommonHelpers.newArrayList();
	/**
	 * Position in pages of the page last shown by selectCloud; getCurrentPage reads it.
	 */
	private int currentIndex;

	public static int TYPE_ROOT = -2;
	public static int TYPE_DEFAULT = -1;
	public static int TYPE_HOME = -3;
	private View.OnClickListener rootClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only when the browse state's openCloudOnStart equals the value of TYPE_ROOT;
			// otherwise clicks on the root views do nothing.
			if (FileAdapter.getBrowseState().openCloudOnStart == -2)
				selectCloud(TYPE_ROOT);
		}
	};

	public BrowserNavigator(MyActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
		bindRootClicks();
	}

	private void bindRootClicks() {
		CommonHelpers.findView(activity, R.id.fbrowse_select_root).setOnClickListener(
				rootClickListener);
		CommonHelpers.findView(activity, R.id.fbrowse_textview_path_root)
				.setOnClickListener(rootClickListener);
	}

	public void addCloud() {
		CloudFileHelper.registerProviders();
		// The local page has no account (no account bar); the places' Internal memory selects it.
		LocalBrowserAdapter local = new LocalBrowserAdapter(activity, listView,
				null);
		pages.add(local);
		if (LocalBrowserAdapter.getBrowseState().disableClouds) {
			local.refreshSelection();
			selectCloud(TYPE_DEFAULT);
		} else {
			SubmenuAdapter subMenu = new SubmenuAdapter(activity, listView,
					this);
			// The submenu goes at index 0 so selectCloud(TYPE_ROOT) can find it with pages.get(0);
			// the local page moves to index 1.
			pages.add(0, subMenu);
			currentIndex = 0;
			selectCloud(TYPE_ROOT);
		}
	}

	public boolean selectCloud(int marker) {
		{
			currentIndex = 0;
			FileAdapter current = null;
			if (marker != TYPE_ROOT) {
				CloudInfo info = CloudRegistry.getType(marker);
				for (FileAdapter page : pages) {
					if (page.getAccountId() == marker) {
						current = page;
						break;
					}
					// currentIndex counts the pages skipped, so on a match it is that page's
					// index. With no match it equals pages.size(), which is where the new page is
					// appended below.
					++currentIndex;
				}
				if (current == null) {
					current = new CloudBrowserAdapter(activity, listView, info);
					pages.add(current);
				}
			} else {
				current = pages.get(0);
				// Without a submenu at index 0, as when clouds are disabled, the root request
				// fails and currentIndex stays 0.
				if (!(current instanceof SubmenuAdapter))
					return false;
			}
			listView.setAdapter(current);
			current.bindAccount();
			activity.supportInvalidateOptionsMenu();
		}
		return true;
	}

	public FileAdapter getCurrentPage() {
		return pages.get(currentIndex);
	}

	public List<CloudInfo> getCloudList() {
		return CloudRegistry.getAllTypes();
	}

	public void stopAllPages() {
		for (FileAdapter page : pages) {
			page.refresh();
			if (page instanceof LocalBrowserAdapter) {
				((LocalBrowserAdapter) page).setupItemClickListener();
			}
		}
	}

	public String[] collectSelectedUrls() {
		List<String> selection = CommonHelpers.newArrayList();
		for (FileAdapter page : pages) {
			String[] paths = page.getSelectedPaths();
			// Pages with nothing selected return null and are skipped; the other pages' paths are
			// merged in page order.
			if (paths == null)
				continue;
			selection.addAll(CommonHelpers.listOf(paths));
		}
		return CommonHelpers.toArray(selection, String.class);
	}

	public MyActivity getActivity() {
		return activity;
	}

	public ListAdapter getCurrentAdapter() {
		return listView.getAdapter();
	}
}
