/*
 * Static helpers that turn mailbox operations into Exchange WebDAV requests and send them through
 * an ExchangeHttpClient. Most build a method object and fill its XML body in one of two ways: from
 * a named WebDavTemplates template whose placeholders such as {hrefs} are replaced, or from a
 * SearchQuery wrapped in a DAV searchrequest. They then set text/xml and pass the request to
 * executeAndParse with a MultiStatusHandler. Batch calls target the account folder URL and name
 * their items through d:href lists built by buildHrefs. Results arrive either in handler.result or
 * through accept overrides that collect values as each response element closes.
 */
package com.elmelia.exchange.dav;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.xml.DomXml;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.MultiStatus;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.exchange.templates.WebDavTemplates;
import com.elmelia.helpers.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import my.apache.http.HttpEntity;
import my.apache.http.HttpException;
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

public class DavRequests {
	/**
	 * Sends one batch move for all hrefs from the account folder to destFolder and returns the
	 * parsed multistatus. Because the default accept returns false, every response lands in
	 * result.responses, and result stays null unless a multistatus root was parsed.
	 */
	public static MultiStatus moveMessages(ExchangeHttpClient ec, String destFolder, String[] hrefs)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String folderUrl = ExchangeUrls.getFolderUrl(ec.getAccount());
        BatchMoveMethod moveMethod = new BatchMoveMethod(folderUrl, destFolder);
        HashMap<String,String> placeholders = new HashMap<String, String>();
		placeholders.put("{hrefs}", buildHrefs(hrefs));
		moveMethod.setEntity(WebDavTemplates.createEntityWithReplacements("move-messages", placeholders));
		ExchangeHttp.setContentType(moveMethod, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		ec.executeAndParse(moveMethod, handler);
		return handler.result;
	}

	/**
	 * Runs a Brief PROPFIND on the account folder with the well-known-folders template and returns
	 * only the first response's properties; an empty multistatus makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public static PropertyBag getWellKnownFolders(ExchangeHttpClient ec) throws HttpException, HttpStatusException,
			IOException, SAXException {
		String folderUrl = ExchangeUrls.getFolderUrl(ec.getAccount());
		PropFindMethod propFindMethod = new PropFindMethod(folderUrl);
		propFindMethod.addHeader("Brief", "t");
		propFindMethod.setEntity(WebDavTemplates.createEntity("get-well-known-folders"));
		ExchangeHttp.setContentType(propFindMethod, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		ec.executeAndParse(propFindMethod, handler);
		return handler.result.responses.get(0).propStat.getProperties();
	}

	/**
	 * Writes the message into a file from TempFilesUtils and wraps it as a message/rfc822
	 * FileEntity. On success the caller owns the file and must delete it, as putMessage does; if
	 * writing or wrapping throws, written is still false and the finally deletes the file before
	 * the exception propagates.
	 */
	private static MessageUpload createMessageUpload(MimeMessage msg) throws IOException, MessagingException {
		MessageUpload upload = new MessageUpload();
		upload.file = TempFilesUtils.a();
		upload.file.deleteOnExit();
		boolean written = false;
		try {
			AppHelper.writeMessageToPath((Message) msg, upload.file.getPath());
			upload.entity = new FileEntity(upload.file, "message/rfc822");
			written = true;
		} finally {
			if (!written)
				upload.file.delete();
		}
		return upload;
	}

