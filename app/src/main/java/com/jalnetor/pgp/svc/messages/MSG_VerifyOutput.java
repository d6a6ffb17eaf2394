package com.jalnetor.pgp.svc.messages;

import java.util.List;
import com.jalnetor.pgp.entities.SignatureInfo;

/**
 * The signatures that a verify or decrypt found.
 */
public class MSG_VerifyOutput extends PgpMessage {
	public List<SignatureInfo> signatures;
}
