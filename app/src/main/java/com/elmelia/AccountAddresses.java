/*
 * Static helpers that answer account questions from one shared AccountsCache, which is fetched
 * from the ServiceLocator on first use and then kept in a static field. Address lists come from
 * either the enabled accounts or all accounts of that cache. Display names come from per-email
 * AccountPreferences. Formatted addresses are built with JavaMail's InternetAddress. An account
 * whose incomingId is -1 counts as disabled, and getDisplayName returns its name drawn in color.
 */
package com.elmelia;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.models.AccountInfo;
import com.elmelia.models.AccountsCache;
import com.elmelia.preferences.AccountPreferences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.internet.InternetAddress;

public class AccountAddresses {
    /**
     * Set by getAccounts on the first call and reused afterwards; every lookup in this class goes
     * through it.
     */
    private static AccountsCache accountsCache;

    public static int getAccountCount() {
        return getAccounts().getCount();
    }

    /**
     * Only the accounts the cache reports as enabled; getAccountNames below takes all accounts
     * instead.
     */
    public static ArrayList<String> getAccountAddresses() {
        List<Account> list = getAccounts().getEnabledAccounts();
        return toAddresses(list);
    }

    public static ArrayList<String> getAccountNames() {
        List<Account> list = getAccounts().getAllAccounts();
        return toAddresses(list);
    }

    /**
     * Keeps the input order and any duplicates, and an empty collection gives an empty list.
     */
    public static ArrayList<String> toAddresses(Collection<Account> accounts) {
        ArrayList<String> addresses = new ArrayList<String>();
        for (Account a : accounts) {
            addresses.add(a.email);
        }
        return addresses;
    }

    public static ArrayList<CharSequence> toDisplayNames(List<String> emails) {
        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        for (String email : emails) {
            list.add(getDisplayName(email));
        }
        return list;
    }

    /**
     * Checks run in order: a null email gives the no-account label, the combined-inbox address
     * gives the special label, missing preferences give the missing label, and otherwise the
     * stored display name is returned, tinted when the account is disabled.
     */
    public static CharSequence getDisplayName(String email) {
        if (email == null) {
            return Strings.noAccountLabel();
        }
        if (com.elmelia.parsing.MailUtils.isCombinedInbox(email)) {
            return Strings.specialAccountLabel();
        }
        AccountPreferences accountPreferences = AccountPreferences
                .load(email);
        if (accountPreferences == null) {
            return Strings.missingAccountLabel();
        }

        CharSequence d = accountPreferences.getDisplayName();

        if (AccountAddresses.isDisabledByEmail(email)) {
            // The stored name may be any CharSequence, so it is wrapped to get a Spannable that
            // can take a span.
            d = new SpannableString(d);
            int color = Color.rgb(0, 112, 192);
            Spannable s = (Spannable) d;
            // The span runs from 0 to the full length, so the whole label is drawn in this color.
            s.setSpan(new ForegroundColorSpan(color), 0, d.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return d;
    }

    public static ArrayList<String> toAddressStrings(ArrayList<AccountInfo> accounts) {
        ArrayList<String> addresses = new ArrayList<String>();
        for (AccountInfo a : accounts) {
            String address = formatAddress(a);
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * InternetAddress encodes the personal name as needed, so toString gives a header-ready
     * string; if that encoding fails, the error is tracked and the bare email is returned.
     */
    public static String formatAddress(AccountInfo a) {
        try {
            InternetAddress address = new InternetAddress(a.email, a.emailPersonal);
            return address.toString();
        } catch (UnsupportedEncodingException e) {
            Track.it(e);
            return a.email;
        }
    }

    /**
     * Missing preferences mean no personal name; toUnicodeString leaves non-ASCII characters
     * readable instead of encoding them as toString would.
     */
    public static String toUnicodeAddress(String address) {
        AccountPreferences a = AccountPreferences.load(address);
        try {
            InternetAddress ia = new InternetAddress(address, a == null ? null : a.emailPersonal);
            return ia.toUnicodeString();
        } catch (UnsupportedEncodingException e) {
            Track.it(e);
            return address;
        }
    }

    /**
     * A null email or an email with no matching account gives false, so unknown addresses never
     * count as disabled.
     */
    public static boolean isDisabledByEmail(String email) {
        if (email == null) {
            return false;
        }
        Account account = getAccounts().getAccountByEmail(email);
        if (account == null) {
            return false;
        }
        return isDisabled(account);
    }

    /**
     * An incomingId of -1 marks an identity (a disabled account).
     */
    public static boolean isDisabled(Account a) {
        return a.incomingId == -1;
    }

    public static ArrayList<String> getLocalAccounts() {
        ArrayList<String> addresses = new ArrayList<String>();
        for (String address : getAccountAddresses()) {
            // The value MailUtils.getDisplayNameOf returns for the address is compared as a
            // protocol, and only IMAP addresses are kept.
            String protocol = MailUtils.getDisplayNameOf(address);
            if (ProtocolTypes.imapProtocol.equals(protocol)) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    public static boolean hasAccount(String targetAccountEmail) {
        Account account = getAccounts().getAccountByEmail(targetAccountEmail);
        return account != null;
    }

    /**
     * Returns true at the first enabled address whose protocol value is POP3, and false when none
     * matches or there are no accounts.
     */
    public static boolean hasAnyAccountOfKind() {
        for (String address : getAccountAddresses()) {
            String protocol = MailUtils.getDisplayNameOf(address);
            if (ProtocolTypes.isPop3(protocol)) {
                return true;
            }
        }
        return false;
    }

    public static Account getAccount(String account) {
        return getAccounts().getAccountByEmail(account);
    }

    /**
     * After the first non-null result the locator is not asked again.
     */
    private static AccountsCache getAccounts() {
        if (accountsCache == null) {
            accountsCache = ServiceLocator.get(AccountsCache.class);
        }
        return accountsCache;
    }
}
