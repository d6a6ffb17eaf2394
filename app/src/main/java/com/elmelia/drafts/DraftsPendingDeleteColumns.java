/*
 * Column list for DraftsPendingDelete, taken entirely from DownloadErrorColumns.
 */
package com.elmelia.drafts;

import com.elmelia.database.columns.DownloadErrorColumns;

interface DraftsPendingDeleteColumns extends DownloadErrorColumns {
}
