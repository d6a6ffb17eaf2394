/*
 * Receives the value chosen in an editor and applies it in order: it sets the value on the item,
 * formats it into the summary, writes it through the binding's account writer and saves. It then
 * refreshes the binder of the action's activity.
 */
package com.elmelia.preferences;

class AccountPreferenceSaveCallback implements ValueConsumer {

    final AccountPreferenceSaveAction action;
    private final PreferenceItem setting;
    private final PreferenceBinding binding;
    private final AccountPreferences preferences;

    AccountPreferenceSaveCallback(AccountPreferenceSaveAction action, PreferenceItem setting, PreferenceBinding binding, AccountPreferences preferences) {
        this.action = action;
        this.setting = setting;
        this.binding = binding;
        this.preferences = preferences;
    }

    @Override
    public void accept(Object value) {
        setting.setValue(value);
        setting.setSummary(binding.formatter.format(value));
        binding.accountWriter.write(preferences, value);
        preferences.save();
        this.action.activity.prefsBinder.refresh();
    }
}
