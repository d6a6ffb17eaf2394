/*
 * Mutable holder for a single email string, with no default or checks.
 */
package com.elmelia.smtpbackup;

class EmailHolder {
    public String email;
}
