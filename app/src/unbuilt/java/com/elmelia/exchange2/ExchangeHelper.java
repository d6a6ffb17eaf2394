/*
 * Static helpers that turn Exchange Web Services items, addresses, contacts and responses into the
 * app's own strings and models, and build an outgoing message into a saved draft. The draft path
 * runs saveDraft, then createService, then saveToDrafts, which calls fillMessage (bodies,
 * addresses, attachments) before saving and then deletes any temporary attachment files. The
 * address getters all go through formatAddresses and formatAddress, and contacts go through
 * toContactData and then toContactAddress. No mutable state is shared; the only static field is
 * the fixed list read by isIgnoredMessageClass.
 */
package com.elmelia.exchange2;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Task;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.mailparse.OutgoingMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.parsing.MailUtils;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.exchange.contacts.ContactEntry;
import com.elmelia.sync.EwsSynchronizer;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.EmailAddress;
import microsoft.exchange.webservices.data.EmailAddressCollection;
import microsoft.exchange.webservices.data.EmailAddressDictionary;
import microsoft.exchange.webservices.data.EmailAddressKey;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.GetItemResponse;
import microsoft.exchange.webservices.data.Importance;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.MessageBody;
import microsoft.exchange.webservices.data.MoveCopyItemResponse;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceResponse;
import microsoft.exchange.webservices.data.ServiceResponseCollection;
import microsoft.exchange.webservices.data.ServiceResponseException;
import microsoft.exchange.webservices.data.ServiceResult;
import microsoft.exchange.webservices.data.attachments.FileAttachment;
import microsoft.exchange.webservices.data.contacts.Contact;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class ExchangeHelper {
	// Message classes that are skipped.
	public static final String[] ignoredMessageClasses = {
			"IPM.Note.EnterpriseVault.Settings",
			"IPM.Activity",
			"IPM.Rule.Message"
	};

	public static void disableSslVerification() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, (TrustManager[]) null, new java.security.SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	/**
	 * Returns null rather than a one-element array when formatAddress yields null, which happens
	 * when there is no address or it has neither an email nor a name.
	 */
	public static String[] getSender(EmailMessage item) throws ServiceLocalException {
		EmailAddress address = item.j();
		String s = formatAddress(address);
		return s == null ? null : new String[] { s };
	}

	/**
	 * Each entry goes through formatAddress, so the returned array can hold null entries.
	 */
	public static String[] getToAddresses(EmailMessage item) throws ServiceLocalException {
		EmailAddressCollection col = item.e();
		return formatAddresses(col);
	}

	public static String[] getCcAddresses(EmailMessage item) throws ServiceLocalException {
		EmailAddressCollection col = item.g();
		return formatAddresses(col);
	}

	public static String[] getReplyTo(EmailMessage item) throws ServiceLocalException {
		EmailAddressCollection col = item.q();
		return formatAddresses(col);
	}

	/**
	 * A null date passes through as null; otherwise DateUtils2 does the conversion.
	 */
	public static Date toExchangeDate(Date date) {
		return date == null ? null : DateUtils2.toExchangeTime(date);
	}

	public static Date fromExchangeDate(Date date) {
		return date == null ? null : DateUtils2.fromExchangeTime(date);
	}

	private static String formatAddress(EmailAddress address) {
		String res = null;
		if (address != null) {
			String email = address.getAddress();
			String name = address.getName();
			if (StringUtils.isNullOrEmpty(email)) {
				if (!StringUtils.isNullOrEmpty(name)) {
					res = name;
				}
			} else {
				try {
					res = new InternetAddress(email, name).toString();
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return res;
	}

	private static String[] formatAddresses(EmailAddressCollection col) {
		// The array is sized from getCount, so an empty collection gives an empty array, not null.
		String[] res = new String[col.getCount()];
		for (int i = 0; i < res.length; i++) {
			EmailAddress address = col.getPropertyAtIndex(i);
			res[i] = formatAddress(address);
		}

		return res;
	}

	/**
	 * Strings are wrapped in order with no checks, and any exception from the ItemId constructor
	 * propagates.
	 */
	public static ArrayList<ItemId> toItemIds(String... strings) throws Exception {
		ArrayList<ItemId> itemIds = new ArrayList<ItemId>();
		for (String s : strings) {
			ItemId id = new ItemId(s);
			itemIds.add(id);
		}
		return itemIds;
	}

	/**
	 * Responses are not checked for errors; each one adds its item, in iteration order.
	 */
	public static ArrayList<Item> getItems(ServiceResponseCollection<GetItemResponse> c) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (GetItemResponse i : c) {
			Item item = i.getItem();
			items.add(item);
		}
		return items;
	}

	/**
	 * Returns the message of the first error response only, or null when none failed or the
	 * collection is empty.
	 */
	public static String getMoveError(ServiceResponseCollection<MoveCopyItemResponse> c) {
		int n = c.getCount();
		for (int i = 0; i < n; i++) {
			MoveCopyItemResponse r = c.getResponseAtIndex(i);
			if (r.getResult() == ServiceResult.Error) {
				return r.getErrorMessage();
			}
		}
		return null;
	}

	public static String getUniqueId2(Item item) throws ServiceLocalException {
		// Only the unique id is returned; the change key is dropped.
		String hash = item.getId().getUniqueId();
		return hash;
	}

	/**
	 * The cast throws ClassCastException for any item that is not a Contact. Email slots may end
	 * up null, as getEmailAddress returns null for missing entries.
	 */
	public static ContactEntry toContactData(Item c) throws ServiceLocalException {
		Contact contact = (Contact) c;
		ItemId id = c.getId();
		ContactEntry cd = new ContactEntry();
		cd.uniqueId = id.getUniqueId();
		cd.changeKey = id.getChangeKey();
		cd.email1 = getEmailAddress(contact, EmailAddressKey.EmailAddress1);
		cd.email2 = getEmailAddress(contact, EmailAddressKey.EmailAddress2);
		cd.email3 = getEmailAddress(contact, EmailAddressKey.EmailAddress3);
		cd.givenName = contact.getGivenName();
		cd.middleName = contact.getMiddleName();
		cd.surname = contact.getSurname();
		cd.displayName = contact.getDisplayName();
		return cd;
	}

	/**
	 * Each missing step (no dictionary, no entry, entry without address) returns null; a
	 * ServiceLocalException is logged and also turns into null.
	 */
	private static EmailAddress getEmailAddress(Contact contact, EmailAddressKey key) {
		try {
			EmailAddressDictionary emails = contact.getEmailAddresses();
			if (emails == null) {
				return null;
			}
			EmailAddress address = emails.a(key);
			if (address == null) {
				return null;
			}
			if (address.getAddress() == null) {
				return null;
			}
			return address;
		} catch (ServiceLocalException e) {
			Track.it(e);
			return null;
		}
	}

	public static ContactRecord toContactAddress(ContactEntry contactEntry) {
		ContactRecord record = new ContactRecord();

		// Slots are tried in order 1, 2, 3; e.g. email1 null and email2 set uses email2. With all
		// three null the record is discarded and null returned.
		EmailAddress address = firstNotNull(contactEntry.email1, contactEntry.email2, contactEntry.email3);
		if (address == null) {
			return null;
		}
		record.name = address.getName();
		record.email = address.getAddress();
		record.fullAddress = address.toString();

		return record;
	}

	// Returns the first non-null item, or null if there is none.
	@SafeVarargs
	private static <T> T firstNotNull(T... items) {
		for (T item : items) {
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	public static void saveDraft(String accountEmail, Task task) throws MessagingException {
		// A new service is built on every call.
		ExchangeService service = createService(accountEmail);
		saveToDrafts(service, task);
	}

	/**
	 * The account's provider settings feed the factory while the collector gathers validation
	 * results; an invalid result throws, carrying the collector's error when it has one.
	 */
	public static ExchangeService createService(String accountEmail) {
		ProviderSettings ps = MailUtils.getAccount(accountEmail).providerSettings;
		ConfigCollector configCollector = new ConfigCollector();
		ExchangeService service = ExchangeServiceFactory.create(accountEmail, ps, configCollector);
		boolean ok = configCollector.isValid();
		if (!ok) {
			if (configCollector.error != null) {
				throw new RuntimeException(configCollector.error);
			} else {
				throw new RuntimeException("Validation failed.");
			}
		}
		return service;
	}

	public static void saveToDrafts(ExchangeService service, Task task) throws MessagingException {
		try {
			EmailMessage message = new EmailMessage(service);
			List<File> tempFiles = fillMessage(message, task.outgoingMessage);
			// Temp files are deleted in finally, so they go whether the save succeeds or throws.
			try {
				message.save(WellKnownFolderName.Drafts);
			} finally {
				for (File f : tempFiles) {
					MailUtils.deleteFile(f);
				}
			}
			message.c();
		} catch (Exception e) {
			// Every failure, checked or not, is rewrapped as a MessagingException with no message
			// text.
			throw new MessagingException(null, e);
		}
	}

	/**
	 * The returned temp files must outlive the save, since attachments are added by file path; the
	 * caller deletes them. If building attachments fails, this method deletes them itself before
	 * rethrowing.
	 */
	private static List<File> fillMessage(EmailMessage message, OutgoingMessage om) throws MessagingException, Exception {
		message.setSubject(om.subject);

		setBodies(message, om);

		if (!StringUtils.isNullOrEmpty(om.from)) {
			message.a(parseAddress(om.from));
		}

		addAddresses(om.to, message.e());
		addAddresses(om.cc, message.g());
		addAddresses(om.bcc, message.f());
		message.setInReplyTo(om.inReplyTo);
		message.a(om.references);

		List<File> tempFiles = CollectionUtils.newList();

		try {
		// A file URI is attached in place and never deleted; any other URI is copied into a temp
		// file that is tracked for deletion.
		for (Attachment2 a : om.attachments) {
			Uri uri = Uri.parse(a.uri);
			UriInfo uriInfo = UriUtils.getInfo(uri);

			File file;
			if (UriUtils.isFile(uri)) {
				file = UriUtils.toFile(uri);
			} else {
				file = AttachmentUtils.createTempFile();
				tempFiles.add(file);
				InputStream inputStream = AttachmentUtils.openStream(uri);
				try {
					FileIoUtils.writeStreamToFile(inputStream, file);
				} finally {
					inputStream.close();
				}
			}
			// The name falls back from the attachment's own name, to the name UriUtils reports, to
			// the URI's last path segment.
			String name = a.fileName;
			if (name == null) {
				name = uriInfo.fileName;
			}
			if (name == null) {
				name = uri.getLastPathSegment();
			}
			String contentType = a.contentType;
			if (contentType == null) {
				contentType = uriInfo.mimeType;
			}
			FileAttachment attachment = message.getAttachments().addFileAttachment(name, file.getPath());
			attachment.setContentType(contentType);

			if (a.contentId != null) {
				// Angle brackets are stripped, e.g. "<img1@x>" becomes "img1@x".
				String contentId = a.contentId.replace("<", "").replace(">", "");
				attachment.setContentId(contentId);
			}
		}
		} catch (Exception e) {
			for (File f : tempFiles) {
				MailUtils.deleteFile(f);
			}
			throw e;
		}

		return tempFiles;
	}

	/**
	 * When both bodies have content the HTML one is set second and so replaces the text body;
	 * textBody and htmlBody themselves must be non-null.
	 */
	private static void setBodies(EmailMessage message, OutgoingMessage om) throws Exception {
		if (om.textBody.content != null) {
			MessageBody body = new MessageBody(BodyType.Text, om.textBody.content);
			message.setBody(body);
		}
		if (om.htmlBody.content != null) {
			MessageBody body = new MessageBody(BodyType.HTML, om.htmlBody.content);
			message.setBody(body);
		}
	}

	private static void addAddresses(String[] addresses, EmailAddressCollection dest) throws AddressException {
		if (addresses != null) {
			for (String a : addresses) {
				EmailAddress address = parseAddress(a);
				dest.add(address);
			}
		}
	}

	private static EmailAddress parseAddress(String a) throws AddressException {
		InternetAddress p2 = new InternetAddress(a);
		EmailAddress address = new EmailAddress(p2.getPersonal(), p2.getAddress());
		return address;
	}

	/**
	 * High maps to 1, Normal and null to 2, Low to 3; any other value throws.
	 */
	public static int toPriority(Importance importance) {
		if (importance == null) {
			return 2;
		}
		int priority;
		if (importance == Importance.High) {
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

	// Sends the HTTP wire logs to the console.
	public static void enableWireLogging() {
        MailUtils.printf("test.1");
		String[] loggers = CollectionUtils.arrayOf("org.apache.http.wire", "my.apache.http.wire");

		// Removing the existing handlers before adding the console handler keeps each log line
		// from being printed more than once.
		for (String c : loggers) {
			Logger httpLogger = Logger.getLogger(c);
			httpLogger.setLevel(Level.FINEST);

			Handler[] handlers = httpLogger.getHandlers();
			for (Handler handler : handlers) {
				httpLogger.removeHandler(handler);
			}

			ConsoleHandler newConsoleHandler = new ConsoleHandler();
			newConsoleHandler.setLevel(Level.FINEST);
			newConsoleHandler.setFormatter(new LineFormatter());
			httpLogger.addHandler(newConsoleHandler);
		}
	}

	/**
	 * Any error code other than NoError counts as an error.
	 */
	public static boolean isError(ServiceResponse response) {
		return response.getErrorCode() != ServiceError.NoError;
	}

	/**
	 * All the work happens in EwsSynchronizer.syncAll.
	 */
	public static void moveItems(ExchangeService service, String srcFolderAddress, String distFolderAddress) throws Exception {
		EwsSynchronizer s = new EwsSynchronizer(srcFolderAddress, distFolderAddress, service);
		s.syncAll();
	}

	public static String getErrorDetail(ServiceResponse response) {
		// Reads the "Primary" entry from the error details map.
		return response.getErrorDetails().get("Primary");
	}

	public static String getErrorMessage(ServiceResponseException e) {
		ServiceResponse response = e.getResponse();
		// A missing response gives null instead of reaching getErrorDetail.
		return response == null ? null : getErrorDetail(response);
	}

	/**
	 * Returns true at the first entry that StringUtils.areEqual matches, and false when none does.
	 */
	public static boolean isIgnoredMessageClass(String messageClass) {
		boolean ignore = false;
		for (String c : ignoredMessageClasses) {
			if (StringUtils.areEqual(c, messageClass)) {
				ignore = true;
				break;
			}
		}
		return ignore;
	}

}
