package com.elmelia;

/**
 * The per-account and per-folder counts the drawer, the folder list and the bookmarks show.
 * SpecialFolders keeps them.
 */
public interface FolderIdResolver {

	int getSpecialFolderId(String accountEmailOrCombinedInbox);

	int getFolderIdInAccount(String email, String folder);
}
