/*
 * Entity holding one signature result: the full SignatureInfo, a signer name that SignatureCache
 * uses to replace older results, a validity flag and a status code.
 */
package com.elmelia.av;

import com.jalnetor.database.dao.SimpleEntity;
import com.jalnetor.pgp.entities.SignatureInfo;

public class SignatureEntry extends SimpleEntity {
	public SignatureInfo signatureInfo = new SignatureInfo();
	public String signer;
	public boolean valid;
	public int status;
}
