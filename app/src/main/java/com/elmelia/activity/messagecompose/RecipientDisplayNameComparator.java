/*
 * Orders recipients by getDisplayName, so a recipient with no display name sorts by its entry's
 * name or by its address.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.StringUtils;

import java.util.Comparator;

class RecipientDisplayNameComparator implements Comparator<Recipient> {
    @Override
    public int compare(Recipient r1, Recipient r2) {
        return compareByDisplayName(r1, r2);
    }

    public int compareByDisplayName(Recipient r1, Recipient r2) {
        return StringUtils.compare(r1.getDisplayName(), r2.getDisplayName());
    }
}
