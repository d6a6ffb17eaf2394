/*
 * OnClickAdapter subclass with a public ChoiceItem field and an empty onClick override.
 */
package com.elmelia.listing;

import android.view.View;

import com.jalnetor.commons.views.OnClickAdapter;

public class ItemClickHandler extends OnClickAdapter {
    public ChoiceItem item;

    @Override
    public void onClick(View view) {
    }
}
