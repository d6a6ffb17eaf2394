/*
 * Database entity for one signature record: its key, a checked flag, an index and the
 * SignatureInfo details. SignatureCache matches entries by key when merging.
 */
package com.elmelia.dispositions;

import com.jalnetor.database.dao.Entity;
import com.jalnetor.pgp.entities.SignatureInfo;

public class SignatureEntry extends Entity {
	public String key;
	public boolean checked;
	public int index;
	public SignatureInfo signatureInfo = new SignatureInfo();
}
