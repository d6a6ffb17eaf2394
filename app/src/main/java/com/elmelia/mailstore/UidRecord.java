/*
 * A uid with a path and a name, read by UidRecordReader in that order.
 */
package com.elmelia.mailstore;

public class UidRecord {
    public String uid;
    public String path;
    public String name;
}
