/*
 * Writes an embedded image into the write end of a pipe. It checks the cancel condition, resolves
 * the URI to an Attachment2 through the UriResolver publisher, loads the attachment while polling
 * the same condition, and then copies the local file into the descriptor. The finally block closes
 * the descriptor on every path, including an early cancel or an exception, so the reader at the
 * other end of the pipe always reaches end of stream.
 */
package com.elmelia.embedded;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.FileIoUtils;
import com.elmelia.LocalUris;
import com.elmelia.ad.ValueHolder;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.mail.MessagingException;

public class ImageStreamer {

	public static void writeImage(final ParcelFileDescriptor descriptor, Uri uri, Condition isCancelled)
			throws IOException {
		try {
			// Returning here still runs the finally block, so a cancelled request closes its pipe
			// without writing anything.
			if (isCancelled.check()) {
				return;
			}

			Attachment2 a2 = findImage(uri);
			if (a2 == null) {
				throw new FileNotFoundException("Embedded image not found.");
			}

			try {
				// The method reference lets the load stop as soon as the request is marked done.
				a2.load(isCancelled::check);
			} catch (IOException e) {
				throw new FileNotFoundException(Exceptions.getErrorMessageChain((Throwable) e));
			} catch (MessagingException e) {
				throw new FileNotFoundException(Exceptions.getErrorMessageChain((Throwable) e));
			}

			File file = LocalUris.toFile(a2.getUri());
			// Wraps the descriptor so that closing the stream also closes the descriptor; the copy
			// checks isCancelled as it goes.
			OutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
			FileIoUtils.copyFileToStreamWithProgress(file, stream, isCancelled);
		} finally {
			try {
				descriptor.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Returns null when no resolver listener fills the holder.
	 */
	private static Attachment2 findImage(Uri uri) {
		ValueHolder<Attachment2> attr = new ValueHolder<Attachment2>();
		MailUtils.getCommonsFactory().getSyncPublisher(UriResolver.class).resolve(uri, attr);
		return attr.value;
	}
}
