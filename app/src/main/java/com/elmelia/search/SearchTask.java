/*
 * Declares a parameterless run step and one taking a MessageRecord.
 */
package com.elmelia.search;

public interface SearchTask {
    public void execute() throws Exception;

    public void execute(final MessageRecord record) throws Exception;
}
