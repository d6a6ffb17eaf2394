/*
 * Lists the kinds of mail view. Unknown is declared first, so its ordinal is 0.
 */
package com.elmelia.activity.messageactivity;

public enum MailViewType {
    Unknown, RemoteMailView, DatabaseMailView, AttachedMailView
}
