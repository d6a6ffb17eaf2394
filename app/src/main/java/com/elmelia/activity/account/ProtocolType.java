/*
 * Protocol choices; the shown click listeners pass Ews, WebDav or Outlook365 to selectProtocol.
 */
package com.elmelia.activity.account;

enum ProtocolType {
	Imap, Pop3, WebDav, Ews, Outlook365
}
