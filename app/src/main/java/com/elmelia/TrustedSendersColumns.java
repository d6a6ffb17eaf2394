/*
 * Column set for the trusted senders table, with id and email inherited from ColumnNames.
 */
package com.elmelia;

interface TrustedSendersColumns extends ColumnNames {
}
