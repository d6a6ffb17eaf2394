/*
 * Looks up the browser screen's shared views once, from the activity's layout, and keeps them so
 * that every page writes to the same hint, account, count and progress views. All lookups run in
 * the constructor, so the activity's content view must already be set by then; otherwise
 * findViewById gives null and the fields stay null.
 */
package com.jalnetor.filebrowser.entity.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;

/**
 * The browser screen's views that every page of the browser writes to.
 */
public class SharedViews {
	public final MyActivity activity;
	/**
	 * uiHost and activity always refer to the same object.
	 */
	public final MyActivity uiHost;
	public final ListView listView;
	public final LayoutInflater inflater;
	public final TextView hintView;
	public final View accountView;
	public final TextView accountLabel;
	public final TextView countLabel;
	public final TextView checkedLabel;
	public final View progressView;

	public SharedViews(MyActivity activity, ListView listView) {
		this.activity = activity;
		this.uiHost = activity;
		this.listView = listView;
		inflater = LayoutInflater.from(activity);
		hintView = (TextView) activity.findViewById(R.id.fbrowse_textview_path);
		accountView = activity.findViewById(R.id.fbrowse_logging);
		accountLabel = (TextView) activity.findViewById(R.id.fbrowse_logging_button);
		countLabel = (TextView) activity.findViewById(R.id.fbrowse_textview_dirs);
		checkedLabel = (TextView) activity.findViewById(R.id.fbrowse_textview_files);
		progressView = activity.findViewById(R.id.fbrowse_layout_tasks);
	}

	/**
	 * GONE rather than INVISIBLE, so the progress block takes no space while nothing is loading.
	 */
	public void setLoading(boolean loading) {
		progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
