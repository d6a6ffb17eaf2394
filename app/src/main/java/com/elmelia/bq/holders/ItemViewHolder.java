/*
 * Holds a row view and its text and close children, looked up by id in bind, which must run before
 * the fields are read.
 */
package com.elmelia.bq.holders;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;

public class ItemViewHolder {
    public View itemView;
    public TextView textView;
    public View closeView;

    public void bind(View view) {
        this.itemView = view;
        this.textView = (TextView) CommonHelpers.findView(view, R.id.text);
        this.closeView = CommonHelpers.findView(view, R.id.close);
    }
}
