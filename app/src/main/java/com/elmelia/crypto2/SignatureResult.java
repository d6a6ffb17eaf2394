/*
 * Mutable record extending SimpleRecord with signature info, flags, a user id and a verified flag;
 * ListCache matches stored results by userId.
 */
package com.elmelia.crypto2;

import com.jalnetor.dao.base.SimpleRecord;
import com.jalnetor.pgp.entities.SignatureInfo;

public class SignatureResult extends SimpleRecord {
    public SignatureInfo signatureInfo = new SignatureInfo();

    public int flags;
    public String userId;
    public boolean verified;
}
