/*
 * When the key store changes, posts a task through the controller's runOnUi that refreshes the
 * account list.
 */
package com.elmelia.activity.home;

import com.jalnetor.certificates.KeyStoreChangeListener;

class HomeCertificateListener implements KeyStoreChangeListener {
    final HomeController controller;

    HomeCertificateListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onKeyStoreChanged() {
        controller.runOnUi(new HomeCertificateRunnable(this));
    }
}
