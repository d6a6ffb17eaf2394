/*
 * Receives a query string and only shows it as a short toast; the stored fragment is never used.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.StringCallback;
import com.elmelia.ToastHelper;

class SearchListener implements StringCallback {
    final MessageFragment fragment;

    SearchListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onString(String query) {
        ToastHelper.showShort(query);
    }
}
