/*
 * Holds the license public key in a mutable static string.
 */
package com.elmelia;

public class PublicKeyConstants {
    public static String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
}
