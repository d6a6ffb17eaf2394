/*
 * Receives the result of the asynchronous key lookup started by CryptoKeyListController. Found
 * entries are merged into the controller's keys. On an error it logs the exception and reapplies
 * the current keys unchanged, and it also shows the plugin error dialog when
 * WrongCryptoPluginVersion is among the causes.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.elmelia.activity.messagecompose.ResultCallback;
import com.elmelia.activity.messagecompose.KeyEntry;
import com.elmelia.crypto.SignatureStore;

import java.util.List;

import javax.mail.MessagingException;

class CryptoKeyListCallback implements ResultCallback<KeyEntry> {
    final CryptoKeyListController controller;

    CryptoKeyListCallback(CryptoKeyListController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(List<KeyEntry> items) {
        controller.mergeKeys(items);
    }

    @Override
    public void onError(MessagingException e) {
        Track.it(e);
        controller.apply();
        if (ExceptionUtils2.hasCause(e, WrongCryptoPluginVersion.class)) {
            SignatureStore.showPluginError(controller.activity.getActivityContext(), e);
        }
    }
}
