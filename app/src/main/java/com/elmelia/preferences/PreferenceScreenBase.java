/*
 * Supplies the storage hooks for a settings screen covering global settings plus one set per
 * account, with accounts identified by email. Global settings come from Preferences.load, account
 * ones from AccountPreferences.load, and both are written back with save; refreshing reinitialises
 * the app UI. Subclasses can override the protected helpers to change how settings are loaded or
 * saved.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.binding.AccountPreferencesHelper;

import java.util.List;

public abstract class PreferenceScreenBase<T extends Preferences> extends AccountPreferencesHelper<T, AccountPreferences, String> {

    @Override
    protected T loadGlobalPreferences() {
        // Unchecked cast: if T is narrower than what getPreferences returns, the failure surfaces
        // later where the caller uses it as T.
        return (T) getPreferences();
    }

    @Override
    protected String getGlobalKey() {
        return Strings.globalKey();
    }

    @Override
    protected List<String> getAccountIdentities() {
        return AccountUtils.getAccountEmails();
    }

    /**
     * o must be one of the emails from getAccountIdentities.
     */
    @Override
    protected AccountPreferences createAccountPreferences(String o) {
        return openAccountPreferences(o);
    }

    @Override
    protected String getAccountTitle(String o) {
        return lookupAccountName(o);
    }

    @Override
    protected void saveAccountPreferences(AccountPreferences o) {
        savePreferences(o);
    }

    @Override
    protected void saveGlobalPreferences(T o) {
        savePreferences(o);
    }

    @Override
    protected void refreshScreen() {
        AppHelper.initUi();
    }

    protected Preferences getPreferences() {
        return Preferences.load();
    }

    protected AccountPreferences openAccountPreferences(String email) {
        return AccountPreferences.load(email);
    }

    protected String lookupAccountName(String email) {
        // stringOf turns the label into a String, which is used as the account's title.
        return CommonHelpers.stringOf((Object) AccountUtils.getAccountLabel(email));
    }

    protected void savePreferences(AccountPreferences preferences) {
        preferences.save();
    }

    protected void savePreferences(Preferences preferences) {
        preferences.save();
    }
}
