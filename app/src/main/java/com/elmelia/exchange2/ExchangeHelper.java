/*
 * Converts between Exchange Web Services objects and the app's own mail and contact records, and
 * builds outgoing drafts. saveDraftForAccount creates a service from the account's incoming
 * settings and hands it to saveDraftWithService. That method fills a new EmailMessage either from
 * raw MIME (saveMimeToFiles) or field by field (fillMessage, setBodies, addAddresses,
 * parseEmailAddress), saves it to Drafts and passes any temporary files to AppHelper.cacheFile.
 * The other static methods read addresses, ids, priorities and error details back from EWS
 * results, and change process-wide HTTPS defaults and logger settings.
 */
package com.elmelia.exchange2;

import com.jalnetor.ews.EwsBridge;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.FilenameFileType;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.checks.SmtpUtils;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.SenderEntry;
import com.elmelia.exchange.contacts.ContactEntry;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.sync.EwsSynchronizer;
import com.jalnetor.ews.EwsBridge;
import com.elmelia.Task;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.EmailAddressKey;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.IContact;
import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.IEmailAddressCollection;
import microsoft.exchange.webservices.data.IEmailAddressDictionary;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IMoveCopyItemResponse;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.Importance;
import microsoft.exchange.webservices.data.MimeContent;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceResult;
import microsoft.exchange.webservices.data.attachments.IFileAttachment;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

/**
 * Holds only static helpers and no state; EWS ids, addresses and message bodies are created
 * through the factory from EwsPlugin.factory().
 */
public class ExchangeHelper {
	// 1 = high, 2 = normal, 3 = low
	public static int toPriority(Importance importance) {
		int priority;
		// A null importance counts as normal (2); any Importance value other than High, Normal and
		// Low throws.
		if (importance == null) {
			priority = 2;
		} else if (importance == Importance.High) {
			priority = 1;
		} else if (importance == Importance.Normal) {
			priority = 2;
		} else if (importance == Importance.Low) {
			priority = 3;
		} else {
			throw new RuntimeException();
		}
		return priority;
	}

	public static SenderEntry toAddressInfo(ContactEntry c) {
		SenderEntry r = new SenderEntry();

		// Takes the first contact address that is set, so with only emailAddress2 and
		// emailAddress3 present it uses emailAddress2; when none is set the method returns null
		// rather than an empty entry.
		IEmailAddress address = firstNonNull(c.emailAddress1, c.emailAddress2, c.emailAddress3);
		if (address == null) {
			r = null;
		} else {
			r.name = address.getName();
			r.email = address.getAddress();
			r.displayName = address.toString();
		}

		return r;
	}

