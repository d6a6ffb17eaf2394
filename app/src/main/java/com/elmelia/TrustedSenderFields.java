/*
 * Package-private view of the sender column names for the trusted-senders table.
 */
package com.elmelia;

interface TrustedSenderFields extends SenderColumns {

}
