/*
 * Progress callbacks for one account's indexing run: start, item i of total, and end.
 */
package com.elmelia.contentcache;

public interface IndexEventListener {
    public void onAccountStart(String account);
    public void onProgress( String account, int i, int total );
    public void onAccountEnd( String account );
}
