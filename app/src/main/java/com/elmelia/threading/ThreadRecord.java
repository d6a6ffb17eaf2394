/*
 * Plain holder for one Threading table row, filled in by ThreadDatabase.readRow.
 */
package com.elmelia.threading;

class ThreadRecord {
    public int id;
    public String email;
    public int threadId;
    public String messageId;
}
