package com.elmelia.activity.messageactivity;

import com.elmelia.TextCallback;
import com.elmelia.ToastHelper;

class SearchListener implements TextCallback {
    final MessageFragment fragment;

    SearchListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onText(String query) {
        // The query is only toasted.
        ToastHelper.showShort(query);
    }
}
