/*
 * Loads the stored key list for the email returned by activity.initTheme(), always under
 * cryptoModes[0], and pushes it to the activity through applyCryptoMode. It then starts an
 * asynchronous signature lookup. Its CryptoKeyListCallback either merges the results through
 * mergeKeys, which reapplies them and calls activity.themeHolder, or reapplies the current keys on
 * an error.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.activity.messagecompose.ResultCallback;
import com.elmelia.activity.messagecompose.KeyEntry;
import com.elmelia.activity.messagecompose.RecipientMatcher;

import java.util.List;

class CryptoKeyListController {
    final CryptoPreferencesActivity activity;
    /**
     * Starts as an empty list, so getKeys and apply have a list even before load runs.
     */
    private List<Recipient> keys;

    CryptoKeyListController(CryptoPreferencesActivity activity) {
        this.activity = activity;
        keys = CollectionUtils.newArrayList();
    }

    public void onShow() {
    }

    public void load() {
        String email = activity.initTheme();
        List<Recipient> recipients = activity.cryptoStore.get(email, activity.cryptoModes[0]);
        // A null from the store becomes an empty list, so matching and apply never get null.
        keys = recipients == null ? CollectionUtils.<Recipient>newArrayList() : recipients;
        // The lookup is asynchronous, so apply below shows the stored keys at once, and the merged
        // keys replace them later.
        requestKeys();
        apply();
    }

    final void apply() {
        activity.applyCryptoMode(activity.cryptoModes[0], keys);
    }

    private void requestKeys() {
        List<String> recipients = CollectionUtils.newList();
        ResultCallback<KeyEntry> callback = new CryptoKeyListCallback(this);
        RecipientMatcher.loadSignaturesAsync(activity.getContext(), activity.cryptoModes[0], recipients, callback);
    }

    final void mergeKeys(List<KeyEntry> items) {
        // The keys are replaced by the matched result, not appended to, so a repeated lookup does
        // not duplicate entries.
        keys = RecipientMatcher.matchIdentities(keys, items);
        apply();
        activity.themeHolder();
    }

    public List<Recipient> getKeys() {
        return keys;
    }
}
