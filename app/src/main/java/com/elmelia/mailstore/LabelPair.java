/*
 * Plain key and value strings with no behaviour of their own.
 */
package com.elmelia.mailstore;

public class LabelPair {
    public String key;
    public String value;
}
