/*
 * Base list adapter for the browser's pages, which subclasses fill with their own items and click
 * handling. Static state is shared by every instance: the views (activity, list, labels,
 * inflater), the options parsed from the launching intent, the view mode, and one item click
 * listener. The first constructor after reset creates this state, and later instances reuse it.
 * Each instance keeps its own checked items and submenu popup. bindAccount marks an instance as
 * the list's tag, and the shared listener uses that tag to send row clicks to the bound adapter's
 * onItemClicked.
 */
package com.jalnetor.filebrowser.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.BrowserLog;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.cloud.CloudUtils;
import com.jalnetor.filebrowser.entity.BrowseOptions;
import com.jalnetor.filebrowser.entity.views.ItemHolder;
import com.jalnetor.filebrowser.entity.views.SharedViews;
import com.jalnetor.filebrowser.format.FileListHelper;
import com.jalnetor.filebrowser.popup.submenu.SubmenuPopup;
import com.jalnetor.filebrowser.util.DisplayInfo;
import com.jalnetor.filebrowser.util.FileNameUtils;
import com.jalnetor.filebrowser.util.Messages;
import com.jalnetor.filebrowser.util.ViewUtils;

import java.io.File;
import java.util.List;

abstract public class FileAdapter extends BaseAdapter {
    /**
     * Written by every constructor and by the activity on each configuration change.
     */
    public static int viewMode;
    /**
     * Null after reset until the next constructor rebuilds it; browseState is only replaced at
     * that same point.
     */
    protected static SharedViews sharedViews;
    protected static BrowseOptions browseState;
    protected final CloudInfo account;
    /**
     * Membership is tested with indexOf, so items match by equals; checkedCount is kept in step
     * with the list's size.
     */
    protected List<Object> checkedItems = CommonHelpers.newArrayList();
    protected int checkedCount = 0;
    private final SubmenuPopup submenu;

    private View.OnClickListener submenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            Object item = getItemForView(button);

            // getLocationOnScreen fills the array with the button's screen x and y, and y is
            // raised by the bottom inset before the popup is shown there.
            int[] location = new int[2];
            button.getLocationOnScreen(location);

            int height = location[0] = button.getHeight();
            int bottomInset = FileListHelper.getBottomInset(button);
            location[1] -= bottomInset;
            int y = location[1];

            BrowserLog.log("Call submenu for %s. Y: %d. H: %d", item, y, height);

