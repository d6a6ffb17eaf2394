/*
 * Groups the views of one recipient row with the addresses that row holds; the address list starts
 * as an empty list.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.TextView;

import com.android.ex.chips.RecipientEditTextView;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

class RecipientViewHolder {
    public View addButton;
    public View clearButton;
    public TextView title;
    TextView summary;
    RecipientEditTextView editor;
    View container;
    public List<String> addresses = CollectionUtils.newList();
}
