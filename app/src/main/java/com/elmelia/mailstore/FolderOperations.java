package com.elmelia.mailstore;

/**
 * Subscription toggles for a folder, addressed by account name and folder name.
 */
public interface FolderOperations {
    void unsubscribe(String accountName, String folderName);

    void subscribe(String accountName, String folderName);

}
