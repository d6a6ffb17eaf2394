/*
 * A name with an integer count; a plain holder with no behaviour.
 */
package com.elmelia.mailstore;

public class NamedCount {
    public String name;
    public int count;
}
