/*
 * Orders recipients by their address strings through StringUtils.compare, so the handling of null
 * addresses comes from that helper.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.StringUtils;

import java.util.Comparator;

class RecipientAddressComparator implements Comparator<Recipient> {
    @Override
    public int compare(Recipient r1, Recipient r2) {
        return compareByAddress(r1, r2);
    }

    public int compareByAddress(Recipient r1, Recipient r2) {
        return StringUtils.compare(r1.address, r2.address);
    }
}
