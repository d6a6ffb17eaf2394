package com.jalnetor.pgp.svc.messages;

import java.util.List;
import com.jalnetor.pgp.entities.CryptoIdentity;
import java.io.File;

/**
 * Sign and/or encrypt a MIME entity with S/MIME.
 */
public class MSG_SmimeEncode extends PgpMessage {
	public File input;
	public File output;
	public List<CryptoIdentity> receivers;
	public List<CryptoIdentity> signers;
	public boolean signed;
	public String extra;
}
