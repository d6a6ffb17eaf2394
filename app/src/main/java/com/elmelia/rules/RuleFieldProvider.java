/*
 * Abstracts how rule code reads a message of type T (subject, sender, recipients, summary, body
 * and a match test), each able to throw MessagingException.
 */
package com.elmelia.rules;

import java.util.List;

import javax.mail.MessagingException;

public interface RuleFieldProvider<T> {

	String getSubject(T msg) throws MessagingException;

	String getFrom(T msg) throws MessagingException;

	List<String> getRecipients(T msg) throws MessagingException;

	boolean isMatch(T msg) throws MessagingException;

	String getSummary(T msg) throws MessagingException;

	String getBody(T msg) throws MessagingException;

}