	/**
	 * Returns the first non-null argument, or null when all are null or no arguments are given.
	 */
	private static <T> T firstNonNull(T... array) {
		for (T o : array) {
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	private static String formatAddress(IEmailAddress emailAddress) {
		if (emailAddress == null) {
			return null;
		}

		String address = emailAddress.getAddress();
		String name = emailAddress.getName();

		// With no address it falls back to the bare name, and returns null when both are empty, so
		// callers can get null entries in their arrays.
		if (StringUtils.isNullOrEmpty(address)) {
			if (StringUtils.isNullOrEmpty(name)) {
				return null;
			}
			return name;
		}

		try {
			// InternetAddress quotes special characters in the name.
			return new InternetAddress(address, name).toString();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getItemUniqueId(IItem item) throws ServiceLocalException {
		IItemId itemId = item.getId();
		return itemId.getUniqueId();
	}

	/**
	 * Returns null when the exception carries no response; otherwise the detail stored under the
	 * "Primary" key.
	 */
	public static String getResponseErrorDetail(IServiceResponseException e) {
		IServiceResponse response = e.getResponse();
		return response == null ? null : ExchangeHelper.getPrimaryErrorDetail(response);
	}

	/**
	 * Keeps one entry per response, in response order, without checking each response's result.
	 */
	public static ArrayList<IItem> getItems(IServiceResponseCollection<IGetItemResponse> r) {
		ArrayList<IItem> items = new ArrayList<IItem>();
		for (IGetItemResponse response : r) {
			items.add(response.getItem());
		}
		return items;
	}

	/**
	 * Each string becomes an ItemId through the EWS factory; the list keeps input order and
	 * duplicates.
	 */
	public static ArrayList<IItemId> toItemIds(String... uniqueIds) throws Exception {
		ArrayList<IItemId> list = new ArrayList<IItemId>();
		for (String id : uniqueIds) {
			list.add(getFactory().new_ItemId(id));
		}
		return list;
	}

	public static Date toLocalTime(Date date) {
		return date == null ? null : DateUtils.utcToLocalTime(date);
	}

	/**
	 * Builds the message as MIME instead of through EWS properties: the outgoing params become an
	 * SMTPMessage, which is written to the file from AppHelper.getCacheDir(), read back as bytes
	 * and set as the EWS message's MIME content. The file is returned so the caller can pass it to
	 * AppHelper.cacheFile after saving.
	 */
	private static List<File> saveMimeToFiles(IEmailMessage message, OutgoingParams filter) throws Exception {
		List<File> files = CommonHelpers.newArrayList();

		SMTPMessage msg = SmtpUtils.toSmtpMessage(filter);

		// The From header is cleared on the MIME copy, so the written MIME carries no sender
		// address.
		msg.setFrom((javax.mail.Address) null);

		File file = AppHelper.getCacheDir();
		files.add(file);
		AppHelper.writeMessageToFile(msg, file);

		// The whole file is read into memory, so the message size is bounded by available heap.
		MimeContent mimeContent = new MimeContent("us-ascii", java.nio.file.Files.readAllBytes(file.toPath()));

		((EmailMessage) EwsBridge.unwrap(message)).setMimeContent(mimeContent);

		return files;
	}

	/**
	 * An entry without an address is treated like a missing one and yields null. A
	 * ServiceLocalException is reported through Track.it and also yields null, so one unreadable
	 * key does not stop toContactRecord from reading the others.
	 */
	private static IEmailAddress getContactEmail(IContact contact, EmailAddressKey key) {
		try {
			IEmailAddressDictionary emailAddresses = contact.getEmailAddresses();
			if (emailAddresses == null) {
				return null;
			}
			IEmailAddress e = emailAddresses.getEmailAddress(key);
			if (e != null) {
				if (e.getAddress() == null) {
					return null;
				}
			}
			return e;
		} catch (ServiceLocalException e) {
			Track.it(e);
			return null;
		}
	}

	/**
	 * EwsConnector reports its outcome through the EwsStatus object. Any failure becomes a
	 * RuntimeException carrying status.error or, when that is null, the message "Validation
	 * failed.".
	 */
	public static IExchangeService createService(String accountId) {
		ProviderSettings settings = AppHelper.getProviderInfo(accountId).incoming;

		EwsStatus status = new EwsStatus();
		IExchangeService service = EwsConnector.createService(accountId, settings, status);
		if (!status.isSuccess()) {
			if (status.error != null) {
				throw new RuntimeException(status.error);
			}
			throw new RuntimeException("Validation failed.");
		}

		return service;
	}

	/**
	 * Note: has side effects.
	 */
	public static void disableSslValidation() throws NoSuchAlgorithmException, KeyManagementException {
		// Use the platform's default trust managers and host name verification
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		// Delegates to the verifier that was the default when this method ran, so host names are
		// checked as before.
		HostnameVerifier hv = new HostnameVerifier() {
			public boolean verify(String urlHostName, SSLSession session) {
				return defaultVerifier.verify(urlHostName, session);
			}
		};

		// Passing null key and trust managers makes the context use the platform defaults. The
		// resulting factory and verifier then replace the process-wide HttpsURLConnection defaults
		// and affect every later connection.
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, null, new java.security.SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	}

	public static void saveDraftForAccount(String accountId, Task task) throws MessagingException {
		// A new service is created on each call, so a settings failure surfaces as createService's
		// RuntimeException, not as a MessagingException.
		IExchangeService service = createService(accountId);
		saveDraftWithService(service, task);
	}

	public static void saveDraftWithService(IExchangeService service, Task task) throws MessagingException {
		try {
			IEmailMessage message = EwsPlugin.factory().new_EmailMessage(service);
			List<File> files;
			// When the params have addresses the MIME path is used; otherwise the message is
			// filled property by property, which also downloads remote attachments to temp files.
			if (AppHelper.hasAddresses(task.filter)) {
				files = saveMimeToFiles(message, task.filter);
			} else {
				files = fillMessage(message, task.filter);
			}
			// The finally block hands the temp files to AppHelper.cacheFile even when saving
			// throws.
			try {
				message.save(WellKnownFolderName.Drafts);
			} finally {
				for (File file : files) {
					AppHelper.cacheFile(file);
				}
			}
			message.sendAndSaveCopy();

		} catch (Exception e) {
			// Every failure, RuntimeExceptions included, is wrapped in a MessagingException with a
			// null message.
			throw new MessagingException(null, e);
		}
	}

	public static void runFolderOperation(IExchangeService service, String srcFolder, String targetFolder) throws Exception {
		// Unwraps the bridge to the library's ExchangeService and runs syncAll on an
		// EwsSynchronizer built for the two folders.
		new EwsSynchronizer(srcFolder, targetFolder, EwsBridge.<microsoft.exchange.webservices.data.ExchangeService>unwrap(service)).syncAll();
	}

	private static void addAddresses(String[] addresses, IEmailAddressCollection collection) throws AddressException {
		// A null array means no recipients of that kind. An unparsable string throws
		// AddressException and stops the loop, leaving the addresses before it in the collection.
		if (addresses == null)
			return;
		for (String address : addresses) {
			IEmailAddress e = parseEmailAddress(address);
			collection.add2(e);
		}
	}

	public static boolean hasError(IServiceResponse r) {
		return r.getErrorCode() != ServiceError.NoError;
	}

	private static String[] getAddressStrings(IEmailAddressCollection addresses) {
		// The array length equals the collection count, and each entry goes through formatAddress,
		// so an entry with neither address nor name is null.
		String[] a = new String[addresses.getCount2()];
		for (int i = 0; i < a.length; i++) {
			a[i] = formatAddress(addresses.getPropertyAtIndex2(i));
		}
		return a;
	}

	public static String[] getFromAddresses(IEmailMessage message) throws ServiceLocalException {
		// Returns null rather than an empty array when the message has no usable sender.
		String address = formatAddress(message.getFrom());
		return address == null ? null : new String[] { address };
	}

	public static ContactEntry toContactRecord(IItem item) throws ServiceLocalException {
		// The cast requires a contact item; any other item type throws ClassCastException. The id
		// and change key come from the same id object, and each of the three email slots is read
		// on its own.
		IContact contact = (IContact) item;
		IItemId itemId = item.getId();

		ContactEntry r = new ContactEntry();

		r.uniqueId = itemId.getUniqueId();
		r.changeKey = itemId.getChangeKey();

		r.emailAddress1 = getContactEmail(contact, EmailAddressKey.EmailAddress1);
		r.emailAddress2 = getContactEmail(contact, EmailAddressKey.EmailAddress2);
		r.emailAddress3 = getContactEmail(contact, EmailAddressKey.EmailAddress3);

		r.displayName = contact.getGivenName();
		r.phoneticName = contact.getMiddleName();
		r.department = contact.getSurname();
		r.companyName = contact.getDisplayName();

		return r;
	}

	public static String getPrimaryErrorDetail(IServiceResponse response) {
		String key = "Primary";
		return response.getErrorDetails().get(key);
	}

	public static String getFirstErrorMessage(IServiceResponseCollection<IMoveCopyItemResponse> responses) {
		// Scans in order and stops at the first Error result, so results [Success, Error(a),
		// Error(b)] give a's message; the method returns null when nothing failed.
		int n = responses.getCount();
		String errorMessage = null;
		for (int i = 0; i < n; i++) {
			IMoveCopyItemResponse response = responses.getResponseAtIndex(i);
			if (response.getResult() == ServiceResult.Error) {
				errorMessage = response.getErrorMessage();
				break;
			}
		}
		return errorMessage;
	}

	public static Date toUtcTime(Date date) {
		return date == null ? null : DateUtils.localToUtcTime(date);
	}

	/* Serialization */
	private static List<File> fillMessage(IEmailMessage message, OutgoingParams filter) throws MessagingException, Exception {
		// Copies the outgoing params onto the EWS message in this order: subject, bodies, optional
		// sender, the three recipient lists, threading headers, then attachments.
		message.setSubject(filter.subject);

		setBodies(message, filter);

		if (!StringUtils.isNullOrEmpty(filter.from)) {
			message.setFrom(parseEmailAddress(filter.from));
		}

		addAddresses(filter.to, message.getToRecipients());
		addAddresses(filter.cc, message.getCcRecipients());
		addAddresses(filter.bcc, message.getBccRecipients());

		message.setInReplyTo(filter.inReplyTo);
		message.setReferences(filter.references);

		// Collects only the temp files made for remote attachments. Local files are used in place
		// and never added, so they are never passed to cacheFile.
		List<File> cleanups = CommonHelpers.newArrayList();
		try {
		for (Attachment2 a : filter.attachments) {
			Uri uri = Uri.parse(a.contentUri);
			FilenameFileType filenameFileType = UriUtils.getFilenameFileType(uri);

			File file;

			if (UriUtils.isLocal(uri)) {
				// local attachments
				file = UriUtils.toFile(uri);
			} else {
				// remote attachments
				file = AttachmentDirs.newTempFile();
				// The file is registered before the download, so a failed copy still has its temp
				// file handed over in the catch below.
				cleanups.add(file);

				InputStream in = AttachmentDirs.openInputStream(uri);
				try {
					IoUtils.writeStreamToFile(in, file);
				} finally {
					in.close();
				}
			}

			// pick fileName
			String fileName = null;
			// The file name falls back from the attachment record to the name UriUtils derives
			// from the URI, then to the URI's last path segment; a URI ending in /files/report.pdf
			// with no name from the first two gives report.pdf.
			fileName = a.fileName;
			if (fileName == null) {
				fileName = filenameFileType.fileName;
			}
			if (fileName == null) {
				fileName = uri.getLastPathSegment();
			}

			// pick contentType
			String contentType = null;
			// The content type has no final fallback, so it can stay null.
			contentType = a.contentType;
			if (contentType == null) {
				contentType = filenameFileType.contentType;
			}

			IFileAttachment attachment = message.getAttachments().addFileAttachment(fileName, file.getPath());

			attachment.setContentType(contentType);
			// Angle brackets are removed anywhere in the id, so "<img1@x>" becomes "img1@x".
			if (a.contentId != null) {
				String contentId = a.contentId;
				contentId = contentId.replace("<", "");
				contentId = contentId.replace(">", "");
				attachment.setContentId(contentId);
			}
		}
		} catch (Exception e) {
			// On failure the temp files are passed to AppHelper.cacheFile here before rethrowing,
			// because the caller never receives the list.
			for (File file : cleanups) {
				AppHelper.cacheFile(file);
			}
			throw e;
		}
		// On success the caller takes over the returned temp files.
		return cleanups;
	}

	private static IEmailAddress parseEmailAddress(String line) throws AddressException {
		// Parses one address string; the personal name is null when the string contains none.
		InternetAddress address = new InternetAddress(line);
		return getFactory().new_EmailAddress(address.getPersonal(), address.getAddress());
	}

	/**
	 * Sets both named loggers to FINEST and replaces all their handlers with one console handler
	 * that prints only the raw message followed by CRLF, so wire traces appear without timestamps
	 * or levels. Existing handlers are removed first, so calling this again does not stack
	 * handlers.
	 */
	@SuppressWarnings("unchecked")
	public static void enableHttpWireLogging() {
		AppHelper.printFormatted("test.1");

		String[] names = CommonHelpers.arrayOf(new String[] { "org.apache.http.wire", "my.apache.http.wire" });
		for (String name : names) {
			Logger log = Logger.getLogger(name);
			log.setLevel(Level.FINEST);

			// remove existing handlers
			{
				Handler[] handlers = log.getHandlers();
				for (Handler h : handlers) {
					log.removeHandler(h);
				}
			}

			ConsoleHandler handler = new ConsoleHandler();
			handler.setLevel(Level.FINEST);
			handler.setFormatter(new SimpleFormatter() {
				@Override
				public String format(LogRecord record) {
					return record.getMessage() + "\r\n";
				}
			});
			log.addHandler(handler);
		}
	}

	public static String[] getToAddresses(IEmailMessage message) throws ServiceLocalException {
		return getAddressStrings(message.getToRecipients());
	}

	private static IFactory getFactory() {
		return EwsPlugin.factory();
	}

	private static void setBodies(IEmailMessage message, OutgoingParams filter) throws Exception {
		// Text is set first and HTML second, so when both parts exist the HTML body is the last
		// one set. When neither exists the body is left unchanged.
		if (filter.plainPart.first != null) {
			message.setBody(getFactory().new_MessageBody(BodyType.Text, filter.plainPart.first));
		}
		if (filter.htmlPart.first != null) {
			message.setBody(getFactory().new_MessageBody(BodyType.HTML, filter.htmlPart.first));
		}
	}

	public static String[] getCcAddresses(IEmailMessage message) throws ServiceLocalException {
		return getAddressStrings(message.getCcRecipients());
	}

	public static String[] getReplyToAddresses(IEmailMessage message) throws ServiceLocalException {
		return getAddressStrings(message.getReplyTo());
	}

}
