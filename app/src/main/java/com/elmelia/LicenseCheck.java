/*
 * Runs a check that is stored in Preferences. When the saved check date is older than
 * DateUtils2.beforeNow(3) or later than afterNow(1), it records whether a named class can be
 * loaded and stamps a new check date. If that class was found, it deletes every enabled account
 * from the AccountsCache. The first call with no saved date only stores the current date.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class LicenseCheck {
    public void enforceCheck() {
        if (isCheckDue()) {
            // The flag and date are set on a loaded copy and saved together in one save call.
            Preferences preferences = Preferences.loadCopy();
            preferences.hacked = isHackClassPresent();
            preferences.checkDate = DateUtils2.now();
            preferences.save();

            if (preferences.hacked) {
                AccountsCache accountsCache = ServiceLocator.get(AccountsCache.class);
                List<Account> accounts = accountsCache.getEnabledAccounts();
                for (Account account : accounts) {
                    accountsCache.deleteAccount(account);
                }
            }
        }
    }

    public boolean isCheckDue() {
        Preferences preferences = Preferences.loadCopy();
        // On the first run a date is stored and no check is due, so a check can only happen on a
        // later call.
        if (preferences.checkDate == null) {
            preferences.checkDate = DateUtils2.now();
            preferences.save();
            return false;
        }
        if (preferences.checkDate.getTime() < DateUtils2.beforeNow(3).getTime()) {
            return true;
        }

        // A saved date ahead of the clock also counts as due, so a future date does not postpone
        // the check.
        if (preferences.checkDate.getTime() > DateUtils2.afterNow(1).getTime()) {
            return true;
        }

        return false;
    }

    public boolean isHackClassPresent() {
        boolean loaded = false;
        try {
            Class.forName(getHackClassName());
            loaded = true;
        } catch (ClassNotFoundException x) {
        }
        return loaded;
    }

    public String getHackClassName() {
        // Each byte is XORed with 55 below, and the result becomes a string in the platform
        // default charset.
        byte[] bytes = {91, 88, 95, 86, 89, 25, 100, 90, 86, 91, 94, 127, 88, 88, 92};
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ 55);
        }
        return new String(bytes);
    }
}
