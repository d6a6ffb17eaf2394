/*
 * Backs the export list with a flat list of account nodes, a global-folders node and folder nodes.
 * Each row is a label and a checkbox that shows whether the item is in the selected set shared
 * with the screen. Rows are reused through a holder kept in the view tag. Clicks on a row or its
 * checkbox reach onRowToggled, which updates the set and redraws. A top-level node owns the folder
 * nodes listed right after it.
 */
package com.elmelia.mbox;

import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.widget.BaseListAdapter;
import com.jalnetor.commons.widget.ListRow;
import com.jalnetor.commons.widget.ViewHelper;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.mbox.folders.FolderNode;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;

import java.util.List;
import java.util.Set;

public class ExportListAdapter extends BaseListAdapter {
	private List<Object> items = CollectionUtils.newList();
	private Set<Object> selected;

	public ExportListAdapter(Set<Object> selected) {
		this.selected = selected;
	}

	public void setItems(List<Object> items) {
		this.items = items;
		refreshList();
	}

	private void refreshList() {
		if (listView != null) {
			listView.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// use position as an identifier.
		return position;
	}

	@Override
	public ListRow getView(int position, View convertView, ViewGroup parent) {
		ListRow view = createRowView(convertView, parent,
				LayoutIds.mbox_export_list_item);
		Object item = items.get(position);

		ExportRowHolder holder = getHolder(view);
		if (holder.item != item) {
			holder.item = item;
		}
		if (item instanceof AccountNode) {
			AccountNode account = (AccountNode) item;
			holder.label.setText(SpanTextUtils.format(account.name));
		} else if (item instanceof GlobalFoldersNode) {
			holder.label.setText(SpanTextUtils.format(Strings
					.translate("Global folders")));
		} else if (item instanceof FolderNode) {
			FolderNode folder = (FolderNode) item;
			holder.label.setText(formatFolderLabel(folder));
		} else {
			// Only these three node types are handled, so any other item fails when its row is
			// drawn.
			throw new RuntimeException("Unexpected " + item);
		}
		// This is set on every bind, so a reused row does not keep the previous item's check
		// state.
		holder.checkBox.setChecked(selected.contains(item));
		return view;
	}

	private ExportRowHolder getHolder(ListRow view) {
		// The holder is made once per row view and kept in its tag, so the listeners bound below
		// survive recycling and always act on whatever holder.item getView last set.
		ExportRowHolder holder = (ExportRowHolder) view.getTag();
		if (holder == null) {
			holder = new ExportRowHolder();
			view.setTag(holder);

			holder.row = view;

			holder.label = ViewHelper.findTextView(view, ViewIds.text);
			holder.checkBox = ViewHelper.findCheckBox(view, ViewIds.checkbox);

			bindListeners(holder);
		}
		return holder;
	}

	private void bindListeners(ExportRowHolder holder) {
		// when we click on a row,
		holder.row.setOnClickListener(new ExportRowToggleListener(this, holder));

		// when we click on a checkbox,
		holder.checkBox.setOnClickListener(new ExportRowCheckListener(this,
				holder));
	}

	protected ListRow createRowView(View convertView, ViewGroup parent,
			int layoutId) {
		View view = context != null ? CollectionUtils.inflate(convertView,
				parent, context, layoutId) : ViewHelper.createEmptyView();
		ListRow row = ViewHelper.getRow(view);
		// With no context there is no real view, and a bare ListRow is returned.
		if (row == null) {
			row = new ListRow();
			if (context != null) {
				row.setView(view);
			}
		}
		return row;
	}

	protected void onDataChanged() {
	}

	/**
	 * Uses the checkbox state after the click. An account or global-folders node passes its state
	 * on to the folder nodes that follow it, up to the next non-folder item. For example, with
	 * [Account A, Folder f1, Folder f2, Account B], checking A adds A, f1 and f2 but not B.
	 */
	void onRowToggled(ExportRowHolder holder) {
		boolean checked = holder.checkBox.isChecked();
		if (checked) {
			selected.add(holder.item);
		} else {
			selected.remove(holder.item);
		}
		if (holder.item instanceof AccountNode
				|| holder.item instanceof GlobalFoldersNode) {
			int index = CollectionUtils.indexOf(items, holder.item);
			int size = CollectionUtils.size(items);
			for (int i = index + 1; i < size; i++) {
				Object item = items.get(i);
				if (!(item instanceof FolderNode)) {
					// stop here, the next top-level node encountered.
					break;
				}
				if (checked) {
					selected.add(item);
				} else {
					selected.remove(item);
				}
			}
		}
		onDataChanged();
		refreshList();
	}

	private String formatFolderLabel(FolderNode folder) {
		// Indents a folder under its parent node and joins its path parts, so [Inbox, Work]
		// becomes "   Inbox  >  Work".
		return "   "
				+ TextUtils2.join(folder.displayNames, "  >  ");
	}
}
