/*
 * Column-name interface for the RecentFolders table. RecentFoldersTable returns its COLUMNS from
 * getColumns.
 */
package com.elmelia.recentfolders;

import com.elmelia.database.schema.TableSchema2;

interface RecentFoldersColumns extends TableSchema2 {
}
