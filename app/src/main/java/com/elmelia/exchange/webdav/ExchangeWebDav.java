/*
 * Builds Exchange WebDAV requests (SEARCH, PROPFIND, batch PROPPATCH, MOVE and DELETE, MKCOL, PUT,
 * GET) and sends each one through the ExchangeHttpClient passed in, which runs it and feeds the
 * XML reply to a SAX handler. Request bodies come either from named WebDavTemplates with "{key}"
 * placeholders replaced, or from a SearchQueryBuilder query wrapped in a DAV searchrequest
 * document. Results reach the caller through a MultiStatusHandler or a caller-supplied handler,
 * through one-element arrays that a handler fills, or through the Location header of the reply.
 * The batch requests are sent to the account's mailbox root URL and name their target items as
 * d:href lists in the body.
 */
package com.elmelia.exchange.webdav;

import static com.elmelia.exchange.webdav.WebDavRequests.setContentType;

import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.xml.DomXml;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exchange.dav.ExchangeHttpClient;
import com.elmelia.exchange.dav.RowRange;
import com.elmelia.exchange.templates.WebDavTemplates;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.MultiStatus;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.parsing.MailUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.HttpException;
import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpPut;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.FileEntity;
import my.apache.http.entity.StringEntity;

import org.exjello.mail.TempFilesUtils;
import org.exjello.mail.methods.BatchDeleteMethod;
import org.exjello.mail.methods.BatchMoveMethod;
import org.exjello.mail.methods.BatchPropFindMethod;
import org.exjello.mail.methods.BatchPropPatchMethod;
import org.exjello.mail.methods.EnumAttsMethod;
import org.exjello.mail.methods.MkColMethod;
import org.exjello.mail.methods.MoveMethod;
import org.exjello.mail.methods.PropFindBody;
import org.exjello.mail.methods.PropFindMethod;
import org.exjello.mail.methods.SearchMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers that build Exchange WebDAV requests and run them through an ExchangeHttpClient.
 * Results come back through SAX handlers or from response headers.
 */
public class ExchangeWebDav {

	public static void saveMessageToFolder(ExchangeHttpClient webDav, MimeMessage msg, String folder,
			String destinationFolder) throws HttpException, HttpStatusException, IOException, SAXException,
			MessagingException {
		// The message is first stored in folder, and the URL from the PUT reply's Location header
		// is then moved to destinationFolder, so the move can only run after the upload has
		// returned that URL.
		String href = uploadMessage(webDav, folder, msg);
		String destination = destinationFolder;
		moveMessage(webDav, destination, href);
	}

	public static HttpEntity fetchContent(ExchangeHttpClient webDav, String messageUrl) throws HttpException,
			HttpStatusException, IOException, SAXException {
		// Translate: F asks the server for the item's source rather than a rendered page; the
		// entity is returned unread, so the caller reads its stream.
		HttpGet get = new HttpGet(messageUrl);
		get.addHeader("Translate", "F");
		return webDav.execute(get).getEntity();
	}

	public static void searchReplicationItems(ExchangeHttpClient webDav, String url, String collBlob,
			DefaultHandler handler) throws Exception {
		// A null range makes runSearch send no Range header, leaving the number of returned rows
		// to the server.
		searchReplicationItemsInRange(webDav, url, collBlob, handler, null);
	}

	public static void searchReplicationItemsInRange(ExchangeHttpClient webDav, String url, String collBlob,
			DefaultHandler handler, RowRange range) throws Exception {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// collBlob replaces the "{collblob}" placeholder in the "replication" template; when the
		// handler is a MultiStatusHandler, a repl element in the reply ends up in its replInfo.
		parameters.put("{collblob}", collBlob);
		runSearch(webDav, url, handler, range, "replication", parameters);
	}

	private static void runSearch(ExchangeHttpClient webDav, String url, DefaultHandler handler, RowRange range,
			String templateName, HashMap<String, String> parameters) throws Exception {
		SearchMethod search;
		search = new SearchMethod(url);
		search.addHeader("Brief", "t");
		// The Range header is added only for a non-null range.
		if (range != null) {
			addRangeHeader(search, range);
		}
		HttpEntity body = WebDavTemplates.createEntityWithReplacements(templateName, parameters);
		search.setEntity(body);
		setContentType(search, "text/xml");
		webDav.executeAndParse(search, handler);
	}

