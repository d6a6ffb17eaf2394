/*
 * Holds one key string in a public, non-final static field that any code can reassign.
 */
package com.elmelia;

public class BillingKeys {

	public static String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
