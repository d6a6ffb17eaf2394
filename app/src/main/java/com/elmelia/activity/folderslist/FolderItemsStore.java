/*
 * Holds the folder items listed for a screen and keeps them in step with events. An ItemsReplacer
 * subscribed on the EventHost receives new lists, which replace the stored items.
 * ItemsChangedListener is then told about the change. Callers copy the items out with addItemsTo,
 * and updateOption edits flags in place.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.EventHost;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.folders.FolderNames;
import com.elmelia.models.FolderOption;
import com.elmelia.models.FolderType;

import java.util.List;

public class FolderItemsStore {
    private EventHost host;
    private List<FolderItem> items = CollectionUtils.newList();
    private EventBus2 events = new EventBus2();

    public FolderItemsStore(String email, EventHost host) {
        super();
        this.host = host;
        subscribe();
    }

    private void subscribe() {
        host.subscribe(events, new ItemsReplacer(this));
    }

    public void addItemsTo(List<FolderItem> result) {
        result.addAll(items);
    }

    public void replaceItems(List<FolderItem> items) {
        setItems(items);
        host.get(ItemsChangedListener.class).onItemsChanged();
    }

    /**
     * Clearing first makes the incoming list a full replacement. Local folders are skipped, and
     * every kept item is relabelled FolderType.Etc, whatever type it arrived with.
     */
    private void setItems(List<FolderItem> items) {
        this.items.clear();

        for (FolderItem item : items) {
            // local special folders are listed separately
            if (FolderNames.isLocalFolder(item.path)) {
                continue;
            }

            item.folderType = FolderType.Etc;

            this.items.add(item);
        }

    }

    /**
     * Every entry with an equal path is updated, not only the first. A path that is not present
     * changes nothing.
     */
    public void updateOption(String path, FolderOption option) {
        for (FolderItem i : items) {
            if (StringUtils.equals(i.path, path)) {
                i.isOffline = option.isOffline;
                i.isSubscribed = option.isSubscribed;
            }
        }
    }
}
