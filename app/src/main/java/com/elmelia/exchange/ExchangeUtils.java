/*
 * Converts between the EWS object model and the app's own mail types. The address getters turn EWS
 * address collections into display strings through InternetAddress. The contact helpers copy
 * EmailAddress1 to EmailAddress3 into a Contact and then choose one for an AddressInfo. Sending
 * runs connect, which looks up the settings, calls ExchangeConnector.createService and throws if
 * the result holds an exception, and then sendWithDraft. That fills an EWS message from raw MIME
 * or field by field, saves it to Drafts, then sends it and saves a copy. Other helpers map
 * importance to priority, match special message classes, set up wire logging and read error
 * details from responses.
 */
package com.elmelia.exchange;

import com.jalnetor.ews.EwsBridge;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.DownloadJob;
import com.elmelia.addresses.AddressInfo;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.compose.MimeMessageFactory;
import com.elmelia.compose.OutgoingMessage;
import com.elmelia.exchange.contacts.Contact;
import com.elmelia.models.Attachment2;
import com.elmelia.operations.ExchangeOperation;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.storage.TempFiles;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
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

public class ExchangeUtils {

	/**
	 * Builds an SSL context from TrustAllManager and installs it, together with
	 * AllowAllHostnameVerifier, as the process-wide HttpsURLConnection defaults; both classes
	 * delegate to the platform's default checks. The verifier is constructed before the new
	 * default is set, so the verifier it captures is the earlier default and not itself.
	 */
	static public void installTrustAll() throws NoSuchAlgorithmException, KeyManagementException {
		TrustManager[] trustManager = { new TrustAllManager() };
		HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();

		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, trustManager, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	}

	/**
	 * Returns null, not an empty array, when the sender has neither an address nor a name.
	 */
	static public String[] getFromAddresses(IEmailMessage message) throws ServiceLocalException {
		String address = formatAddress(message.getFrom());
		return address == null ? null : new String[] { address };
	}

	static public String[] getToAddresses(IEmailMessage message) throws ServiceLocalException {
		return formatAddresses(message.getToRecipients());
	}

	static public String[] getCcAddresses(IEmailMessage message) throws ServiceLocalException {
		return formatAddresses(message.getCcRecipients());
	}

	static public String[] getReplyToAddresses(IEmailMessage message) throws ServiceLocalException {
		return formatAddresses(message.getReplyTo());
	}

	/**
	 * Null passes through unchanged; other dates are converted by DateUtils.
	 */
	static public Date toLocalTime(Date date) {
		return date == null ? null : DateUtils.utcToLocalTime(date);
	}

	static public Date toUtcTime(Date date) {
		return date == null ? null : DateUtils.localToUtcTime(date);
	}

