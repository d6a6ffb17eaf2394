/*
 * Serves embedded mail images to other components as file descriptors through openFile; every
 * other provider operation throws UnsupportedOperationException. On newer platforms it creates a
 * pipe, hands the write end to the shared EmbeddedImageWorker inside a PipeRequest and returns the
 * read end at once, so the image is streamed in the background. On older ones it resolves the URI
 * to an Attachment2, loads its content synchronously and opens the local file read-only.
 */
package com.elmelia.embedded;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.LocalUris;
import com.elmelia.ad.ValueHolder;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;

public class EmbeddedContentProvider extends ContentProvider {

	/**
	 * Static, so every instance of this provider shares one worker, fetched lazily from
	 * ServiceLocator by getLoader on the first pipe request.
	 */
	private static EmbeddedImageWorker loader;

	private EmbeddedImageWorker getLoader() {
		if (loader == null) {
			loader = ServiceLocator.get(EmbeddedImageWorker.class);
		}
		return loader;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Track.me("MessageLoading", "4 > 1.1");
		ParcelFileDescriptor r;
		// openPipe relies on ParcelFileDescriptor.createPipe, which the platform provides from API
		// level 9; earlier levels fall back to loading the file before returning.
		if (AppVersion.getSdkVersion() >= 9) {
			r = openPipe(uri, mode);
		} else {
			r = openImage(uri);
		}
		Track.me("MessageLoading", "4 > 1.2");
		return r;
	}

	/**
	 * The UriResolver publisher calls its listeners inline, and they fill the holder; if none sets
	 * a value the image counts as missing.
	 */
	private ParcelFileDescriptor openImage(Uri uri) throws FileNotFoundException {
		ValueHolder<Attachment2> attr = new ValueHolder<Attachment2>();
		MailUtils.getCommonsFactory().getSyncPublisher(UriResolver.class).resolve(uri, attr);

		Attachment2 a2 = attr.value;
		if (a2 == null) {
			throw new FileNotFoundException("Embedded image not found.");
		}

		// openFile may only throw FileNotFoundException, so both load failures are rewrapped with
		// their full message chain.
		try {
			a2.loadContent();
		} catch (IOException e) {
			throw new FileNotFoundException(Exceptions.getErrorMessageChain((Throwable) e));
		} catch (MessagingException e) {
			throw new FileNotFoundException(Exceptions.getErrorMessageChain((Throwable) e));
		}

		return ParcelFileDescriptor.open(LocalUris.toFile(a2.getUri()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * A failure to create the pipe surfaces as an unchecked RuntimeException, not as
	 * FileNotFoundException.
	 */
	private ParcelFileDescriptor openPipe(Uri uri, String mode) throws FileNotFoundException {
		ParcelFileDescriptor[] pipe;
		try {
			pipe = ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		ParcelFileDescriptor read = pipe[0];
		ParcelFileDescriptor write = pipe[1];
		PipeRequest request = new PipeRequest();
		request.uri = uri;
		request.descriptor = write;
		// From here the worker owns the write end and closes it when it finishes, fails or is
		// cancelled, which ends the reader's stream.
		getLoader().enqueue(request);
		return read;
	}

	/**
	 * Only openFile is supported; callers that query, change or ask the type of a URI get
	 * UnsupportedOperationException.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
