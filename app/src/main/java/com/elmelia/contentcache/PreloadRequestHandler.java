/*
 * Request to preload an account, answered with the queued task or null.
 */
package com.elmelia.contentcache;

public interface PreloadRequestHandler {
    public PreloadTask requestPreload(String account, PreloadCallback callback);
}
