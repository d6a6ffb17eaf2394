package com.elmelia.mailstore;

/**
 * A count read for a key and a value (as KeyedCountReader reads them).
 */
public class KeyedCount {
    public String key;
    public String value;
    public int count;
}
