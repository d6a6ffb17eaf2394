/*
 * Holds a one-element file array and a one-element message array, both starting empty.
 */
package com.elmelia.models;

import java.io.File;

import javax.mail.internet.MimeMessage;

public class AttachmentSlots {
	public File[] files = new File[1];
	public MimeMessage[] messages = new MimeMessage[1];
}
