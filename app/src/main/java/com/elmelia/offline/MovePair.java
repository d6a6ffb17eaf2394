package com.elmelia.offline;

/**
 * Holds a source and target path pair. Both fields are public and start null.
 */
public class MovePair {
    public String source;
    public String target;
}
