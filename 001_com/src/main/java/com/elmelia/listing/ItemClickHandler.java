package com.elmelia.listing;

import android.view.View;

import com.jalnetor.commons.views.BaseClickListener;

/**
 * Click listener carrying the ChoiceItem it is attached to.
 */
public class ItemClickHandler extends BaseClickListener {
    public ChoiceItem item;

    @Override
    public void onClick(View view) {
    }
}
