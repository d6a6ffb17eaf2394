/*
 * The three ways MessageLoadTask reads and builds a message.
 */
package com.elmelia.activity.messageactivity.loading;

enum MessageSource {
	RFC822, Msg, Message
}
