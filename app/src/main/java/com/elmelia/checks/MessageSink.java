/*
 * Receives the primary and secondary text parts, attachment entries and a handler object produced
 * during message processing.
 */
package com.elmelia.checks;

import com.elmelia.models.Attachment2;

public interface MessageSink {

	void setPrimaryPart(MessageText primaryPart);

	void addEntry(Attachment2 entry);

	void setHandler(Object handler);

	void setSecondaryPart(MessageText secondaryPart);

	void appendEntry(Attachment2 entry);

}
