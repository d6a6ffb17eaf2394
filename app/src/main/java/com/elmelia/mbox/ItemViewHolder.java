/*
 * Per-row holder for the row, text and checkbox wrappers, plus the item that row shows.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.views.CheckBoxWrapper;
import com.jalnetor.commons.views.TextWrapper;
import com.jalnetor.commons.views.ViewWrapper;

public class ItemViewHolder {
    public ViewWrapper rowView;
    public TextWrapper textView;
    public CheckBoxWrapper checkBox;

    protected Object item;
}
