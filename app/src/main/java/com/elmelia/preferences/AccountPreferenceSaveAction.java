/*
 * Click handler that opens the binding's editor on the clicked item's key, passing the stored key
 * in the dialogTitle slot and the stored value as the current value. The result goes to
 * AccountPreferenceSaveCallback, which applies and saves it.
 */
package com.elmelia.preferences;

class AccountPreferenceSaveAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    private final PreferenceBinding binding;
    private final String key;
    private final Object value;
    private final AccountPreferences preferences;

    AccountPreferenceSaveAction(GlobalPreferencesActivity activity, PreferenceBinding binding, String key, Object value, AccountPreferences preferences) {
        this.activity = activity;
        this.binding = binding;
        this.key = key;
        this.value = value;
        this.preferences = preferences;
    }

    @Override
    public void accept(PreferenceItem preference) {
        binding.editor.edit(preference.getKey(), key, value, new AccountPreferenceSaveCallback(this, preference, binding, preferences));
    }
}