	/**
	 * With an address, InternetAddress joins the name and address into its toString form. With no
	 * address, the bare name is used. A null source, or an empty address with an empty name, gives
	 * null.
	 */
	static private String formatAddress(IEmailAddress source) {
		String emailAddress;
		String name;
		String result = null;
		if (source != null) {
			emailAddress = source.getAddress();
			name = source.getName();
			if (StringUtils.isNullOrEmpty(emailAddress)) {
				if (!StringUtils.isNullOrEmpty(name)) {
					result = name;
				}
			} else {
				try {
					result = new InternetAddress(emailAddress, name).toString();
				} catch (final UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return result;
	}

	/**
	 * The output has one slot per collection entry, in the same order; entries that formatAddress
	 * rejects stay as null elements inside the array.
	 */
	static private String[] formatAddresses(IEmailAddressCollection collection) {
		IEmailAddress source;
		String target;
		String[] result = new String[collection.getCount2()];
		for (int i = 0; i < result.length; i++) {
			source = collection.getPropertyAtIndex2(i);
			target = formatAddress(source);
			result[i] = target;
		}
		return result;
	}

	/**
	 * Each string becomes an IItemId through the factory, in order; a call with no arguments gives
	 * an empty list.
	 */
	static public ArrayList<IItemId> toItemIds(String... value) throws Exception {
		ArrayList<IItemId> ids = new ArrayList<IItemId>();
		for (String id : value) {
			IItemId itemId = getFactory().new_ItemId(id);
			ids.add(itemId);
		}
		return ids;
	}

	/**
	 * Keeps one item per response, in order, without looking at each response's result.
	 */
	static public ArrayList<IItem> extractItems(IServiceResponseCollection<IGetItemResponse> responses) {
		ArrayList<IItem> answer = new ArrayList<IItem>();
		for (IGetItemResponse response : responses) {
			IItem item = response.getItem();
			answer.add(item);
		}
		return answer;
	}

	/**
	 * Scans the responses in order and returns the message of the first one whose result is Error.
	 * Null means no error was found, which includes an empty collection.
	 */
	static public String getMoveError(IServiceResponseCollection<IMoveCopyItemResponse> responses) {
		String result;
		IMoveCopyItemResponse response;
		int count = responses.getCount();
		for (int i = 0; i < count; i++) {
			response = responses.getResponseAtIndex(i);
			ServiceResult serviceResult = response.getResult();
			if (serviceResult == ServiceResult.Error) {
				result = response.getErrorMessage();
				return result;
			}
		}
		result = null;
		return result;
	}

	static public String getItemUniqueId(IItem item) throws ServiceLocalException {
		return item.getId().getUniqueId();
	}

	/**
	 * The item is cast to IContact, so an item of another type fails with ClassCastException; a
	 * slot with no usable address is stored as null.
	 */
	static public Contact toContactInfo(IItem item) throws ServiceLocalException {
		IContact c = (IContact) item;
		IItemId id = item.getId();
		Contact contact = new Contact();
		contact.uniqueId = id.getUniqueId();
		contact.changeKey = id.getChangeKey();
		contact.emailAddress1 = getContactAddress(c, EmailAddressKey.EmailAddress1);
		contact.emailAddress2 = getContactAddress(c, EmailAddressKey.EmailAddress2);
		contact.emailAddress3 = getContactAddress(c, EmailAddressKey.EmailAddress3);
		contact.displayName = c.getDisplayName();
		contact.givenName = c.getGivenName();
		contact.surname = c.getSurname();
		contact.companyName = c.getCompanyName();
		return contact;
	}

	/**
	 * Returns null when the dictionary is missing, when reading it throws ServiceLocalException
	 * (the exception is passed to Track.it and not rethrown), or when the key has no address
	 * string.
	 */
	static private IEmailAddress getContactAddress(IContact c, EmailAddressKey keyValue) {
		IEmailAddress result = null;
		IEmailAddressDictionary emailAddresses;
		try {
			emailAddresses = c.getEmailAddresses();
			if (emailAddresses == null) {
				return result;
			}
		} catch (ServiceLocalException e) {
			Track.it(e);
			return result;
		}
		IEmailAddress address = emailAddresses.getEmailAddress(keyValue);
		boolean valid = address != null && address.getAddress() != null;
		if (valid) {
			result = address;
		}
		return result;
	}

	/**
	 * Uses the first non-null of emailAddress1 to emailAddress3; for example, with only
	 * emailAddress2 set, that address is used. If all three are null, the result is null rather
	 * than an empty AddressInfo.
	 */
	static public AddressInfo toAddressInfo(Contact c) {
		AddressInfo info = new AddressInfo();
		IEmailAddress address = firstNonNull(c.emailAddress1, c.emailAddress2, c.emailAddress3);
		boolean b = address == null;
		if (b) {
			info = null;
		} else {
			info.name = address.getName();
			info.email = address.getAddress();
			info.fullAddress = address.toString();
		}
		return info;
	}

	/**
	 * Returns the first non-null argument; all nulls, or no arguments, give null.
	 */
	static private <T> T firstNonNull(T... variants) {
		T result = null;
		for (T t : variants) {
			if (t != null) {
				result = t;
				break;
			}
		}
		return result;
	}

	/**
	 * Opens a new, validated service for each send. A validation failure surfaces as
	 * RuntimeException, not MessagingException, because connect runs outside sendWithDraft's try
	 * block.
	 */
	static public void sendMessage(String account, DownloadJob job) throws MessagingException {
		IExchangeService s = connect(account);
		sendWithDraft(s, job);
	}

	/**
	 * Reads the stored settings for the account, which createService may rewrite and save, and
	 * turns a recorded exception into a RuntimeException wrapping it.
	 */
	static public IExchangeService connect(String account) {
		ProviderSettings settings = CommonHelper.getProviderConfig(account).settings;

		ValidationResult r = new ValidationResult();
		IExchangeService s = ExchangeConnector.createService(account, settings, r);
		if (!r.isValid()) {
			if (r.exception != null) {
				throw new RuntimeException(r.exception);
			}
			throw new RuntimeException("Validation failed.");
		}
		return s;
	}

	/**
	 * Raw MIME is used when the outgoing message has signature data; otherwise the message is
	 * built field by field. The save to Drafts comes before sendAndSaveCopy. Temporary files go to
	 * CommonHelper.trackFile whether or not the save succeeds, and any failure is wrapped in
	 * MessagingException.
	 */
	static public void sendWithDraft(IExchangeService s, DownloadJob job) throws MessagingException {
		try {
			IEmailMessage m = getFactory().new_EmailMessage(s);
			List<File> files;
			if (CommonHelper.hasSignatureData(job.outgoingMessage)) {
				files = attachMime(m, job.outgoingMessage);
			} else {
				files = buildMessage(m, job.outgoingMessage);
			}
			try {
				m.save(WellKnownFolderName.Drafts);
			} finally {
				for (File file : files) {
					CommonHelper.trackFile(file);
				}
			}
			m.sendAndSaveCopy();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Writes the MIME message built by MimeMessageFactory to a temp file, with the From address
	 * cleared, then loads the file's bytes as the EWS MIME content. The unwrap cast requires the
	 * wrapped object to be an EmailMessage, and the temp file is returned so the caller can track
	 * it.
	 */
	static private List<File> attachMime(IEmailMessage m, OutgoingMessage msg) throws Exception {
		List<File> files = CollectionUtils.newList();
		SMTPMessage mm = MimeMessageFactory.create(msg);
		mm.setFrom((javax.mail.Address) null);
		File file = TempFiles.createFile();
		files.add(file);
		CommonHelper.writeMessageToFile(mm, file);
		MimeContent content = new MimeContent("us-ascii", java.nio.file.Files.readAllBytes(file.toPath()));
		((EmailMessage) EwsBridge.unwrap(m)).setMimeContent(content);
		return files;
	}

	/**
	 * Sets the subject, bodies, optional From, recipients and threading headers, then attaches
	 * files. File URIs are attached in place; other URIs are copied to a temp file that is
	 * returned for tracking, and the stream is closed even if copying fails.
	 */
	static private List<File> buildMessage(IEmailMessage m, OutgoingMessage msg) throws MessagingException, Exception {
		m.setSubject(msg.subject);

		setBodies(m, msg);

		if (!StringUtils.isNullOrEmpty(msg.from)) {
			IEmailAddress address = parseAddress(msg.from);
			m.setFrom(address);
		}
		addRecipients(msg.to, m.getToRecipients());
		addRecipients(msg.cc, m.getCcRecipients());
		addRecipients(msg.bcc, m.getBccRecipients());
		m.setInReplyTo(msg.inReplyTo);
		m.setReferences(msg.references);

		List<File> files = CollectionUtils.newList();

		for (Attachment2 attachment : msg.attachments) {
			Uri uri = Uri.parse(attachment.contentUri);
			UriInfo attachmentInfo = UriUtils.getInfo(uri);
			File file;
			if (UriUtils.isFile(uri)) {
				file = UriUtils.toFile(uri);
			} else {
				file = TempFiles.createFile();
				files.add(file);
				InputStream inputStream = TempFiles.openStream(uri);
				try {
					StreamUtils.copyToFile(inputStream, file);
				} finally {
					inputStream.close();
				}
			}
			// The name falls back from the attachment's fileName, to the URI info name, to the
			// URI's last path segment; the content type likewise falls back to the URI info type.
			String name = attachment.fileName;
			if (name == null) {
				name = attachmentInfo.name;
			}
			if (name == null) {
				name = uri.getLastPathSegment();
			}
			String contentType = attachment.contentType;
			if (contentType == null) {
				contentType = attachmentInfo.mimeType;
			}
			IFileAttachment fa = m.getAttachments().addFileAttachment(name, file.getPath());
			fa.setContentType(contentType);
			if (attachment.contentId != null) {
				// Angle brackets are removed from the content id; for example, <img1> becomes
				// img1.
				fa.setContentId(attachment.contentId.replace("<", "").replace(">", ""));
			}
		}
		return files;
	}

	/**
	 * When both bodies have content, the HTML body is set last and so is the one left on the
	 * message. textBody and htmlBody must themselves be non-null.
	 */
	static private void setBodies(IEmailMessage m, OutgoingMessage msg) throws Exception {
		if (msg.textBody.content != null) {
			m.setBody(getFactory().new_MessageBody(BodyType.Text, msg.textBody.content));
		}
		if (msg.htmlBody.content != null) {
			m.setBody(getFactory().new_MessageBody(BodyType.HTML, msg.htmlBody.content));
		}
	}

	/**
	 * A null array adds nothing. Each entry is parsed by InternetAddress, so one malformed address
	 * stops with AddressException after the earlier entries were already added.
	 */
	static private void addRecipients(String[] source, IEmailAddressCollection target) throws AddressException {
		if (source != null) {
			for (String item : source) {
				IEmailAddress recipient = parseAddress(item);
				target.add2(recipient);
			}
		}
	}

	/**
	 * Splits a string such as Name <address> into its personal name and address for the EWS
	 * address; the personal name is null when absent.
	 */
	static private IEmailAddress parseAddress(String output) throws AddressException {
		InternetAddress recipient = new InternetAddress(output);
		return getFactory().new_EmailAddress(recipient.getPersonal(), recipient.getAddress());
	}

	/**
	 * Maps High, Normal and Low to 1, 2 and 3; null counts as Normal (2), and any other value
	 * throws.
	 */
	static public int toPriority(Importance value) {
		if (value != null) {
			if (value == Importance.High) {
				return 1;
			}
			if (value == Importance.Normal) {
				return 2;
			}
			if (value == Importance.Low) {
				return 3;
			}
			throw new RuntimeException();
		} else {
			return 2;
		}
	}

	/**
	 * Compares the value against specialMessageClasses without regard to case; for example,
	 * ipm.activity matches IPM.Activity.
	 */
	static public boolean isSpecialItemClass(String value) {
		boolean result = false;
		for (String item : specialMessageClasses) {
			boolean valid = StringUtils.equalsIgnoreCase(item, value);
			if (valid) {
				result = true;
				break;
			}
		}
		return result;
	}

	static public final String[] specialMessageClasses = { "IPM.Note.EnterpriseVault.Settings", "IPM.Activity",
			"IPM.Rule.Message", "IPM.configuration.TCPrefs", "IPM.configuration.conversationPrefs",
			"IPM.configuration.RssRule", "IPM.configuration.Autocomplete" };

	/**
	 * Raises both HTTP wire loggers to FINEST and replaces their handlers with one console handler
	 * that uses LogFormatter, so each record prints as its bare message. Removing the existing
	 * handlers first means repeated calls do not stack up duplicates.
	 */
	static public void enableWireLogging() {
		CommonHelper.printFormatted("test.1");

		String[] logNames = CollectionUtils.arrayOf("org.apache.http.wire", "my.apache.http.wire");
		for (String name : logNames) {
			Logger logger = Logger.getLogger(name);
			logger.setLevel(Level.FINEST);
			Handler[] handlers = logger.getHandlers();
			for (Handler handler : handlers) {
				logger.removeHandler(handler);
			}
			Handler handler = new ConsoleHandler();
			handler.setLevel(Level.FINEST);
			handler.setFormatter(new LogFormatter());
			logger.addHandler(handler);
		}
	}

	/**
	 * Any error code other than NoError counts as an error.
	 */
	public static boolean isError(IServiceResponse r) {
		boolean result = r.getErrorCode() != ServiceError.NoError;
		return result;
	}

	public static void runOperation(IExchangeService exchangeService, String destinationClass, String operation) throws Exception {
		new ExchangeOperation(destinationClass, operation, exchangeService).execute();
	}

	/**
	 * Reads the Primary entry of the error details and casts it to String, so that entry must hold
	 * a String.
	 */
	public static String getPrimaryError(IServiceResponse r) {
		return (String) r.getErrorDetails().get("Primary");
	}

	/**
	 * A response-less exception gives null instead of failing.
	 */
	public static String getPrimaryErrorMessage(IServiceResponseException e) {
		IServiceResponse response = e.getResponse();
		return response == null ? null : getPrimaryError(response);
	}

	private static IFactory getFactory() {
		return EwsPlugin.factory();
	}
}
