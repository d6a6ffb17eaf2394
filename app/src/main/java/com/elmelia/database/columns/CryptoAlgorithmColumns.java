/*
 * Names an id and an email column together with the columns naming the algorithms for content
 * encryption, RSA and DH key encryption, and RSA and DSA signing; COLUMNS lists all seven in
 * declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface CryptoAlgorithmColumns {
	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String CONTENT_ENC = "contentEnc";
    public static final String KEY_ENC_RSA = "keyEncRSA";
    public static final String KEY_ENC_DH = "keyEncDH";
    public static final String SIGNING_RSA = "signingRSA";    
    public static final String SIGNING_DSA = "signingDSA";

	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID,EMAIL,CONTENT_ENC,KEY_ENC_RSA,KEY_ENC_DH,SIGNING_RSA,SIGNING_DSA);
}
