/*
 * ShowImagesBar bound to a MessageFragment; its show-images hook calls showImages on the object
 * that fragment.getFragment() returns.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.ViewFinder;

class MessageShowImagesBar extends ShowImagesBar {
    final MessageFragment fragment;

    MessageShowImagesBar(MessageFragment aFragment, ViewFinder finder) {
        super(finder);
        fragment = aFragment;
    }

    @Override
    protected void onShowImages() {
        fragment.getFragment().showImages();
    }

    @Override
    protected void onAlwaysShowForSender() {
        fragment.getFragment().deleteMessage();
    }
}