            // Bring up the submenu at y
            submenu.setItem(item);
            submenu.show(y, height);
        }
    };

    /**
     * Toggles the clicked row. Clicking a checked item removes it and decrements the count.
     * Clicking an unchecked one adds it, but if multiSelect is off the list is cleared first: A
     * checked, click B gives [B] and a count of 1. A non-downloadable FileItem is refused with a
     * dialog when a message for that case is set, and nothing changes.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            Object item = getItemForView(button);
            int index = checkedItems.indexOf(item);

            boolean checked = (index == -1);
            if (!checked) {
                checkedItems.remove(item);
                checkedCount--;
            } else {
                if (browseState.unableCheckOnNoDownloadable != null
                        && item instanceof FileItem
                        && !((FileItem) item).canDownload()) {
                    CloudUtils.showMessageDialog(sharedViews.activity, browseState.unableCheckOnNoDownloadable);
                    return;
                }

                if (!browseState.multiSelect) {
                    checkedItems.clear();
                    checkedCount = 0;
                }

                checkedItems.add(item);
                checkedCount++;
            }

            refreshSelection();

            // With multiSelect only the clicked image needs redrawing; in single mode the whole
            // list redraws so the previous row's check mark clears.
            if (browseState.multiSelect) {
                updateCheckImage((ImageView) button, item);
            } else {
                notifyDataSetChanged();
            }
        }
    };
    private static AdapterView.OnItemClickListener itemClickListener;

    /**
     * Only the first instance after reset builds the shared views from its own activity and list;
     * later instances ignore those arguments. Each construction clears the hint and account labels
     * and zeroes the count labels.
     */
    public FileAdapter(MyActivity activity, ListView listView, CloudInfo account) {
        this.account = account;

        submenu = new SubmenuPopup(activity, this);

        if (sharedViews == null) {
            sharedViews = new SharedViews(activity, listView);
            browseState = new BrowseOptions(sharedViews.activity.getIntent(), sharedViews.hintView);
        }

        sharedViews.hintView.setText(null);
        sharedViews.accountLabel.setText(null);
        setCountLabels(true, null, 0, 0);
        FileAdapter.viewMode = DisplayInfo.getViewMode();
    }

    private void updateCheckImage(ImageView image, Object item) {
        if (checkedItems.indexOf(item) == -1) {
            image.setImageResource(R.drawable.fbrowse_check_off);
        } else {
            image.setImageResource(R.drawable.fbrowse_check_on);
        }
    }

    public static void reset() {
        sharedViews = null;
        // Clearing the listener lets the next bindAccount install a fresh one on the new list
        // view.
        itemClickListener = null;
    }

    public static BrowseOptions getBrowseState() {
        return browseState;
    }

    private void refreshSelection() {
    }

    private void setupItemClickListener() {
        // One listener per reset, routed through the list's tag; that tag is set in bindAccount,
        // so clicks go to whichever adapter was bound last.
        if (itemClickListener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FileAdapter adapter = (FileAdapter) parent.getTag();
                    Object item = adapter.getItem(position);
                    adapter.onItemClicked(item);
                }
            };

            sharedViews.listView.setOnItemClickListener(itemClickListener);
        }
    }

    @SuppressLint("InflateParams")
    protected View bindView(int position, View convertView, ViewGroup parent, boolean isOnline, Object item) {
        ItemHolder holder;
        // Recycled rows keep their ItemHolder in the view tag, so the listeners are attached only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = sharedViews.inflater.inflate(R.layout.fbrowse_listview_item, null);
            holder = new ItemHolder(convertView, checkClickListener);
            holder.moreButton.setOnClickListener(submenuClickListener);
            holder.infoButton.setOnClickListener(submenuClickListener);
            holder.menuButton.setOnClickListener(submenuClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Pages with an account need both folderSelect and multiSelect; pages without one need
        // singleSelect. For example, an account page with folderSelect on and multiSelect off
        // hides the check. INVISIBLE keeps the layout space.
        boolean allowSelection = (isOnline && browseState.folderSelect && browseState.multiSelect) || (!isOnline && browseState.singleSelect);
        if (allowSelection) {
            holder.checkImage.setVisibility(View.VISIBLE);

            updateCheckImage(holder.checkImage, item);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        // Set on every bind because a recycled row shows a new position; checkClickListener reads
        // it back through getItemForView.
        holder.checkImage.setTag(position);

        return convertView;
    }

    protected Object getItemForView(View button) {
        // The view's tag must be an Integer position; a null tag fails on unboxing.
        int position = (Integer) button.getTag();
        Object item = getItem(position);

        return item;
    }

    public abstract void restorePosition(int caretPosition);

    protected void openFile(File file) {
        if (!FileNameUtils.tryOpenFile(sharedViews.activity, file)) {
            Messages.show(R.string.fbrowse_open_file_failed);
        }
    }

    protected abstract void onItemClicked(Object item);

    protected void setCountLabels(boolean isOnline, String path, int numFiles, int numFolders) {
        sharedViews.countLabel.setText(Integer.toString(numFolders));
        sharedViews.checkedLabel.setText(Integer.toString(numFiles));
    }

    public abstract String[] getSelectedPaths();

    public abstract void refresh();

    public abstract Object getCurrent();

    public abstract boolean isAtRoot();

    public abstract void navigateUp();

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void bindAccount() {
        // Must run for this page to receive row clicks; isAttachedToList compares against the tag
        // set here.
        setupItemClickListener();

        sharedViews.listView.setTag(this);

        boolean isOnline = account != null;
        ViewUtils.showView(sharedViews.accountView, isOnline);
        if (isOnline) {
            sharedViews.accountLabel.setText(account.name);
        }
    }

    protected boolean isSelectionMode() {
        // True only when folderSelect is on and neither singleSelect nor multiSelect is.
        return browseState.folderSelect && !browseState.singleSelect && !browseState.multiSelect;
    }

    protected boolean isAttachedToList() {
        return sharedViews.listView.getTag() == this;
    }

    public int getAccountId() {
        // The places list, of no account, reports the root type as its account id.
        return account == null ? BrowserNavigator.TYPE_ROOT : account.id;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Also reloads storage sizes and writes the number of checked items into the task count
        // view, looked up again on each call; browseState must already exist.
        browseState.storageState.loadSizes();

        TextView taskCount = (TextView) sharedViews.activity.findViewById(R.id.fbrowse_textview_tasks);
        taskCount.setText(Integer.toString(checkedItems.size()));
        refreshSelection();
    }
}
