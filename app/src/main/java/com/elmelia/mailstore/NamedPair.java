/*
 * A name paired with a string value; a plain holder.
 */
package com.elmelia.mailstore;

public class NamedPair {
    public String name;
    public String value;
}
