/*
 * Static helpers for the blacklist. They map pager pages to list types and normalize addresses
 * into the lowercase pattern form stored as email. They also add, update or delete entries through
 * the table taken from the service locator. Add and update each run in one transaction that
 * removes another row with the same normalized email before saving. Every change ends by firing
 * the Callback2 event from the app's task runner.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;

import javax.mail.internet.AddressException;

public class SpamBlacklistUtils {
    public static int pageToListType(int page) {
        int listType;
        if (page == 0) {
            listType = SpamBlacklistEntry.TYPE_CONTENT;
        } else if (page == 1) {
            listType = SpamBlacklistEntry.TYPE_ACTUAL;
        } else {
            throw new RuntimeException("Unexpected: " + page);
        }
        return listType;
    }

    public static String normalizeAddress (String fromAddress) {
        String address;
        try {
            address = MailUtils.getFirstAddress(fromAddress);
        } catch (AddressException e) {
            address = fromAddress;
        }
        if (!CommonHelpers.isNullOrEmptyString(address)) {
            address = address.replace('*', '%');
        }
        return StringUtils.toLowerCase(address);
    }

    private static void notifyChanged() {
        AppHelper.getTaskRunner().getListener(Callback2.class).onEvent();
    }

    /**
     * findByEmail ignores the type, so adding an address to one list also removes the same email
     * from the other list. The stored addressString keeps the text as given.
     */
    public static void addEntry(final int type, final String fromAddress) {
        final SpamBlacklistTable table = getTable();
        table.runInTransaction(new Runnable() {
            @Override
            public void run() {
                String email = normalizeAddress(fromAddress);
                SpamBlacklistEntry existingEntry = table.findByEmail(email);
                if (existingEntry != null) {
                    table.delete(existingEntry);
                }
                SpamBlacklistEntry entry = new SpamBlacklistEntry();
                entry.type = type;
                entry.addressString = fromAddress;
                entry.email = email;
                entry.isAutoCreated = false;
                table.save(entry);
            }
        });
        // The change event fires only after the transaction has run.
        notifyChanged();
    }

    public static void updateEntry(final SpamBlacklistEntry entry, final String fromAddress) {
        final SpamBlacklistTable table = getTable();
        table.runInTransaction(new Runnable() {
            @Override
            public void run() {
                String email = normalizeAddress(fromAddress);
                SpamBlacklistEntry duplicate = table.findByEmail(email);
                // The entry's own row is never deleted here, only a different row holding the same
                // email.
                if (duplicate != null && duplicate.id != entry.id) {
                    table.delete(duplicate);
                }
                entry.addressString = fromAddress;
                entry.email = email;
                entry.isAutoCreated = false;
                table.save(entry);
            }
        });
        notifyChanged();
    }

    public static void deleteEntry(SpamBlacklistEntry entry) {
        getTable().delete(entry);
        notifyChanged();
    }

    private static SpamBlacklistTable getTable() {
        return ServiceLocator.get(SpamBlacklistTable.class);
    }
}
