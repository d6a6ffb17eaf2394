/*
 * Lists the available cloud and storage entries from BrowserNavigator as a menu. A click either
 * requests storage permission for the home entry or hands the entry's id to BrowserNavigator,
 * opening storage settings first for the default entry. The browsing operations inherited from
 * FileAdapter are unsupported and throw.
 */
package com.jalnetor.filebrowser.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.menu.holders.SubmenuViewHolder;
import com.jalnetor.filebrowser.util.DisplayInfo;
import com.jalnetor.filebrowser.view.storage.StoragePermissionRequester;

import java.util.List;

public class SubmenuAdapter extends FileAdapter {
	private final BrowserNavigator menuHandler;
	private final List<CloudInfo> items;

	public SubmenuAdapter(MyActivity activity, ListView listView,
			BrowserNavigator menuHandler) {
		super(activity, listView, null);
		this.menuHandler = menuHandler;
		// The list is read once, in the constructor, so getCount reflects the entries present at
		// construction.
		this.items = menuHandler.getCloudList();
	}

	@Override
	public void restorePosition(int viewMode) {
		// Position restoring has no meaning for this menu and always throws.
		throw new RuntimeException();
	}

	@Override
	protected void onItemClicked(Object tag) {
		CloudInfo e = ((CloudInfo) tag);
		// The home entry only requests storage permission and does not call selectCloud.
		if (e.id == BrowserNavigator.TYPE_HOME)
			new StoragePermissionRequester().request(sharedViews.uiHost,
					getBrowseState());
		else {
			if (e.id == BrowserNavigator.TYPE_DEFAULT)
				DisplayInfo.openStorageSettings(sharedViews.uiHost);
			menuHandler.selectCloud(e.id);
		}
	}

	@Override
	public String[] getSelectedPaths() {
		return null;
	}

	public CloudInfo getItemAt(int position) {
		return this.items.get(position);
	}

	@Override
	public void refresh() {
		// no content to refresh
	}

	@Override
	public Object getCurrent() {
		// There is no current folder in this menu; this and the navigation methods below always
		// throw.
		throw new RuntimeException();
	}

	@Override
	public boolean isAtRoot() {
		throw new RuntimeException();
	}

	@Override
	public void navigateUp() {
		throw new RuntimeException();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = CommonHelpers.inflateIfNull(convertView, parent,
				sharedViews.inflater, R.layout.fbrowse_submenu_cloud_item);
		SubmenuViewHolder vh;
		// A fresh view gets a new holder; a recycled view reuses the holder stored in its tag.
		if (convertView == null) {
			vh = new SubmenuViewHolder();
			vh.text = (TextView) CommonHelpers.findView(view,
					R.id.fbrowse_submenu_item_text);
			vh.icon = (ImageView) CommonHelpers.findView(view,
					R.id.fbrowse_submenu_item_icon);
			view.setTag(vh);
		} else
			vh = (SubmenuViewHolder) view.getTag();
		CloudInfo itemInfo = getItemAt(position);
		vh.text.setText(itemInfo.name);
		Drawable resource = itemInfo.getIcon();
		// INVISIBLE keeps the icon's space in the layout, unlike GONE.
		if (resource == null)
			vh.icon.setVisibility(View.INVISIBLE);
		else {
			vh.icon.setVisibility(View.VISIBLE);
			vh.icon.setImageDrawable(resource);
		}

		return view;
	}

	@Override
	public void bindAccount() {
		super.bindAccount();
		// Binding only turns on the loading indicator after the base binding.
		sharedViews.setLoading(true);
	}
}
