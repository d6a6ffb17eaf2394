/*
 * Names the two supported message-crypto protocols, each with an integer value, and turns lists of
 * them into translated display labels.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;

import java.util.List;

public enum CryptoProtocol {
    PGP(1),
    SMIME(2),
    ;

    /**
     * This is the number returned by getValue: 1 for PGP and 2 for SMIME.
     */
    int value;

    private CryptoProtocol(int value) {
        this.value = value;
    }

    public static CryptoProtocol fromValue(int value) {
        // The lookup indexes values() by declaration position, not by the value field:
        // fromValue(0) gives PGP, fromValue(1) gives SMIME, and any other argument throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    private static String getLabel(CryptoProtocol protocol) {
        if (protocol == PGP) {
            return Strings.translate("PGP");
        } else if (protocol == SMIME) {
            return Strings.translate("S/MIME");
        } else {
            // Reached only for a null protocol, since both constants are handled above.
            throw new UnexpectedException(protocol);
        }
    }

    public static List<String> getLabels(List<CryptoProtocol> protocols) {
        // Labels keep the input order, so position i of the result labels protocols.get(i).
        List<String> labels = CommonHelpers.newArrayList();
        for (CryptoProtocol protocol : protocols) {
            labels.add(getLabel(protocol));
        }
        return labels;
    }

    public int getValue() {
        return value;
    }
}
