/*
 * The protocols a setup flow can choose between.
 */
package com.elmelia.activity.account;

enum ProtocolType {
	Imap, Pop3, WebDav, Ews, Outlook365
}
