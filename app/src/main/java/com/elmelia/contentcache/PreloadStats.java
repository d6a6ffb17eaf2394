/*
 * Task status that also counts messages fetched without error.
 */
package com.elmelia.contentcache;

public class PreloadStats extends TaskStatus {
    public int preloadedCount;
}
