/*
 * Plain argument bundle pairing an id with an email.
 */
package com.elmelia.smtpbackup;

class OutgoingArgs {
    /**
     * Stays -1 until a caller assigns an id.
     */
    public int id = -1;
    public String email;
}