	/**
	 * Builds the new folder URL under the account root when parentUrl is null or empty, otherwise
	 * under parentUrl, then sends MKCOL and returns the first Location header; a reply without
	 * that header makes [0] throw ArrayIndexOutOfBoundsException.
	 */
	public static String createFolder(ExchangeHttpClient converter, String parentUrl, String displayName)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String pat;
		if (StringUtils.isNullOrEmpty(parentUrl)) {
			pat = ExchangeUrls.buildFullUrl(converter.getAccount(), displayName);
		} else {
			pat = ExchangeUrls.joinPath(parentUrl, displayName);
		}
		MkColMethod request = new MkColMethod(pat);
		return converter.executeAndParse(request, new MultiStatusHandler()).getHeaders("Location")[0].getValue();
	}

	/**
	 * Both names are joined onto the same folderUrl, so the folder is renamed in place; the
	 * returned URL is the joined one, not one reported by the server.
	 */
	public static String moveFolder(ExchangeHttpClient converter, String folderUrl, String oldFolderName,
			String newFolderName) throws HttpException, HttpStatusException, IOException, SAXException {
		String oldFolderUrl = ExchangeUrls.joinPath(folderUrl, oldFolderName);
		String newFolderUrl = ExchangeUrls.joinPath(folderUrl, newFolderName);
		moveItem(converter, oldFolderUrl, newFolderUrl);
		return newFolderUrl;
	}

	/**
	 * Each upload gets a fresh UUID name under destUrl, so two uploads do not target the same
	 * name; destUrl should lack a trailing slash because one is always added.
	 */
	public static String putMessage(ExchangeHttpClient ec, String destUrl, MimeMessage msg) throws HttpException,
			HttpStatusException, IOException, SAXException, MessagingException {
		String url = destUrl + '/' + AppHelper.newUuid();
		HttpPut put = new HttpPut(url);
		MessageUpload upload = createMessageUpload(msg);
		// From here the temp file exists, so the finally deletes it whether the PUT succeeds or
		// throws; the result is the Location header for the stored message.
		try {
			put.setEntity(upload.entity);
			ExchangeHttp.setContentType(put, "message/rfc822");
			return ec.executeAndParse(put, new MultiStatusHandler()).getHeaders("Location")[0].getValue();
		} finally {
			upload.file.delete();
		}
	}

	/**
	 * Both buildHrefs overloads emit one d:href element per entry, inserting the values with XML
	 * special characters escaped. {"a","b"} gives "<d:href>a</d:href>\n<d:href>b</d:href>\n"; no
	 * entries gives an empty string.
	 */
	private static String buildHrefs(Iterable<String> hrefs) {
		StringBuilder builder = new StringBuilder();
		Iterator it = hrefs.iterator();
		while (it.hasNext()) {
			builder.append(String.format("<d:href>%s</d:href>\n", escapeXml((String) it.next())));
		}
		return builder.toString();
	}

	private static String toFlag(boolean isRead) {
		if (isRead) {
			return "1";
		}
		return "0";
	}

	private static String buildHrefs(String[] hrefs) {
		StringBuilder builder = new StringBuilder();
		for (String href : hrefs) {
			builder.append(String.format("<d:href>%s</d:href>\n", escapeXml(href)));
		}
		return builder.toString();
	}

	/**
	 * Null passes through unchanged, which String.format in buildHrefs then prints as null.
	 * Ampersands are replaced first so the entities added for < and > are not escaped again, e.g.
	 * a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The Translate: F header asks the server for the stored item rather than a rendered view; the
	 * entity is returned unparsed.
	 */
	public static HttpEntity getResource(ExchangeHttpClient client, String href) throws HttpException,
			HttpStatusException, IOException, SAXException {
		HttpGet httpget = new HttpGet(href);
		httpget.addHeader("Translate", "F");
		return client.execute(httpget).getEntity();
	}

	/**
	 * Wraps the query text in a DAV: searchrequest element with one sql child and serializes it;
	 * any checked failure becomes a RuntimeException.
	 */
	private static HttpEntity buildSearchEntity(SearchQuery query) {
		try {
			Document doc = DomXml.newNamespaceAwareDocument();
			Element rootElement = doc.createElementNS(DavNamespace.DAV_NS, "searchrequest");
			Element sqlElement = doc.createElementNS(DavNamespace.DAV_NS, "sql");
			rootElement.appendChild(sqlElement);
			doc.appendChild(rootElement);
			DomXml.appendText(doc, sqlElement, query.build());
			return toEntity(doc);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private static HttpEntity toEntity(Document doc) {
		try {
			String xml = DomXml.toXmlString(doc);
			return new StringEntity(xml, "utf-8");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void deleteMessages(ExchangeHttpClient converter, Iterable<String> hrefs) throws HttpException,
			HttpStatusException, IOException, SAXException {
		deleteHrefs(converter, buildHrefs(hrefs));
	}

	/**
	 * Fetches one row by 1-based position: index is decremented to the 0-based row and used as
	 * both Range ends, with rows sorted by creation date ascending and folders and hidden items
	 * filtered out. Index 1 sends rows=0-0 and selects the oldest visible item.
	 */
	public static void searchMessagesDesc(ExchangeHttpClient converter, String folderUrl, int index,
			String[] fieldNames, MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException,
			SAXException {
		index--;
		SearchMethod searchDesc = new SearchMethod(folderUrl);
		searchDesc.addHeader("Brief", "t");
		searchDesc.addHeader("Range", String.format("rows=%s-%s", new Object[] { Integer.valueOf(index),
				Integer.valueOf(index) }));
		SearchQuery query = new SearchQuery();
		addSelectColumns(query, fieldNames);
		query.orderAsc("DAV:creationdate");
		query.whereRaw("\"DAV:iscollection\" = False AND \"DAV:ishidden\" = False");
		setQuery(searchDesc, query);
		converter.executeAndParse(searchDesc, handler);
	}

	/**
	 * Fetches the single row at 0-based offset, with rows sorted newest first and no filter on
	 * folders or hidden items; offset 0 sends rows=0-0 and selects the most recently created
	 * entry.
	 */
	public static void searchMessagesAsc(ExchangeHttpClient converter, String folderUrl, int offset, String[] fieldNames,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		SearchMethod searchAsc = new SearchMethod(folderUrl);
		searchAsc.addHeader("Brief", "t");
		searchAsc.addHeader("Range", String.format("rows=%s-%s", Integer.valueOf(offset), Integer.valueOf(offset)));
		SearchQuery query = new SearchQuery();
		addSelectColumns(query, fieldNames);
		query.orderDesc("DAV:creationdate");
		setQuery(searchAsc, query);
		converter.executeAndParse(searchAsc, handler);
	}

	/**
	 * Searches from the account folder with the list-folders template, putting an empty string
	 * into {parent-url} when no parent folder is given.
	 */
	public static void listFolders(ExchangeHttpClient converter, String parentFolder, MultiStatusHandler handler)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String requestUrl = ExchangeUrls.getFolderUrl(converter.getAccount());
		SearchMethod searchFolders = new SearchMethod(requestUrl);
		HashMap<String, String> placeholders = new HashMap<String, String>();
		if (StringUtils.isNullOrEmpty(parentFolder)) {
			placeholders.put("{parent-url}", "");
		} else {
			placeholders.put("{parent-url}", parentFolder);
		}
		searchFolders.setEntity(WebDavTemplates.createEntityWithReplacements("list-folders", placeholders));
		ExchangeHttp.setContentType(searchFolders, "text/xml");
		converter.executeAndParse(searchFolders, handler);
	}

	public static void replicate(ExchangeHttpClient converter, String folderUrl, String replicationCookie,
			DefaultHandler handler) throws Exception {
		replicate(converter, folderUrl, replicationCookie, handler, null);
	}

	/**
	 * Puts the replication cookie into the template's {collblob}; a MultiStatusHandler passed here
	 * records any collblob in the reply under result.replInfo.
	 */
	public static void replicate(ExchangeHttpClient converter, String folderUrl, String replicationCookie,
			DefaultHandler handler, RowRange rowRange) throws Exception {
		HashMap<String, String> placeholders = new HashMap<String, String>();
		placeholders.put("{collblob}", replicationCookie);
		runSearchTemplate(converter, folderUrl, handler, rowRange, "replication", placeholders);
	}

	/**
	 * Shared path for template searches against folderUrl; a Range header is added only when
	 * rowRange is non-null.
	 */
	private static void runSearchTemplate(ExchangeHttpClient converter, String folderUrl, DefaultHandler handler,
			RowRange rowRange, String template, HashMap<String, String> placeholders) throws Exception {
		SearchMethod searchExisting = new SearchMethod(folderUrl);
		searchExisting.addHeader("Brief", "t");
		if (rowRange != null) {
			addRangeHeader(searchExisting, rowRange);
		}
		searchExisting.setEntity(WebDavTemplates.createEntityWithReplacements(template, placeholders));
		ExchangeHttp.setContentType(searchExisting, "text/xml");
		converter.executeAndParse(searchExisting, handler);
	}

	/**
	 * Sends no SEARCH: it asks getProperties for the given fields of folderUrl itself, treated as
	 * a single href.
	 */
	public static void searchMessages(ExchangeHttpClient converter, String folderUrl, String[] fieldNames,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		getProperties(converter, new String[] { folderUrl }, fieldNames, handler);
	}

	/**
	 * Searches folderUrl for items whose repl-uid equals any of the values. An empty values array
	 * gives an empty condition, which build leaves out, so every item in the folder then matches.
	 */
	public static void searchByUids(ExchangeHttpClient converter, String folderUrl, String[] values,
			String[] fieldNames, MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException,
			SAXException {
		SearchMethod search = new SearchMethod(folderUrl);
		search.addHeader("Brief", "t");
		SearchQuery query = new SearchQuery();
		addSelectColumns(query, fieldNames);
		query.whereRaw(buildUidFilter(values));
		setQuery(search, query);
		converter.executeAndParse(search, handler);
	}

	/**
	 * The PUT must come first because the move needs the Location URL it returns; if the move
	 * throws, the uploaded copy stays in tempFolderUrl.
	 */
	public static void uploadMessage(ExchangeHttpClient converter, MimeMessage message, String tempFolderUrl,
			String destFolderUrl) throws HttpException, HttpStatusException, IOException, SAXException,
			MessagingException {
		String messageUrl = putMessage(converter, tempFolderUrl, message);
		moveItemBack(converter, destFolderUrl, messageUrl);
	}

	public static void deleteMessages(ExchangeHttpClient converter, String[] hrefs) throws HttpException,
			HttpStatusException, IOException, SAXException {
		deleteHrefs(converter, buildHrefs(hrefs));
	}

	/**
	 * Sets the read flag on all hrefs in one batch PROPPATCH, e.g. read=false fills {is-read} with
	 * 0.
	 */
	public static void markAsRead(ExchangeHttpClient converter, String[] hrefs, boolean read) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String folderUrl = ExchangeUrls.getFolderUrl(converter.getAccount());
		BatchPropPatchMethod batchRequest = new BatchPropPatchMethod(folderUrl);
		HashMap<String, String> placeholders = new HashMap<String, String>();
		placeholders.put("{hrefs}", buildHrefs(hrefs));
		placeholders.put("{is-read}", toFlag(read));
		batchRequest.setEntity(WebDavTemplates.createEntityWithReplacements("mark-as-read", placeholders));
		ExchangeHttp.setContentType(batchRequest, "text/xml");
		converter.executeAndParse(batchRequest, new MultiStatusHandler());
	}

	/**
	 * Sends one batch PROPFIND from the account folder with Depth 0, so each href is queried
	 * without its children; every href and field name is added to the body before it is attached.
	 */
	public static void getProperties(ExchangeHttpClient converter, String[] hrefs, String[] fieldNames,
			MultiStatusHandler handler) throws HttpException, HttpStatusException, IOException, SAXException {
		String folderUrl = ExchangeUrls.getFolderUrl(converter.getAccount());
		BatchPropFindMethod propFind = new BatchPropFindMethod(folderUrl);
		propFind.setHeader("Depth", "0");
		propFind.addHeader("Brief", "t");
		PropFindBody body = new PropFindBody();
		addPropValues(body, hrefs);
		addPropRefs(body, fieldNames);
		propFind.a(body);
		converter.executeAndParse(propFind, handler);
	}

	private static void addSelectColumns(SearchQuery query, String[] fieldNames) {
		String[] names = fieldNames;
		int count = names.length;
		for (int i = 0; i < count; i++) {
			query.addColumn(names[i]);
		}
	}

	private static void addRangeHeader(HttpRequestBase request, RowRange rowRange) {
		if (rowRange == null) {
			request.addHeader("Range", String.format("rows=0-", new Object[0]));
		}
		// For example, RowRange(0, 49) gives rows=0-49.
		request.addHeader("Range", String.format("rows=%s-%s", new Object[] { Integer.valueOf(rowRange.start),
				Integer.valueOf(rowRange.end) }));
	}

	private static void addPropRefs(PropFindBody body, String[] fieldNames) {
		String[] names = fieldNames;
		int count = names.length;
		for (int i = 0; i < count; i++) {
			body.b(names[i]);
		}
	}

	private static void setQuery(SearchMethod searchAsc, SearchQuery query) {
		searchAsc.setEntity(buildSearchEntity(query));
		ExchangeHttp.setContentType(searchAsc, "text/xml");
	}

	/**
	 * Joins one equality test on the full repl-uid URI per uid with OR, each ending in a space and
	 * a newline; {x, y} gives a test for 'x', then OR, then a test for 'y'. A null uid is printed
	 * as null inside the quotes, and an empty array yields an empty string.
	 */
	private static String buildUidFilter(String[] uids) {
		StringBuilder sb = new StringBuilder();
		String[] values = uids;
		int count = values.length;
		for (int i = 0; i < count; i++) {
			String uid = values[i];
			// quotes are doubled so the uid stays inside the SQL string literal
			String escapedUid = uid == null ? null : uid.replace("'", "''");
			if (sb.length() != 0) {
				sb.append(" OR ");
			}
			sb.append(String.format("\"%s\" = '%s' \n", new Object[] { "http://schemas.microsoft.com/repl/repl-uid",
					escapedUid }));
		}
		return sb.toString();
	}

	/**
	 * Returns every parsed response, since the default accept keeps them all.
	 */
	public static ArrayList<ExchangeItem> enumerateAttributes(ExchangeHttpClient converter, String folderUrl)
			throws HttpException, HttpStatusException, IOException, SAXException {
		EnumAttsMethod enumMethod = new EnumAttsMethod(folderUrl);
		MultiStatusHandler handler = new MultiStatusHandler();
		converter.executeAndParse(enumMethod, handler);
		return handler.result.responses;
	}

	/**
	 * Requests only the message-id of each href and keeps the non-empty ones in response order, so
	 * the list can be shorter than hrefs and need not line up with it index by index.
	 */
	public static List<String> getMessageIds(ExchangeHttpClient converter, String[] hrefs) throws HttpException,
			HttpStatusException, IOException, SAXException {
		List<String> messageIds = CommonHelpers.newArrayList();
		MultiStatusHandler handler = new MultiStatusHandler();
		getProperties(converter, hrefs, CommonHelpers.arrayOf(new String[] { "urn:schemas:mailheader:message-id" }),
				handler);
		for (ExchangeItem item : handler.result.responses) {
			PropertyBag props = item.propStat.props;
			if (!CommonHelpers.isNullOrEmptyString(props.getMessageId())) {
				messageIds.add(props.getMessageId());
			}
		}
		return messageIds;
	}

	/**
	 * Replaces the text after the last slash of currentHref with the encoded name and moves the
	 * folder there, e.g. .../Inbox/Old with New becomes .../Inbox/New. If currentHref has no slash
	 * at all, the target is the encoded name alone.
	 */
	public static void renameFolder(ExchangeHttpClient converter, String currentHref, String newName)
			throws HttpException, HttpStatusException, IOException, SAXException {
		// Each plus sign becomes %20, since a plus in a URL path is not read as a space.
		String encodedNewName = ExchangeUrls.urlEncode(newName).replace("+", "%20");
		int slashPos = currentHref.lastIndexOf("/");
		moveItem(converter, currentHref,
				new StringBuilder(String.valueOf(currentHref.substring(0, slashPos + 1))).append(encodedNewName)
						.toString());
	}

	private static void addPropValues(PropFindBody body, String[] hrefs) {
		String[] values = hrefs;
		int count = values.length;
		for (int i = 0; i < count; i++) {
			body.a(values[i]);
		}
	}

	/**
	 * Returns the visible count from the first response, or 0 when the multistatus has no
	 * responses.
	 */
	public static int countMessages(ExchangeHttpClient converter, String folderUrl) throws HttpException,
			HttpStatusException, IOException, SAXException {
		SearchMethod search = new SearchMethod(folderUrl);
		search.addHeader("Brief", "t");
		search.setEntity(WebDavTemplates.createEntity("count-messages"));
		ExchangeHttp.setContentType(search, "text/xml");
		MultiStatusHandler handler = new MultiStatusHandler();
		converter.executeAndParse(search, handler);
		if (handler.result.responses.size() != 0) {
			return handler.result.responses.get(0).propStat.getProperties().getVisibleCount();
		}
		return 0;
	}

	public static void moveItem(ExchangeHttpClient ec, String fromUrl, String toUrl) throws HttpException,
			HttpStatusException, IOException, SAXException {
		MoveMethod httpMove = new MoveMethod(fromUrl, toUrl);
		ec.executeAndParse(httpMove, new MultiStatusHandler());
	}

	public static void deleteItem(ExchangeHttpClient ec, String url) throws HttpException, HttpStatusException,
			IOException, SAXException {
		HttpDelete request = new HttpDelete(url);
		ec.executeAndParse(request, new MultiStatusHandler());
	}

	/**
	 * Takes the destination before the source, the reverse of moveItem, and sends destFolder
	 * itself as the MOVE target.
	 */
	public static void moveItemBack(ExchangeHttpClient converter, String destFolder, String messageHref)
			throws HttpException, HttpStatusException, IOException, SAXException, MessagingException {
		MoveMethod moveMethod = new MoveMethod(messageHref, destFolder);
		converter.executeAndParse(moveMethod, new MultiStatusHandler());
	}

	/**
	 * Reads an entry id from the properties of url and resolves it to a mailbox href through
	 * getMailboxItemId. The handler walks from the closing response node to propstat, prop and the
	 * element named 0x36D81102, then takes the text of its fifth v child; fewer than five children
	 * make get(4) throw. Returning true keeps items out of result.responses, and with several
	 * responses the last value wins.
	 */
	public static String getAdditionalRenEntryId(ExchangeHttpClient converter, String url) throws HttpException,
			HttpStatusException, IOException, SAXException {
		PropFindMethod method = new PropFindMethod(url);
		method.setHeader("Depth", "0");
		method.setEntity(WebDavTemplates.createEntity("get-additional-ren-entryids"));
		ExchangeHttp.setContentType(method, "text/xml");
		final String[] ids = new String[1];
		MultiStatusHandler handler = new MultiStatusHandler() {
			@Override
			public boolean accept(ExchangeItem item) {
				XmlNode currentNode = getCurrentNode();
				XmlNode outlookElement = currentNode.findChild("propstat");
				XmlNode propElement = outlookElement.findChild("prop");
				XmlNode entryIdsElement = propElement.findChild("0x36D81102");
				List<XmlNode> children = entryIdsElement.findChildren("v");
				XmlNode idLink = children.get(4);
				ids[0] = idLink.text;
				return true;
			}
		};
		converter.executeAndParse(method, handler);
		return getMailboxItemId(converter, ids[0]);
	}

	/**
	 * Lists the account folder's direct children with Depth 1 and returns the href whose entry id
	 * equals entryId, or null if none matches; with several matches the last wins.
	 */
	public static String getMailboxItemId(ExchangeHttpClient converter, final String entryId) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String mailboxUrl = ExchangeUrls.getFolderUrl(converter.getAccount());
		PropFindMethod method = new PropFindMethod(mailboxUrl);
		method.setHeader("Depth", "1");
		method.setEntity(WebDavTemplates.createEntity("get-mailbox-items-entryId"));
		ExchangeHttp.setContentType(method, "text/xml");
		final String[] ids = new String[1];
		MultiStatusHandler handler = new MultiStatusHandler() {
			@Override
			public boolean accept(ExchangeItem item) {
				if (item.propStat.props.getEntryId().equals(entryId)) {
					ids[0] = item.propStat.props.getHref();
				}
				return true;
			}
		};
		converter.executeAndParse(method, handler);
		return ids[0];
	}

	/**
	 * Collects DAV:href for every item under the account folder, including subfolders through deep
	 * traversal, whose subject matches the text as a LIKE pattern; without a % in subject, only
	 * exact matches are found.
	 */
	public static ArrayList<String> findHrefsBySubject(ExchangeHttpClient client, String subject) throws Exception {
		String folderUrl = ExchangeUrls.getFolderUrl(client.getAccount());
		SearchMethod request = new SearchMethod(folderUrl);
		SearchQuery query = new SearchQuery().addColumn("DAV:href").fromDeepScope(folderUrl);
		// quotes are doubled so the subject stays inside the SQL string literal
		String escapedSubject = subject == null ? null : subject.replace("'", "''");
		query.whereLike("urn:schemas:httpmail:subject", escapedSubject);
		setQuery(request, query);
		final ArrayList<String> hrefs = new ArrayList<String>();
		client.executeAndParse(request, new MultiStatusHandler() {
			@Override
			public boolean accept(ExchangeItem result) {
				hrefs.add(result.href);
				return true;
			}
		});
		return hrefs;
	}

	/**
	 * The {hrefs} placeholder takes the d:href list that the caller has already built.
	 */
	private static void deleteHrefs(ExchangeHttpClient ec, String hrefs) throws HttpException, HttpStatusException,
			IOException, SAXException {
		String folderUrl = ExchangeUrls.getFolderUrl(ec.getAccount());
		BatchDeleteMethod deleteMethod = new BatchDeleteMethod(folderUrl);
		HashMap<String, String> placeholders = new HashMap<String, String>();
		placeholders.put("{hrefs}", hrefs);
		deleteMethod.setEntity(WebDavTemplates.createEntityWithReplacements("delete-messages", placeholders));
		ExchangeHttp.setContentType(deleteMethod, "text/xml");
		ec.executeAndParse(deleteMethod, new MultiStatusHandler());
	}

	private static class MessageUpload {
		public HttpEntity entity;
		public File file;

		private MessageUpload() {
		}
	}
}
