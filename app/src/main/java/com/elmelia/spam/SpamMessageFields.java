package com.elmelia.spam;

/**
 * Plain holder for the message parts a spam check reads.
 */
public class SpamMessageFields {
    public String fromAddress;
    public String subject;
    public String body;
}
