/*
 * Holds the row, label and checkbox views of one export list row, plus the item the row now shows,
 * so recycled rows skip view lookups.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.widget.CheckBoxWrapper;
import com.jalnetor.commons.widget.ListRow;
import com.jalnetor.commons.widget.TextViewWrapper;

public class ExportRowHolder {
	public ListRow row;
	public TextViewWrapper label;
	public CheckBoxWrapper checkBox;
	protected Object item;
}
