/*
 * A row view type that adds nothing to ListRow.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.widget.ListRow;

public class ExportRowView extends ListRow {
}
