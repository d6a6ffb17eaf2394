/*
 * Holds the key string version as a shared constant.
 */
package com.elmelia.database;

public interface VersionKeys {
    public static final String versionKey = "version";
}
