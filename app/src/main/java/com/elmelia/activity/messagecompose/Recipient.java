/*
 * Holds one entry for the compose and crypto screens: either a plain address with display name,
 * priority and selection flag, or a list of key entries with one chosen entry. Each static factory
 * fills only the fields its case needs and leaves the rest null, false or zero. getDisplayName
 * falls back from the display name to the chosen entry's name and then to the address. Shared
 * comparators and a selected-flag converter let lists of recipients be sorted and filtered.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;

import java.util.Comparator;
import java.util.List;

public class Recipient {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final Converter<Recipient, Boolean> SELECTED_FILTER = new SelectedRecipientPredicate();
    public static Comparator<Recipient> BY_ADDRESS = new RecipientAddressComparator();
    public static Comparator<Recipient> BY_DISPLAY_NAME = new RecipientDisplayNameComparator();
    public String address;
    public String displayName;
    /**
     * New recipients start at TYPE_ONE unless createWithPriority or setPriorityForAll sets another
     * value.
     */
    public int priority = TYPE_ONE;
    public boolean selected;

    public List<KeyEntry> recipients;
    public KeyEntry entry;

    /** A signer's key as the crypto screens list it: its name, key, address and default flag. */
    public String name;
    public String keyId;
    public long id;
    public String fullAddress;
    public boolean isDefault;

    public Recipient() {
    }

    public static Recipient createWithPriority(String address, boolean selected, int priority) {
        Recipient recipient = new Recipient();
        recipient.address = address;
        recipient.selected = selected;
        recipient.priority = priority;
        return recipient;
    }

    public static Recipient createSimple(String address, boolean selected) {
        // The address doubles as the display name, so getDisplayName returns the address.
        return createWithDisplayName(address, selected, address);
    }

    public static Recipient createWithDisplayName(String address, boolean selected, String displayName) {
        Recipient recipient = new Recipient();
        recipient.address = address;
        recipient.selected = selected;
        recipient.displayName = displayName;
        return recipient;
    }

    /**
     * Leaves address and displayName unset, so the shown name comes from the chosen entry when it
     * has one.
     */
    public static Recipient createFromEntries(List<KeyEntry> list, KeyEntry e) {
        Recipient x = new Recipient();
        x.recipients = list;
        x.entry = e;
        return x;
    }

    public static Recipient createFromEntriesNamed(List<KeyEntry> list, KeyEntry e, String address) {
        Recipient x = new Recipient();
        x.recipients = list;
        x.entry = e;
        x.address = address;
        return x;
    }

    public static Recipient create() {
        return new Recipient();
    }

    /**
     * Example: with an empty displayName and an entry named "Key A", this returns "Key A"; with no
     * entry it returns the address, which may be null.
     */
    public String getDisplayName() {
        if (CollectionUtils.isNotEmpty(displayName)) {
            return displayName;
        }
        if (entry != null) {
            if (CollectionUtils.isNotEmpty(entry.name)) {
                return entry.name;
            }
        }
        return address;
    }

    public static void setPriorityForAll(List<Recipient> recipients, int i) {
        for (Recipient recipient : recipients) {
            recipient.priority = i;
        }
    }
}
