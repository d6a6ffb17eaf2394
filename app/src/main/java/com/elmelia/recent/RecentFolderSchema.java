/*
 * Column set for the RecentFolders table, taken unchanged from FolderColumns.
 */
package com.elmelia.recent;

import com.elmelia.database.columns.FolderColumns;

interface RecentFolderSchema extends FolderColumns {

}
