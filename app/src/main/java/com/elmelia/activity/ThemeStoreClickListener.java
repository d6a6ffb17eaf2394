/*
 * On click, opens the app market page for a fixed themes package name through MarketUtils, using
 * the context given at construction.
 */
package com.elmelia.activity;

import android.content.Context;
import android.view.View;

import com.jalnetor.commons.utils.MarketUtils;

class ThemeStoreClickListener implements View.OnClickListener {
    final ThemePickerFragment owner;
    private final Context context;

    ThemeStoreClickListener(ThemePickerFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MarketUtils.open(context, "com.jalnetor.elmelia.themes");
    }
}
