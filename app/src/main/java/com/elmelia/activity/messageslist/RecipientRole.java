/*
 * Two-value result MessageStatusMapper uses to decide which addresses a row shows.
 */
package com.elmelia.activity.messageslist;

enum RecipientRole {
	To, From;
}