	public static ArrayList<DavRequest> enumerateAttachments(ExchangeHttpClient webDav, String collectionUrl)
			throws HttpException, HttpStatusException, IOException, SAXException {
		EnumAttsMethod method = new EnumAttsMethod(collectionUrl);
		// The handler collects one DavRequest per response element, minus any that isIgnored
		// rejects.
		MultiStatusHandler handler = new MultiStatusHandler();
		webDav.executeAndParse(method, handler);
		return handler.results.responses;
	}

	public static void listFolders(ExchangeHttpClient webDav, String url, MultiStatusHandler handler)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String searchUrl = WebDavUrls.getMailboxUrl(webDav.getAccount());
		SearchMethod folders = new SearchMethod(searchUrl);
		HashMap<String, String> parameters = new HashMap<String, String>();
		// A null or empty url becomes an empty "{parent-url}" value so the template never gets a
		// null replacement; the SEARCH itself always goes to the mailbox root.
		if (StringUtils.isNullOrEmpty(url)) {
			parameters.put("{parent-url}", "");
		} else {
			parameters.put("{parent-url}", url);
		}
		HttpEntity body = WebDavTemplates.createEntityWithReplacements("list-folders", parameters);
		folders.setEntity(body);
		setContentType(folders, "text/xml");
		webDav.executeAndParse(folders, handler);
	}

	public static int countMessages(ExchangeHttpClient connection, String url) throws HttpException,
			HttpStatusException, IOException, SAXException {
		SearchMethod search = new SearchMethod(url);
		search.addHeader("Brief", "t");
		HttpEntity body = WebDavTemplates.createEntity("count-messages");
		search.setEntity(body);
		setContentType(search, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		connection.executeAndParse(search, handler);
		// An empty multistatus counts as 0 messages; otherwise only the first response's visible
		// count is used.
		if (handler.results.responses.size() == 0) {
			return 0;
		}
		return +handler.results.responses.get(0).response.getPropertiesOrThrow().getVisibleCount();
	}

	public static void loadMessageRange(ExchangeHttpClient connection, String url, int rangeStart, String[] props,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		SearchMethod search = new SearchMethod(url);
		search.addHeader("Brief", "t");
		// Both ends of the range are rangeStart, so exactly one row is requested: rangeStart 5
		// gives "rows=5-5", a position in the newest-first order set below.
		String range = String.format("rows=%s-%s", rangeStart, rangeStart);
		search.addHeader("Range", range);
		SearchQueryBuilder query = new SearchQueryBuilder();
		addSelectFields(query, props);
		query.orderByDesc(WebDavNames.creationDateProp);
		setSearchBody(search, query);
		connection.executeAndParse(search, handler);
	}

	public static void loadMessageProperties(ExchangeHttpClient webDav, String url, String[] props,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		// Wrapping the single URL in a one-element array lets one batch PROPFIND path serve both
		// single and multiple items.
		loadItemsProperties(webDav, new String[] { url }, props, handler);
	}

	public static void loadItemsProperties(ExchangeHttpClient webDav, String[] urls, String[] props,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		String url = WebDavUrls.getMailboxUrl(webDav.getAccount());
		BatchPropFindMethod method = new BatchPropFindMethod(url);
		// Depth 0 limits the PROPFIND to the named items rather than their children.
		method.setHeader("Depth", "0");
		method.addHeader("Brief", "t");
		PropFindBody body = new PropFindBody();
		addIncludeProps(body, urls);
		addSelectProps(body, props);
		method.a(body);
		webDav.executeAndParse(method, handler);
	}

	public static String getMailboxItemEntryId(ExchangeHttpClient connection, String folderUrl) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String url = WebDavUrls.getMailboxUrl(connection.getAccount());
		PropFindMethod method = new PropFindMethod(url);
		// Depth 1 covers the mailbox root and its direct children.
		method.setHeader("Depth", "1");
		HttpEntity body = WebDavTemplates.createEntity("get-mailbox-items-entryId");
		method.setEntity(body);
		setContentType(method, "text/xml");
		// id[0] starts null and the method returns whatever ItemEntryIdHandler stored there, or
		// null if it stored nothing.
		final String[] id = new String[1];
		connection.executeAndParse(method, new ItemEntryIdHandler(folderUrl, id));
		return id[0];
	}

	public static void searchItemsByIds(ExchangeHttpClient connection, String folderUrl, String[] ids, String[] props,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		SearchMethod msg = new SearchMethod(folderUrl);
		msg.addHeader("Brief", "t");
		SearchQueryBuilder query = new SearchQueryBuilder();
		addSelectFields(query, props);
		query.andWhere(replUidFilterXml(ids));
		setSearchBody(msg, query);
		connection.executeAndParse(msg, handler);
	}

	public static ResponseProperties getWellKnownFolders(ExchangeHttpClient connection) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String url = WebDavUrls.getMailboxUrl(connection.getAccount());
		PropFindMethod search = new PropFindMethod(url);
		search.addHeader("Brief", "t");
		HttpEntity body = WebDavTemplates.createEntity("get-well-known-folders");
		search.setEntity(body);
		setContentType(search, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		connection.executeAndParse(search, handler);
		// Only the first response's properties are returned; the template decides which properties
		// are asked for.
		return handler.results.responses.get(0).response.getPropertiesOrThrow();
	}

	public static String createFolder(ExchangeHttpClient connection, String url, String folderName) throws HttpException,
			HttpStatusException, IOException, SAXException {
		// Without a parent url the folder is created directly under the mailbox root; the returned
		// string is the first Location header of the MKCOL reply.
		if (StringUtils.isNullOrEmpty(url)) {
			url = WebDavUrls.joinPath(WebDavUrls.getMailboxUrl(connection.getAccount()), folderName);
		} else {
			url = WebDavUrls.joinPath(url, folderName);
		}
		MkColMethod mkColMethod = new MkColMethod(url);
		HttpResponse httpResponse = connection.executeAndParse(mkColMethod, new MultiStatusHandler());
		return httpResponse.getHeaders("Location")[0].getValue();
	}

	public static void deleteItem(ExchangeHttpClient connection, String url) throws HttpException, HttpStatusException,
			IOException, SAXException {
		HttpDelete delete = new HttpDelete(url);
		connection.executeAndParse(delete, new MultiStatusHandler());
	}

	public static void renameItem(ExchangeHttpClient connection, String url, String newName) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String newDisplayName = WebDavUrls.encodeSegment(newName);
		// Everything up to and including the last "/" is kept and the encoded new name appended,
		// so ".../Inbox/Old" with "A B" becomes ".../Inbox/" plus the encoded "A B"; when url has
		// no "/", i is -1 and the new URL is the encoded name alone.
		int i = url.lastIndexOf("/");
		String folderUrlWithoutDisplayName = url.substring(0, i + 1);
		moveItem(connection, url, folderUrlWithoutDisplayName + newDisplayName);
	}

	public static String moveItemToFolder(ExchangeHttpClient connection, String folder, String oldDisplayName,
			String newDisplayName) throws HttpException, HttpStatusException, IOException, SAXException {
		// Both names are joined to the same folder, so this renames an item inside folder and
		// returns its new URL.
		String oldUrl = WebDavUrls.joinPath(folder, oldDisplayName);
		String newUrl = WebDavUrls.joinPath(folder, newDisplayName);
		moveItem(connection, oldUrl, newUrl);
		return newUrl;
	}

	public static void moveItem(ExchangeHttpClient connection, String oldUrl, String newurl) throws HttpException,
			HttpStatusException, IOException, SAXException {
		connection.executeAndParse(new MoveMethod(oldUrl, newurl), new MultiStatusHandler());
	}

	public static MultiStatus moveMessages(ExchangeHttpClient connection, String folderUrl, String[] refs)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String searchUrl = WebDavUrls.getMailboxUrl(connection.getAccount());
		BatchMoveMethod move = new BatchMoveMethod(searchUrl, folderUrl);
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Each ref becomes one d:href line in the "move-messages" body, and the MultiStatus is
		// returned so the caller can inspect the per-item responses.
		parameters.put("{hrefs}", hrefArrayXml(refs));
		HttpEntity body = WebDavTemplates.createEntityWithReplacements("move-messages", parameters);
		move.setEntity(body);
		setContentType(move, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		connection.executeAndParse(move, handler);
		return handler.results;
	}

	/**
	 * Each value is inserted as given, one "<d:href>url</d:href>" line per entry; an empty array
	 * yields an empty string.
	 */
	private static String hrefArrayXml(String[] refs) {
		StringBuilder sb = new StringBuilder();
		for (String url : refs)
			sb.append(String.format("<d:href>%s</d:href>\n", url));
		return sb.toString();
	}

	/**
	 * Builds an OR chain of repl-uid equality tests with each id quoted and its single quotes
	 * doubled, so {"a", "b'c"} gives the repl-uid = 'a' test, then OR, then the = 'b''c' test; in
	 * searchItemsByIds it is the only WHERE condition, so no AND is mixed with the ORs.
	 */
	private static String replUidFilterXml(String[] refs) {
		StringBuilder sb = new StringBuilder();
		for (String url : refs) {
			if (sb.length() != 0)
				sb.append(" OR ");
			sb.append(String.format("\"%s\" = %s \n", WebDavNames.replUidProp, SearchQueryBuilder.quote(url)));
		}
		return sb.toString();
	}

	/**
	 * Produces the same d:href lines as hrefArrayXml, for any Iterable.
	 */
	private static String hrefIterableXml(Iterable<String> refs) {
		StringBuilder sb = new StringBuilder();
		for (String url : refs)
			sb.append(String.format("<d:href>%s</d:href>\n", url));
		return sb.toString();
	}

	public static void markAsRead(ExchangeHttpClient connection, String[] hrefs, boolean markAsRead)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String url = WebDavUrls.getMailboxUrl(connection.getAccount());
		BatchPropPatchMethod method = new BatchPropPatchMethod(url);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("{hrefs}", hrefArrayXml(hrefs));
		// The read state goes into "{is-read}" as "1" or "0" and applies to every href in one
		// batch PROPPATCH.
		parameters.put("{is-read}", boolText(markAsRead));
		HttpEntity body = WebDavTemplates.createEntityWithReplacements("mark-as-read", parameters);
		method.setEntity(body);
		setContentType(method, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		connection.executeAndParse(method, handler);
	}

	public static void deleteMessages(ExchangeHttpClient connection, String[] hrefs) throws HttpException,
			HttpStatusException, IOException, SAXException {
		// Both delete entry points build the same d:href list and share sendDeleteRequest, which
		// issues one batch DELETE against the mailbox root.
		sendDeleteRequest(connection, hrefArrayXml(hrefs));
	}

	public static void deleteMessagesFromIterable(ExchangeHttpClient connection, Iterable<String> hrefs)
			throws HttpException, HttpStatusException, IOException, SAXException {
		sendDeleteRequest(connection, hrefIterableXml(hrefs));
	}

	private static void sendDeleteRequest(ExchangeHttpClient connection, String hrefXml) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String url = WebDavUrls.getMailboxUrl(connection.getAccount());
		BatchDeleteMethod method = new BatchDeleteMethod(url);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("{hrefs}", hrefXml);
		HttpEntity body = WebDavTemplates.createEntityWithReplacements("delete-messages", parameters);
		method.setEntity(body);
		setContentType(method, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		connection.executeAndParse(method, handler);
	}

	private static String boolText(boolean val) {
		return val ? "1" : "0";
	}

	public static String getAdditionalRenEntryId(ExchangeHttpClient connection, String publicFoldersUrl)
			throws HttpException, HttpStatusException, IOException, SAXException {
		PropFindMethod method = new PropFindMethod(publicFoldersUrl);
		method.setHeader("Depth", "0");
		HttpEntity body = WebDavTemplates.createEntity("get-additional-ren-entryids");
		method.setEntity(body);
		setContentType(method, "text/xml");
		String[] entryId = new String[1];
		// EntryIdHandler fills entryId[0] from the Depth 0 PROPFIND on publicFoldersUrl, and that
		// value is then passed as folderUrl to getMailboxItemEntryId, so two requests run in
		// sequence.
		connection.executeAndParse(method, new EntryIdHandler(entryId));
		return getMailboxItemEntryId(connection, entryId[0]);
	}

	public static String uploadMessage(ExchangeHttpClient connection, String folder, MimeMessage msg)
			throws HttpException, HttpStatusException, IOException, SAXException, MessagingException {
		// The new item URL is folder, "/", then a value from MailUtils.newUuid(); a folder ending
		// in "/" would produce "//".
		String href = folder + "/" + MailUtils.newUuid();
		HttpPut put = new HttpPut(href);
		// The message is written to a temp file before sending, and the finally block deletes that
		// file whether the PUT succeeds or throws; the result is the first Location header of the
		// reply.
		AttachmentFile file = toTempFileEntity(msg);
		try {
			put.setEntity(file.entity);
			setContentType(put, "message/rfc822");
			HttpResponse response = connection.executeAndParse(put, new MultiStatusHandler());
			Header location = response.getHeaders("Location")[0];
			return location.getValue();
		} finally {
			file.file.delete();
		}
	}

	// Moves the message at sourceMessagePath into the given folder.
	public static void moveMessage(ExchangeHttpClient connection, String folder, String sourceMessagePath)
			throws HttpException, HttpStatusException, IOException, SAXException, MessagingException {
		connection.executeAndParse(new MoveMethod(sourceMessagePath, folder), new MultiStatusHandler());
	}

	public static ArrayList<String> searchHrefsBySubject(ExchangeHttpClient connection, String subject) throws Exception {
		// The scope is a deep traversal from the mailbox root, so every folder below it is
		// searched; subject becomes a LIKE pattern with quotes doubled, and refs is filled by
		// HrefCollectingHandler.
		String url = WebDavUrls.getMailboxUrl(connection.getAccount());
		SearchMethod search = new SearchMethod(url);
		SearchQueryBuilder query = new SearchQueryBuilder();
		query.select(WebDavNames.hrefProp);
		query.fromScope(url);
		query.whereLike(WebDavNames.subjectProp, subject);
		setSearchBody(search, query);
		ArrayList<String> refs = new ArrayList<String>();
		HrefCollectingHandler handler = new HrefCollectingHandler(refs);
		connection.executeAndParse(search, handler);
		return refs;
	}

	private static void setSearchBody(SearchMethod search, SearchQueryBuilder query) {
		HttpEntity httpEntity = buildSearchEntity(query);
		search.setEntity(httpEntity);
		setContentType(search, "text/xml");
	}

	private static HttpEntity buildSearchEntity(SearchQueryBuilder query) {
		try {
			// The query text becomes the content of a sql element inside a searchrequest element,
			// both in the DAV: namespace; any checked exception is rethrown unchecked, so
			// setSearchBody needs no throws clause.
			Document xml = DomXml.newNamespaceAwareDocument();
			Element searchRequest = xml.createElementNS("DAV:", "searchrequest");
			Element sql = xml.createElementNS("DAV:", "sql");
			searchRequest.appendChild(sql);
			xml.appendChild(searchRequest);
			DomXml.appendText(xml, sql, query.toQuery());
			return toStringEntity(xml);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static HttpEntity toStringEntity(Document xml) {
		try {
			String xmlString = DomXml.toXmlString(xml);
			// The serialized XML is encoded as UTF-8.
			return new StringEntity(xmlString, "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static AttachmentFile toTempFileEntity(MimeMessage msg) throws IOException, MessagingException {
		AttachmentFile file = new AttachmentFile();
		file.file = TempFilesUtils.a();
		// deleteOnExit is a fallback at JVM exit; the written flag deletes the file at once if
		// writing or wrapping fails, and on success the caller owns the file and deletes it.
		file.file.deleteOnExit();
		boolean written = false;
		try {
			MailUtils.writeMessageToFile(msg, file.file);
			file.entity = new FileEntity(file.file, "message/rfc822");
			written = true;
		} finally {
			if (!written)
				file.file.delete();
		}
		return file;
	}

	private static void addSelectProps(PropFindBody body, String[] props) {
		for (String prop : props)
			body.b(prop);
	}

	private static void addIncludeProps(PropFindBody body, String[] urls) {
		for (String url : urls)
			body.a(url);
	}

	/**
	 * Each field is quoted and comma-joined by SearchQueryBuilder.select.
	 */
	private static void addSelectFields(SearchQueryBuilder query, String[] fields) {
		for (String field : fields)
			query.select(field);
	}

	private static void addRangeHeader(HttpRequestBase method, RowRange range) {
		if (range == null) {
			String rangeValue = String.format("rows=0-");
			method.addHeader("Range", rangeValue);
		}
		// Start 0 and end 99 give "rows=0-99"; runSearch only calls this with a non-null range.
		String rangeValue = String.format("rows=%s-%s", range.start, range.end);
		method.addHeader("Range", rangeValue);
	}

}
