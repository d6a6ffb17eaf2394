/*
 * Lists encryption and signature algorithms, each paired with an integer value that count returns.
 */
package com.elmelia;

public enum EncryptionAlgorithm implements Countable {
    
	None(0),
	TripleDES(1),
	AES_128(2),
	AES_192(3),
	AES_256(4),
	Diffie_Hellman(5),
	RSAES_PKCS1_v1_5(6),
	RSAES_OAEP(7),
	
	RSA_PSS_with_SHA256(8), 
	RSA_with_SHA256(9),   
	RSA_with_SHA1(10),
	RSA_with_MD5(11),
	DSA_with_SHA256(12), 
	DSA_with_SHA1(13);

    private int value;

	EncryptionAlgorithm(int val) {
		this.value = val;
	}
	
	public static EncryptionAlgorithm fromValue(int value) {
		// Looks the constant up by its position in declaration order; this matches value because
		// values run 0 to 13 in that order, and any other number throws
		// ArrayIndexOutOfBoundsException.
		return EncryptionAlgorithm.class.getEnumConstants()[value];
	}

	@Override
	public int count() {
		return value;
	}
}
