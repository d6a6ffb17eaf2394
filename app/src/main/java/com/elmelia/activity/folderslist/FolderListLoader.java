/*
 * Fetches one account's folder list for the current path and hands sorted folder items to the
 * controller. load reads the path and submits a list job with a callback; on return, applyFolders
 * checks the path still matches, filters and converts entries, sorts by name, then reports the
 * list or the error.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Requests;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.DownloadJob;
import com.elmelia.SearchTerm2;
import com.elmelia.helpers.FolderNames;
import com.elmelia.mail.MailboxLocator;

import java.util.Collections;
import java.util.List;

public class FolderListLoader {
    FoldersListController controller;
    private String accountEmail;
    private CurrentPath folderSource;
    private MailboxLocator folderLoader;

    public FolderListLoader(FoldersListController controller, String accountEmail, CurrentPath folderSource) {
        this.controller = controller;
        this.accountEmail = accountEmail;
        this.folderSource = folderSource;
        folderLoader = new MailboxLocator(this.accountEmail);
    }

    public void load() {
        requestFolders(folderSource.get());
    }

    public void release() {
        folderLoader = null;
    }

    private void requestFolders(String folderSource) {
        DownloadJob job = Requests.listFolders(folderSource);
        folderLoader.submit(job, new FolderListCallback(this));
    }

    void applyFolders(DownloadJob result) {
        // A result for a path other than the current one, compared ignoring case, is dropped
        // silently, so a late reply for a folder the user has left cannot overwrite the list.
        if (StringUtils.equalsIgnoreCase(result.path, folderSource.get())) {
            if (result.error == null) {
                List folders = CollectionUtils.newArrayList();
                for (int i = 0; i < result.folders.length; i++) {
                    try {
                        SearchTerm2 term = result.folders[i];
                        if (FolderNames.isExcluded(term.attributes)) {
                            continue;
                        }

                        folders.add(FolderItem.fromFolder(accountEmail, term));
                    } catch (Exception ex) {
                        Track.it(ex);
                    }
                }
                Collections.sort(folders, new FolderNameComparator(this));
                this.controller.onFoldersLoaded(folders);
            } else {
                this.controller.showError(result.error);
            }
        }
    }
}
