/*
 * StoreConnectionPool bookkeeping: a folder name, its shared store, and its current holder count.
 */
package com.elmelia;

class PoolEntry {
    int refCount;
    PooledFolderStore store;
    String name;
}
