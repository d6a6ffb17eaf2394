/*
 * Stand-in for a member of the JavaMail build the app was written against (javax.mail), which the
 * served JavaMail lacks: a message whose envelope could not be loaded. Callers skip that message.
 */
package javax.mail;

public class EnvelopeLoadException extends MessagingException {
	private static final long serialVersionUID = 1L;
}
