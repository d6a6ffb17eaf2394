/*
 * Implements the mail channel operations for an Exchange account over WebDAV: listing and counting
 * folders, fetching, moving and deleting messages, flags, folder create, delete and update, and
 * attachment download. connect must run first. It logs in, resolves the well-known inbox, sent,
 * drafts and trash folders to full folder URLs, and derives rootPath from the inbox; later calls
 * rely on the client and these paths. Folder names pass through resolveRootPath, which swaps a
 * fixed id string for rootPath, and toFolderOption applies the reverse mapping to listed folders.
 * Flagged state is kept only in the per-account UidSet flagStore, keyed by message id.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.IndexMath;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.ExchangeAccountFactory;
import com.elmelia.exchange.webdav.ExchangeWebDav;
import com.elmelia.exchange.webdav.MultiStatusHandler;
import com.elmelia.exchange.dav.ExchangeHttpClient;
import com.elmelia.exchange.webdav.WebDavNames;
import com.elmelia.exchange.webdav.WebDavRequests;
import com.elmelia.exchange.webdav.WebDavUrls;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.models.Account;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountFinder;
import com.elmelia.models.UidSet;
import com.elmelia.parsing.MailUtils;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.sync.WebDavFolderSync;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.mail.Flags;
import javax.mail.MessagingException;

import my.apache.http.HttpEntity;
import my.apache.http.util.EntityUtils;

public class WebDavStore extends BaseChannel {

	/**
	 * Replaced on every connect and shut down by disconnect; every server call in this class goes
	 * through it.
	 */
	private ExchangeHttpClient client;
	/**
	 * Full folder URLs filled in by connect. trashPath is the destination when messages are
	 * deleted outside the trash and when folders are deleted.
	 */
	private String inboxPath;
	private String sentPath;
	private String draftsPath;
	private String trashPath;
	/**
	 * Local set of flagged message ids for this account. toTask reads it and setFlagged changes
	 * it, with no WebDAV call involved.
	 */
	private UidSet flagStore;
	private ExchangeAccount exchangeAccount;
	/**
	 * The inbox path with the mailbox prefix stripped; it stands in wherever a caller passes the
	 * fixed root id string.
	 */
	private String rootPath;

	public WebDavStore(Account account, ProviderSettings providerSettings) {
		super(account, providerSettings);

		// Both the Exchange account and the flag set are looked up by the account's email address.
		exchangeAccount = ExchangeAccountFactory.create(account.email, providerSettings);
		flagStore = ServiceLocator.get(AccountFinder.class).getAccount(account.email);
	}

	@Override
	public void start() throws MessagingException {
		connect();
	}

	@Override
	public void connect() throws MessagingException {
		client = new ExchangeHttpClient(exchangeAccount);

		Track.it("Logon", "WebDav");

		// login sits outside the try block, so whatever it throws is not wrapped in
		// MessagingException here.
		client.login();

		try {
			Track.it("Get well known folders", "WebDav");
			ResponseProperties folders = ExchangeWebDav.getWellKnownFolders(client);

			inboxPath = folders.getInbox();
			// The sent-items URL is read as a named property, while the other three folders have
			// their own getters.
			sentPath = folders.getProperty("sentitems");
			draftsPath = folders.getDrafts();
			trashPath = folders.getDeletedItems();

			// Each well-known URL is stripped to a mailbox-relative path and rebuilt as a folder
			// URL. This puts it in the same form buildFolderUrl produces, which the trash
			// comparison in deleteMessages depends on.
			inboxPath = resolveFolderPath(inboxPath);
			sentPath = resolveFolderPath(sentPath);
			draftsPath = resolveFolderPath(draftsPath);
			trashPath = resolveFolderPath(trashPath);

			// inboxPath is already a full folder URL here, so stripping the prefix yields the
			// relative path that resolveRootPath returns for the root id.
			rootPath = WebDavUrls.stripMailboxPrefix(exchangeAccount, inboxPath);

			registerChannel();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// The status update is reached only after the folder lookups and channel registration have
		// succeeded.
		updateStatus("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	@Override
	public void stop() throws MessagingException {
	}

	@Override
	public void disconnect() throws MessagingException {
		client.shutdown();
	}

	@Override
	public Task fetchMessage(String folder, IdHolder uid, boolean async, Task task) throws MessagingException {
		folder = resolveRootPath(folder);
		MultiStatusHandler handler = new MultiStatusHandler();

		Track.it("****************** getByUid, path " + folder, "Dev");
		Track.it("****************** getByUid, uid " + uid, "Dev");

		try {
			String path = buildFolderUrl(folder);

			// With a uid, the single item is loaded by its URL. Without one, a range starting at
			// task.errorCode minus one is loaded instead, so the task must then be non-null.
			if (uid != null) {
				ExchangeWebDav.loadMessageProperties(client, itemUrl(folder, uid.value), WebDavNames.summaryProperties, handler);
			} else {
				ExchangeWebDav.loadMessageRange(client, path, task.errorCode - 1, WebDavNames.summaryProperties, handler);
			}
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// Only the first response is used, for both the uid lookup and the range lookup.
		DavRequest response = handler.results.responses.get(0);

		Track.it("****************** getByUid, response.href " + response.url, "Dev");

		ArrayList<DavRequest> attachments;

		try {
			// Attachments are enumerated with a second request to the returned item's own URL.
			attachments = ExchangeWebDav.enumerateAttachments(client, response.url);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// Index -1 is stored because this lookup was not made by list position.
		return toTask(folder, response, -1, attachments);
	}

	@Override
	public Task getMessage(String id, int index, Task task) throws MessagingException, ObjectIsGoneException {
		MultiStatusHandler handler = new MultiStatusHandler();

		try {
			String path = buildFolderUrl(id);

			// The list asks by position counted from the folder's end (its newest message is at the
			// folder's count, as the sessions number them); the search's rows count from the
			// newest. A position past the count is reported as gone before the row is asked for.
			int row = IndexMath.previousIndex(index, ExchangeWebDav.countMessages(client, path));
			if (row < 0) {
				throw new ObjectIsGoneException();
			}

			try {
				ExchangeWebDav.loadMessageRange(client, path, row, WebDavNames.allProperties, handler);
			} catch (HttpStatusException e) {
				// Any other HTTP status is rethrown and wrapped as MessagingException by the outer
				// handler.
				if (e.statusCode == 416) {
					// Range Not Satisfiable
					throw new ObjectIsGoneException();
				}

				throw e;
			}
		} catch (ObjectIsGoneException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// Unlike fetchMessage, this request asks for all properties and passes no attachment list;
		// the caller's index is kept on the task.
		return toTask(id, handler.results.responses.get(0), index, null);
	}

	@Override
	public Task saveAttachment(Task task2) throws MessagingException {
		Task task = task2;

		// Only SaveAttachment tasks are accepted; any other type throws NotSupportedException
		// before any download starts.
		if (task.type != TaskType.SaveAttachment) {
			throw new NotSupportedException();
		}

		saveAttachmentToFile(task);

		// The returned task carries only the type; the written file is the actual result.
		return new Task(task.type);
	}

	private void saveAttachmentToFile(Task task) throws MessagingException {
		// The task's mimeType field is what gets passed as the download URL, and task.file is the
		// target.
		downloadTo(task.mimeType, task.file, task);
	}

	/**
	 * The stream is closed and the entity is then consumed even when copying fails, so the
	 * response body is finished in every case. Any failure, including one on close, is rethrown as
	 * MessagingException.
	 */
	private void downloadTo(String url, File to, Task task) throws MessagingException {
		try {
			HttpEntity response = ExchangeWebDav.fetchContent(client, url);
			try {
				InputStream stream = response.getContent();
				try {
					FileIoUtils.copyStreamToFileWithProgress(stream, to, task.copyProgress, task.progressTracker);
				} finally {
					stream.close();
				}
			} finally {
				EntityUtils.consume(response);
			}
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private Task toTask(String folder, DavRequest response, int messageId, ArrayList<DavRequest> attachmentItems)
			throws MessagingException {
		ResponseProperties properties = response.response.properties;

		// The uid is the last path segment of the item URL, and the same value serves as the
		// flagStore key.
		String msgUid = lastSegment(response.url);

		Task result = new Task();
		result.sourceMessage = WebDavRequests.buildRequestWithEntries(email, properties, attachmentItems);
		result.email = email;
		result.callback = IdHolder.of(msgUid);
		result.index = messageId;
		// Read state comes from the server properties, while flagged state below comes from the
		// local flagStore.
		result.isChecked = properties.isRead();

		// The sent date is taken from the item's creation-date property.
		result.sourceMessage.setSentDate(properties.getCreationDate());

		if (flagStore.contains(msgUid)) {
			result.isFlagged = true;
		} else {
			result.isFlagged = false;
		}

		return result;
	}

	@Override
	public Task deleteMessages(String folder, String[] ids, String trash, SyncPolicy preferenceMode, Task task)
			throws MessagingException {
		folder = resolveRootPath(folder);
		String folderPath = buildFolderUrl(folder);

		// Messages already in trash are deleted outright; messages in any other folder are moved
		// to trash. The trash and preferenceMode arguments play no part in this decision.
		if (trashPath.equals(folderPath)) {
			try {
				ExchangeWebDav.deleteMessages(client, itemUrls(folder, ids));
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}
		} else {
			try {
				ExchangeWebDav.moveMessages(client, trashPath, itemUrls(folder, ids));
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}
		}

		return MailTaskFactory.deleteWithFlag(ids, true);
	}

	@Override
	public Task listFolders(String folder, Task task) throws MessagingException {
		ArrayList folders = new ArrayList();
		// While listFolders runs, ResultCollector converts every response into a FolderOption and
		// adds it to folders.
		ResultCollector handler = new ResultCollector(this, folders);
		try {
			String path = buildFolderUrl(folder);
			ExchangeWebDav.listFolders(client, path, handler);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		// The untyped list is copied into a FolderOption array for the result.
		return MailTaskFactory.getFolders(folder, CollectionUtils2.toTypedArray(FolderOption.class, folders));
	}

	@Override
	public Task getFolderItemCount(Task task) throws MessagingException {
		try {
			// The folder comes from task.tag and is resolved like any other folder name.
			String path = getFolderPath(task);
			return MailTaskFactory.openFolderAt(ExchangeWebDav.countMessages(client, path));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task moveMessages(String fromFolder, String toFolder, String[] ids, Task task) throws MessagingException {
		try {
			fromFolder = resolveRootPath(fromFolder);
			buildFolderUrl(fromFolder);
			// buildFolderUrl also resolves the root id, so the destination may be given either as
			// that id or as a path.
			String destinationPath = buildFolderUrl(toFolder);

			ExchangeWebDav.moveMessages(client, destinationPath, itemUrls(fromFolder, ids));
			// The change is broadcast for the source folder only, and only after the server move
			// succeeds.
			AppHelper.broadcastChange(email, fromFolder);

		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return MailTaskFactory.move();
	}

	@Override
	public Task setFlags(String folder, String[] ids, Flags.Flag flag, boolean set, Task task) throws MessagingException {
		folder = resolveRootPath(folder);

		// FLAGGED updates only the local flagStore, SEEN is sent to the server, and ANSWERED is
		// accepted without any action. Any other flag throws RuntimeException before a result is
		// built.
		if (flag == Flags.Flag.FLAGGED) {
			setFlagged(folder, ids, set);
		} else if (flag == Flags.Flag.SEEN) {
			setRead(folder, ids, set);
		} else if (flag == Flags.Flag.ANSWERED) {
			// NOP
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}

		return MailTaskFactory.updateFlags(ids, flag, set);
	}

	/**
	 * folder is not used. The ids are added to or removed from the account-wide set one at a time.
	 */
	private void setFlagged(String folder, String[] ids, boolean set) {
		for (String id : ids) {
			if (set) {
				flagStore.add(id);
			} else {
				flagStore.remove(id);
			}
		}
	}

	private void setRead(String folder, String[] ids, boolean set) throws MessagingException {
		try {
			ExchangeHttpClient client = this.client;
			String[] urls = itemUrls(folder, ids);
			ExchangeWebDav.markAsRead(client, urls, set);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Called by ResultCollector for each listed folder. The folder whose relative path matches
	 * rootPath, compared without regard to case, is reported under the fixed root id, mirroring
	 * resolveRootPath.
	 */
	FolderOption toFolderOption(DavRequest response) {
		ResponseProperties properties = response.response.properties;

		FolderOption folder = new FolderOption();
		folder.folderId = toRelativePath(properties.getHref());

		if (rootPath.equalsIgnoreCase(folder.folderId)) {
			folder.folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}

		// hidden is set when the server does not report the no-subfolders property, and pinned
		// when it reports subfolders; every folder is marked locked.
		folder.hidden = !properties.hasNoSubs();
		folder.pinned = properties.hasSubs();
		folder.locked = true;

		folder.displayName = properties.getDisplayName();

		return folder;
	}

	@Override
	public Task createFolder(Task task) throws MessagingException {
		try {
			String parent = getFolderPath(task);
			String newPath = ExchangeWebDav.createFolder(client, parent, task.folderName);
			// The new folder's path is returned with the mailbox prefix stripped, the same
			// relative form the other methods accept.
			return MailTaskFactory.createFolder(WebDavUrls.stripMailboxPrefix(exchangeAccount, newPath));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task deleteFolder(Task task) throws MessagingException {
		String path = getFolderPath(task);

		try {
			// Deleting a folder moves it into trash. getFolderPath runs outside the try, so only
			// failures of the move are wrapped.
			ExchangeWebDav.moveMessages(client, trashPath, new String[] { path });
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return new Task(task.type);
	}

	@Override
	public Task updateFolder(Task task) throws MessagingException {
		String path = getFolderPath(task);

		try {
			// The folder is moved under task.parentPath with the name task.folderName, and its new
			// location is returned in relative form.
			String name = ExchangeWebDav.moveItemToFolder(client, path, task.folderName, task.parentPath);
			name = toRelativePath(name);
			return MailTaskFactory.createFolderNamed(name);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Exceptions here are not wrapped in MessagingException; WebDavOperation does that. An
	 * IllegalStateException is logged, then dropped if it shows the connection pool has shut down
	 * or the connection has closed, and rethrown otherwise.
	 */
	public void syncFolder(String folder) throws Exception {
		String accountWithName = email;
		try {
			new WebDavFolderSync(accountWithName, folder, client).synchronize();
		} catch (IllegalStateException e) {
			Track.it(e);

			if (Exceptions.isPoolShutdown(e) || Exceptions.isConnectionClosed(e)) {
				// connection is already gone; swallow
			} else {
				throw e;
			}
		}
	}

	public ExchangeHttpClient getClient() {
		return client;
	}

	/**
	 * Task-based calls carry the folder name in task.tag.
	 */
	private String getFolderPath(Task task) {
		return buildFolderUrl(task.tag);
	}

	/**
	 * The root id is swapped before the URL is built, so callers may pass either the id or a real
	 * path.
	 */
	private String buildFolderUrl(String folder) {
		folder = resolveRootPath(folder);
		return WebDavUrls.getFolderUrl(exchangeAccount, folder);
	}

	private String toRelativePath(String url) {
		return WebDavUrls.stripMailboxPrefix(exchangeAccount, url);
	}

	private String lastSegment(String url) {
		return WebDavUrls.lastPathSegment(url);
	}

	/**
	 * This does not resolve the root id itself. deleteMessages, moveMessages and setFlags each
	 * pass the folder through resolveRootPath before reaching here.
	 */
	private String[] itemUrls(String folder, String[] ids) {
		return WebDavUrls.getItemUrls(exchangeAccount, folder, ids);
	}

	private String itemUrl(String folder, String uid) {
		folder = resolveRootPath(folder);
		return WebDavUrls.getItemUrl(exchangeAccount, folder, uid);
	}

	private String resolveFolderPath(String url) {
		// Stripping and then rebuilding turns a full URL from the server into the same folder URL
		// form that buildFolderUrl makes from a relative path.
		String path = WebDavUrls.stripMailboxPrefix(exchangeAccount, url);
		return WebDavUrls.getFolderUrl(exchangeAccount, path);
	}

	private String resolveRootPath(String folder) {
		// Only an exact, case-sensitive match of the id string is replaced; any other value,
		// including null, is returned unchanged.
		return "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}".equals(folder) ? rootPath : folder;
	}
}
