/*
 * Stand-in for a member of the JavaMail build the app was written against (javax.mail.internet),
 * which the served JavaMail lacks: a subject header as shown to the user.
 */
package javax.mail.internet;

public class SubjectValue {
	public String displayValue;
}
