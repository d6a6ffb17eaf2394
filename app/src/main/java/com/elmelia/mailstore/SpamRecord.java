/*
 * A row id and name with a spam verdict; SpamRecordReader fills only the id and name.
 */
package com.elmelia.mailstore;

import com.elmelia.spam.SpamVerdict;

public class SpamRecord {
    public int id;
    public String name;
    public SpamVerdict spam;
}
