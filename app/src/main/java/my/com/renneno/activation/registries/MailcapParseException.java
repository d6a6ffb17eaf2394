/*
 * Checked exception for mailcap parsing failures, with or without a message.
 */
package my.com.renneno.activation.registries;

public class MailcapParseException extends Exception
{

   public MailcapParseException() {
		super();
	}

   public MailcapParseException(String inInfo) {
		super(inInfo);
	}
}
