/*
 * Web image loader built from the sender, HTML and special folders; when its images are unblocked
 * it tells the renderer's host fragment to showImages.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

import com.elmelia.WebImageAutoLoader;

import java.util.List;

class HtmlBodyView extends WebImageAutoLoader {
    final MessageRenderer owner;

    HtmlBodyView(MessageRenderer owner, String[] from, String html, View view, List specialFolders) {
        super(from, html, view, specialFolders);
        this.owner = owner;
    }

    @Override
    protected void onImagesUnblocked() {
        owner.host.showImages();
    }
}
