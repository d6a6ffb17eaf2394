/*
 * Serves mail channel operations for an Exchange account as WebDAV requests through an
 * ExchangeHttpClient: listing folders, fetching messages, moving and deleting them, setting flags,
 * creating, renaming and deleting folders, and saving attachments. connect must run first, because
 * it creates the client, logs in and resolves the well-known folder URLs and the inbox path that
 * most methods read. Folder names pass through mapWellKnownId and toServerId to become full URLs,
 * and server hrefs come back through fromServerId. The FLAGGED state lives in a local uid set and
 * never goes to the server, and most failures surface as MessagingException.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.IdHolder;
import com.elmelia.MessageSummary;
import com.elmelia.SyncPolicy;
import com.elmelia.StoragePaths;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.checks.ContentTypes;
import com.elmelia.checks.FolderNames;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.ExchangeAccountFactory;
import com.elmelia.exchange.dav.DavProperties;
import com.elmelia.exchange.dav.DavRequests;
import com.elmelia.exchange.dav.ExchangeHttp;
import com.elmelia.exchange.dav.ExchangeHttpClient;
import com.elmelia.exchange.dav.ExchangeUrls;
import com.elmelia.exchange.dav.MultiStatusHandler;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountFinder;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.UidSet;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.sync.MessageUids;
import com.elmelia.sync.WebDavFolderSync;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import my.apache.http.HttpEntity;
import my.apache.http.HttpException;
import my.apache.http.util.EntityUtils;

import org.xml.sax.SAXException;

public class ExchangeProvider extends ChannelBase {

	/**
	 * Null until connect creates it; disconnect shuts it down.
	 */
	private ExchangeHttpClient client;
	private String inboxId;
	private String sentId;
	private String draftsId;
	private String trashId;
	private String inboxPath;
	private ExchangeAccount store;
	/**
	 * Uids currently marked flagged, looked up by account email; setFlags writes to it and
	 * toMessageInfo reads it.
	 */
	private UidSet messageStore;

	public ExchangeProvider(AccountRecord account, ProviderSettings settings) {
		super(account, settings);
		this.store = ExchangeAccountFactory.create(account.email, settings);
		this.messageStore = ServiceLocator.get(AccountFinder.class).getAccount(account.email);
	}

	/**
	 * Builds the Task for one multistatus response: the message comes from the property bag plus
	 * its attachment items, the callback holds the uid taken from the last href segment, errorCode
	 * carries startIndex, and the read state comes from the server.
	 */
	private Task toMessageInfo(String folder, ExchangeItem response, int startIndex, List<ExchangeItem> attachments) throws MessagingException {
		PropertyBag item = response.propStat.props;
		String uid = MessageUids.getLastSegment(response);

		Task task = new Task();
		task.sourceMessage = ExchangeHttp.createMessageWithAttachments(userName, item, attachments);
		task.targetFolder = userName;
		task.callback = IdHolder.of(uid);
		task.errorCode = startIndex;
		task.isChecked = item.isRead();
		task.sourceMessage.setSentDate(item.getCreationDate());
		// Flagged state comes only from the local uid set, not from the server properties.
		if (messageStore.contains(uid)) {
			task.isFlagged = true;
		} else {
			task.isFlagged = false;
		}

		return task;
	}

	/**
	 * Downloads the raw message at the given href into the cache file, parses it as MIME and wraps
	 * it in a new Task; an IOException while parsing becomes a RuntimeException, not a
	 * MessagingException.
	 */
	private Task loadMessage(String folder, boolean overQuotaError, Task task) throws MessagingException {
		File email = AppHelper.getCacheDir();
		downloadAttachment(folder, email, task);

		MimeMessage mailMessage;
		try {
			mailMessage = AppHelper.readMessage(email, true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// The callback id is the last path segment of the href.
		IdHolder id = IdHolder.of(parseFolderName(folder));
		return newMessageInfo(mailMessage, task.errorCode, id);
	}

	/**
	 * Unlike toMessageInfo, sets neither read nor flagged state on the Task.
	 */
	private Task newMessageInfo(Message mailMessage, int startIndex, IdHolder folderInfo) {
		Task task = new Task();
		task.sourceMessage = mailMessage;
		task.targetFolder = userName;
		task.callback = folderInfo;
		task.errorCode = startIndex;
		return task;
	}

	/**
	 * Converts a folder response into a summary whose label is the href relative to the store
	 * base, so the label can be passed back through toServerId.
	 */
	private MessageSummary toFolderInfo(ExchangeItem response) {
		PropertyBag item = response.propStat.props;
		MessageSummary info = new MessageSummary();
		info.label = fromServerId(item.getHref());
		// The inbox path is replaced by the fixed inbox id, which mapWellKnownId turns back into
		// inboxPath on later calls.
		if (inboxPath.equalsIgnoreCase(info.label)) {
			// The inbox itself is reported under the fixed inbox id.
			info.label = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}
		// checked and visible are read from two separate server properties, hasNoSubs and hasSubs,
		// so they need not agree.
		info.checked = !item.hasNoSubs();
		info.visible = item.hasSubs();
		info.enabled = true;
		info.value = item.getDisplayName();
		info.tooltip = "/";
		return info;
	}

	/**
	 * Writes the message to a uniquely named temp file, deleting any existing file at that path
	 * first, then reopens it as a MimeMessage; write errors become MessagingException and read
	 * errors RuntimeException.
	 */
	private MimeMessage toMimeMessage(Folder folder, Message mailMessage) throws MessagingException {
		final String email = String.format("%s/%s", StoragePaths.getTmpDir(), AppHelper.newUuid());
		AppHelper.deleteFile(new File(email));
		try {
			AppHelper.writeMessageToPath(mailMessage, email);
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}
		try {
			return AppHelper.openMessage(email, true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * With an id, requests the given properties for that single item; without one, runs a
	 * descending search over the folder starting at startIndex. Both deliver their responses to
	 * handler.
	 */
	private void fetchItems(String folder, IdHolder id, int startIndex, String[] props, MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		if (id != null) {
			String itemPath = getItemPath(folder, id.value);
			DavRequests.getProperties(client, new String[] { itemPath }, props, handler);
		} else {
			String subject = toServerId(folder);
			DavRequests.searchMessagesDesc(client, subject, startIndex, props, handler);
		}
	}

	/**
	 * Streams the resource at url into the file, honouring the task's progress and break flag. The
	 * entity is consumed in finally so its content is released even after a failure; any error,
	 * including one from consume, becomes a MessagingException.
	 */
	private void downloadAttachment(final String url, File email, Task task) throws MessagingException {
		HttpEntity entity = null;
		try {
			entity = DavRequests.getResource(client, url);
			InputStream is = entity.getContent();
			try {
				IoUtils.copyStreamToFile(is, email, task.copyProgress, task.breakFlag);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			throw new MessagingException(null, e);
		} finally {
			if (entity != null) {
				try {
					EntityUtils.consume(entity);
				} catch (Exception e) {
					throw new MessagingException(null, e);
				}
			}
		}
	}

	private void markFlags(String folder, String[] keys, boolean set) {
		for (String key : keys) {
			if (set) {
				messageStore.add(key);
			} else {
				messageStore.remove(key);
			}
		}
	}

	/**
	 * Returns true as soon as any attachment's content location is reported as PGP encrypted; an
	 * empty list gives false.
	 */
	private boolean hasSpecialItem(List<ExchangeItem> attachments) {
		for (ExchangeItem item : attachments) {
			PropertyBag attachment = item.propStat.props;
			String location = attachment.getContentLocation();
			if (ContentTypes.isPgpEncrypted(location)) {
				return true;
			}
		}

		return false;
	}

	private String[] getItemPaths(String folder, String[] uids) {
		return ExchangeUrls.buildUrls(store, folder, uids);
	}

	/**
	 * Fetches the detail properties, taking only the first response, then lists that item's
	 * attachments by its href and builds the Task with startIndex -1. When id is null, the item
	 * comes from the search at task.errorCode.
	 */
	private Task getMessageByUid(String folder, IdHolder id, boolean overQuotaError, Task task) throws MessagingException {
		List<ExchangeItem> responses;

		MultiStatusHandler handler = new MultiStatusHandler();
		try {
			fetchItems(folder, id, task.errorCode, DavProperties.MESSAGE_DETAIL_PROPS, handler);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		ExchangeItem msg = handler.result.responses.get(0);
		Track.it("****************** getByUid, response.href " + msg.href, "Dev");
		try {
			responses = DavRequests.enumerateAttributes(client, msg.href);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return toMessageInfo(folder, msg, -1, responses);
	}

	private List<ExchangeItem> listItems(String path) throws MessagingException {
		try {
			return DavRequests.enumerateAttributes(client, path);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Marks the items read or unread on the server, which is where the SEEN state is kept.
	 */
	private void setItemFlags(String folder, String[] uids, boolean isSeen) throws MessagingException {
		try {
			DavRequests.markAsRead(client, getItemPaths(folder, uids), isSeen);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Collects a summary for every response the handler is given; the folder name is mapped to a
	 * full URL before listing.
	 */
	private List<MessageSummary> listFolders(String url) throws MessagingException {
		final List<MessageSummary> folders = CommonHelpers.newArrayList();

		MultiStatusHandler handler = new MultiStatusHandler() {
			@Override
			public boolean accept(ExchangeItem response) {
				folders.add(toFolderInfo(response));
				return true;
			}
		};

		try {
			String fullUrl = toServerId(url);
			DavRequests.listFolders(client, fullUrl, handler);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return folders;
	}

	/**
	 * For example, the fixed inbox id becomes inboxPath and is then expanded to the full URL
	 * against the store; any other name is expanded as it is.
	 */
	private String toServerId(String url) {
		String mapped = mapWellKnownId(url);
		return ExchangeUrls.buildFullUrl(store, mapped);
	}

	private String fromServerId(String url) {
		return ExchangeUrls.stripBasePath(store, url);
	}

	/**
	 * Lists folders breadth-first to at most three levels, starting from a placeholder summary for
	 * the root. Each pass lists only the entries added by the previous pass, because j resumes
	 * where it stopped. If the root holds A and B and A holds A1, pass 0 adds A and B, pass 1
	 * lists A and B and adds A1, pass 2 lists A1, and anything deeper is never listed.
	 */
	private Task getFoldersHierarchy() throws MessagingException {
		AppHelper.setHierarchyDelimiter(userName, "/");

		try {
			List<MessageSummary> folders = CommonHelpers.toList(new MessageSummary[] { new MessageSummary() });
			// Walks up to three levels below the root; each level lists only the folders found by the previous one.
			int j = 0;
			for (int i = 0; i < 3; i++) {
				int count = CommonHelpers.sizeOf(folders);
				for (; j < count; j++) {
					MessageSummary folder = folders.get(j);
					List<MessageSummary> list = listFolders(folder.label);
					folders.addAll(list);
				}
			}
			// Drops the placeholder root so only real folders are returned.
			folders.remove(0);

			return MailRequests.getFoldersHierarchyRequest(MessageSummary.toArray(folders));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private String parseFolderName(String fullName) {
		return ExchangeUrls.lastSegment(fullName);
	}

	/**
	 * A non-null mimeType is used as the download URL for the attachment; otherwise the work is
	 * delegated to ChannelUtils.
	 */
	private Task saveAttachmentTo(Task task) throws MessagingException, IOException, ObjectIsGoneException {
		if (task.mimeType != null) {
			downloadAttachment(task.mimeType, task.file, task);
			return MailRequests.saveAttachmentRequest();
		} else {
			return ChannelUtils.saveAttachment(this, task);
		}
	}

	/**
	 * Stripping and then rebuilding turns an absolute or relative href into the same full URL form
	 * that toServerId produces, so deleteMessages can compare trashId with equals.
	 */
	private String resolveId(String id) {
		id = ExchangeUrls.stripBasePath(store, id);
		return ExchangeUrls.buildFullUrl(store, id);
	}

	/**
	 * task.tag holds the folder name.
	 */
	private String getItemId(Task task) {
		return toServerId(task.tag);
	}

	private String mapWellKnownId(String url) {
		if ("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}".equals(url)) {
			url = inboxPath;
		}
		return url;
	}

	/**
	 * Downloads the message into the cache file and hands it to ChannelUtils; the file is deleted
	 * even when the download or the save fails.
	 */
	private void saveAsEml(Task task) throws MessagingException {
		String folder = mapWellKnownId(task.tag);
		IdHolder uid = task.callback;

		File email = AppHelper.getCacheDir();
		try {
			downloadAttachment(getItemPath(folder, uid.value), email, task);
			ChannelUtils.saveFileAttachment(email, task);
		} finally {
			CommonHelpers.deleteFile(email);
		}
	}

	private String getItemPath(String folder, String id) {
		folder = mapWellKnownId(folder);
		return ExchangeUrls.buildFolderUrl(store, folder, id);
	}

	@Override
	public Task getFolderItemCount(Task task) throws MessagingException {
		try {
			String itemId = getItemId(task);
			int messageCount = DavRequests.countMessages(client, itemId);
			return MailRequests.openFolderRequest(messageCount);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task getMessage(String folder, int startIndex, Task task) throws MessagingException, ObjectIsGoneException {
		MultiStatusHandler handler = new MultiStatusHandler();
		try {
			String subject = toServerId(folder);
			// A negative index means there is no such message, reported as ObjectIsGoneException.
			if (task.startIndex < 0) {
				throw new ObjectIsGoneException();
			}

			try {
				DavRequests.searchMessagesAsc(client, subject, task.startIndex, DavProperties.ALL_MESSAGE_PROPS, handler);
			} catch (HttpStatusException e) {
				// HTTP 416 (Range Not Satisfiable) is treated as an index past the last message.
				if (e.statusCode == 416) {
					throw new ObjectIsGoneException();
				}
				throw e;
			}
		} catch (ObjectIsGoneException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		ExchangeItem msg = handler.result.responses.get(0);
		return toMessageInfo(folder, msg, startIndex, null);
	}

	@Override
	public Task fetchMessage(String folder, IdHolder id, boolean overQuotaError, Task task) throws MessagingException {
		Track.it("****************** getByUid, path " + folder, "Dev");
		Track.it("****************** getByUid, uid " + id, "Dev");

		// An IdHolder without a value counts as no id, so the lookup falls back to the search at
		// task.errorCode.
		if (id != null && id.value == null) {
			id = null;
		}

		String href;
		String messageClass;
		folder = mapWellKnownId(folder);

		try {
			MultiStatusHandler handler = new MultiStatusHandler();
			fetchItems(folder, id, task.errorCode, DavProperties.OUTLOOK_PROPS, handler);

			ExchangeItem msg = handler.result.responses.get(0);
			PropertyBag item = msg.propStat.props;
			messageClass = item.getOutlookMessageClass();
			href = item.getHref();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// The attachment listing is skipped when the message class alone already marks the message
		// as special.
		boolean special = AppHelper.isSmimeMessageClass(messageClass);
		if (!special) {
			List<ExchangeItem> attachments = listItems(href);
			special |= hasSpecialItem(attachments);
		}
		if (special) {
			// Load raw message.
			return loadMessage(href, overQuotaError, task);
		} else {
			return getMessageByUid(folder, id, overQuotaError, task);
		}
	}

	@Override
	public Task listFolders(String account, Task task) throws MessagingException {
		return MailRequests.getFoldersRequest(account, MessageSummary.toArray(listFolders(account)));
	}

	@Override
	public Task moveMessages(String srcFolder, String dstFolder, String[] keys, Task task) throws MessagingException {
		try {
			srcFolder = mapWellKnownId(srcFolder);
			dstFolder = toServerId(dstFolder);

			String[] itemPaths = getItemPaths(srcFolder, keys);

			if (FolderNames.isAccountSpamFolder(userName, srcFolder)) {
				List<String> messageIds = DavRequests.getMessageIds(client, itemPaths);
				SpamClassifier.recordNonSpam(messageIds);
			}

			DavRequests.moveMessages(client, dstFolder, itemPaths);
			AppHelper.broadcastChange(userName, srcFolder);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return MailRequests.moveRequest();
	}

	@Override
	public Task deleteMessages(String folder, String[] keys, String account, SyncPolicy policy, Task task) throws MessagingException {
		folder = mapWellKnownId(folder);

		String itemId = toServerId(folder);

		if (trashId.equals(itemId)) {
			// Deleting from Trash folder.
			try {
				DavRequests.deleteMessages(client, getItemPaths(folder, keys));
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}
		} else {
			try {
				DavRequests.moveMessages(client, trashId, getItemPaths(folder, keys));
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}
		}

		return MailRequests.deleteRequest(keys, true);
	}

	@Override
	public Task setFlags(String folder, String[] keys, Flags.Flag flag, boolean set, Task task) throws MessagingException {
		folder = mapWellKnownId(folder);

		if (flag == Flags.Flag.FLAGGED) {
			markFlags(folder, keys, set);
		} else if (flag == Flags.Flag.SEEN) {
			setItemFlags(folder, keys, set);
		} else if (flag == Flags.Flag.ANSWERED) {
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}

		return MailRequests.updateFlagRequest(keys, flag, set);
	}

	@Override
	public void disconnect() throws MessagingException {
		client.shutdown();
	}

	/**
	 * Runs a WebDAV folder sync for this account and folder. An IllegalStateException is logged,
	 * then dropped when it counts as retryable or a connection error, and rethrown otherwise.
	 */
	public void expungeFolder(String folder) throws Exception {
		String account = userName;
		try {
			WebDavFolderSync synchronizer = new WebDavFolderSync(account, folder, client);
			synchronizer.synchronize();
		} catch (IllegalStateException e) {
			Track.it(e);
			if (ExceptionUtils2.isRetryable(e) || ExceptionUtils2.isConnectionError(e)) {
				return;
			}
			throw e;
		}
	}

	@Override
	public void start() throws MessagingException {
		connect();
	}

	@Override
	public Task createFolder(Task task) throws MessagingException {
		String path = getItemId(task);
		try {
			path = DavRequests.createFolder(client, path, task.uid);
			return MailRequests.createFolderRequest(fromServerId(path));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public void stop() throws MessagingException {
	}

	/**
	 * Returns null before connect.
	 */
	public ExchangeHttpClient getClient() {
		return client;
	}

	@Override
	public Task deleteFolder(Task task) throws MessagingException {
		String[] ids = { getItemId(task) };
		try {
			DavRequests.moveMessages(client, trashId, ids);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return new Task(task.type);
	}

	@Override
	public Task updateFolder(Task task) throws MessagingException {
		String path = task.tag;
		// A null tag becomes the empty path, which toServerId resolves against the store's
		// base.
		if (path == null) {
			path = "";
		}
		path = toServerId(path);
		try {
			path = DavRequests.moveFolder(client, path, task.uid, task.text);
			return MailRequests.renamedFolderRequest(fromServerId(path));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public void connect() throws MessagingException {
		client = new ExchangeHttpClient(store);

		Track.it("Logon", "WebDav");
		client.login();
		try {
			Track.it("Get well known folders", "WebDav");
			PropertyBag msg = DavRequests.getWellKnownFolders(client);

			inboxId = msg.getInbox();
			sentId = msg.getProperty("sentitems");
			draftsId = msg.getDrafts();
			trashId = msg.getDeletedItems();

			inboxId = resolveId(inboxId);
			sentId = resolveId(sentId);
			draftsId = resolveId(draftsId);
			trashId = resolveId(trashId);

			// inboxPath is the relative form that mapWellKnownId and toFolderInfo compare against
			// the fixed inbox id.
			inboxPath = ExchangeUrls.stripBasePath(store, inboxId);

			register();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		postEvent("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	@Override
	public Task saveAttachment(Task task) throws MessagingException {
		try {
			if (task.type == TaskType.SaveAttachment) {
				return saveAttachmentTo(task);
			} else if (task.type == TaskType.SaveAsEml) {
				saveAsEml(task);
				return new Task(task.type);
			} else if (task.type == TaskType.GetFoldersHierarchy) {
				return getFoldersHierarchy();
			} else {
				throw new NotSupportedException();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		}
	}
}
