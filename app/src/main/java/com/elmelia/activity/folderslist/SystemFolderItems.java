/*
 * Builds the fixed special folder items for one account and appends them to a list unless the list
 * is in a pick mode. The items are created once in the constructor from the email and a
 * FolderType. Repeated addTo calls therefore append the same instances again.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.models.FolderType;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SystemFolderItems {
    private String email;
    private int mode;
    
    private FolderItem drafts;
    private FolderItem outbox;
    private FolderItem sent;
    private FolderItem uploadQueue;
    private FolderItem trash;
    private FolderItem pendingDelete;
    private FolderItem dispositions;
    private FolderItem archive;

    public SystemFolderItems(String email, int mode) {
        this.email = email;
        this.mode = mode;
        
        drafts = createItem(FolderType.Drafts);
        outbox = createItem(FolderType.Outbox);
        sent = createItem(FolderType.Sent);
        uploadQueue = createItem(FolderType.SentUploadQueue);
        trash = createItem(FolderType.Trash);
        pendingDelete = createItem(FolderType.PendingDelete);
        dispositions = createItem(FolderType.Dispositions);
        archive = createItem(FolderType.Archive);
    }

    private FolderItem createItem(FolderType type) {
        return FolderItem.fromSpecialType(email, type);
    }

    public void addTo(List<FolderItem> items) {
        // Folder-pick and local-pick modes get no special folders. MODE_ALL and MODE_PICK_BOOKMARK
        // get trash first, then drafts, outbox, sent, pending delete, dispositions and archive.
        if (mode == FolderListModes.MODE_PICK_FOLDER || mode == FolderListModes.MODE_PICK_LOCAL) {
            return;
        }
        items.add(trash);

        items.add(drafts);
        items.add(outbox);
        items.add(sent);

        items.add(pendingDelete);

        items.add(dispositions);
        items.add(archive);

        // Preferences are looked up on every call. The upload queue is appended last, and only
        // when the account reports a sent folder.
        AccountPreferences prefs = AccountPreferences.getByEmail(email);
        if (prefs.hasSentFolder()) {
            items.add(uploadQueue);
        }
    }


}
