/*
 * Names of the MIME content-type parameters the mail code reads or writes.
 */
package com.elmelia.checks;

public class MimeParamNames {
    public static String protocolParam = "protocol";
    public static String micalgParam = "micalg";
    public static String smimeTypeParam = "smime-type";
    public static String nameParam = "name";
}
