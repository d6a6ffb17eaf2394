/*
 * Converts Dropbox JSON listings and metadata into CloudItem objects, builds POST requests for the
 * API and content hosts, and runs them through HttpCalls. Each execute or executeRaw call first
 * runs refreshIfNeeded, which exchanges an account token not yet marked "v2" and persists the
 * result, so later calls skip the exchange. Server errors are mapped to typed CloudExceptions by
 * matching the JSON error_summary text, and timestamps are parsed as UTC with a format chosen by
 * string length.
 */
package com.jalnetor.clouds.dropbox3;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.dropbox.model.DropboxAccount;
import com.jalnetor.clouds.dropbox2.DropboxTokenExchanger;
import com.jalnetor.clouds.dropbox.settings.DropboxConstants;
import com.jalnetor.clouds.model.ApiKeys;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConflictPathNameCloudException;
import com.jalnetor.clouds.exceptions.IllegalPathNameCloudException;
import com.jalnetor.clouds.exceptions.PathNotExistsCloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;
import com.jalnetor.clouds.utils.http.HttpCalls;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import my.apache.http.HttpResponse;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxUtils {
	public static final String pathSeparator = "/";
	private static final String dateTimePattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String datePattern = "yyyy-MM-dd";
	private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");
	/**
	 * Quotes are stripped so the length matches the literal text: "yyyy-MM-ddTHH:mm:ssZ" is 20
	 * characters, and the date pattern gives 10; parseDate picks a format from these lengths.
	 */
	private static final int dateTimeLength = dateTimePattern.replace("'", "")
	        .length();
	private static final int dateLength = datePattern.replace("'", "").length();

	public static CloudItem parseItem(JSONObject json, boolean isFile)
	        throws JSONException, ParseException {
		if (json == null)
			return null;

		CloudItem cloudItem;

		String name = json.getString("name");

		// The leading separator is dropped, so "/docs/a.txt" is stored as "docs/a.txt".
		String path = json.getString("path_lower");
		if (path.length() > 0 && path.startsWith(pathSeparator))
			path = path.substring(1);

		if (isFile) {
			// The constructor's parameters are (path, id), so the display name lands in path and
			// the lower-cased Dropbox path in id, which itemPath prefers when it is set.
			FileItem fileItem = new FileItem(name, path);
			fileItem.modified = parseDate(json.getString("client_modified"));
			fileItem.size = json.getLong("size");
			cloudItem = fileItem;
		} else
			cloudItem = new FolderItem(name, path);

		Track.me("Dropbox", "Item: %s", cloudItem);
		return cloudItem;
	}

	public static String childPath(FolderItem folder, String name) {
		// With id "docs" the parent path becomes "/docs/" and the result "/docs/name"; an empty
		// root path also gains the separator, giving "/name".
		String parentPath = itemPath(folder);
		if (!parentPath.endsWith(pathSeparator))
			parentPath += pathSeparator;
		return parentPath + name;
	}

	private static String itemPath(CloudItem item) {
		// The item's path is used only when id is empty and path is neither empty nor the
		// separator; otherwise id is used, so a root folder with path "/" and no id yields "".
		String path = CommonHelpers.isNullOrEmptyString(item.id)
		        && CommonHelpers.isNotNullOrEmpty(item.path)
		        && CommonHelpers.notEquals(item.path, pathSeparator) ?
		item.path : item.id;

		if (path == null)
			path = "";
		// Ensures one leading separator: id "docs/a.txt" becomes "/docs/a.txt".
		if (path.length() > 0 && !path.startsWith(pathSeparator))
			path = pathSeparator + path;
		return path;
	}

	public static String pathBody(CloudItem item) throws JSONException {
		return wrapPath(itemPath(item));
	}

	public static List<CloudItem> parseEntries(JSONObject json)
	        throws JSONException, ParseException {
		JSONArray jsonArray = json.getJSONArray("entries");

		List<CloudItem> items = CommonHelpers.newArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);

			boolean isFile;
			// getString throws JSONException when ".tag" is absent; tags other than "file" and
			// "folder" are skipped rather than failing the whole listing.
			String type = jo.getString(".tag");
			if (CommonHelpers.equalsNullable(type, "file"))
				isFile = true;
			else if (CommonHelpers.equalsNullable(type, "folder"))
				isFile = false;
			else
				continue;

			CloudItem item = parseItem(jo, isFile);
			Track.me("Dropbox", "Item: %s", item);
			items.add(item);
		}
		return items;
	}

	public static HttpPost newApiPost(String path) {
		return newPost("https://api.dropboxapi.com/2/files/", path, true);
	}

	public static HttpPost newContentPost(String path) {
		return newPost("https://content.dropboxapi.com/2/files/", path, false);
	}

	private static HttpPost newPost(String beginUrl, String tailUrl,
	        boolean isJsonOrOctet) {
		String url = beginUrl + tailUrl;
		HttpPost req = HttpRequestFactory.createPost(url);
		// Only API requests get a JSON content type; content-host requests are returned without a
		// Content-Type header.
		if (isJsonOrOctet)
			req.setHeader(ApiKeys.contentTypeHeader, ApiKeys.jsonMimeType);

		return req;
	}

	public static JSONObject execute(CloudBase2 cloud, HttpRequestBase req)
	        throws CloudException, ClientProtocolException, IOException,
	        JSONException {
		// The token check runs before every request, so callers never need to convert the account
		// themselves.
		refreshIfNeeded(cloud);
		return HttpCalls.execute(cloud, req);
	}

	public static HttpResponse executeRaw(CloudBase2 cloud, HttpRequestBase req)
	        throws CloudException, ClientProtocolException, IOException,
	        JSONException {
		refreshIfNeeded(cloud);
		return HttpCalls.executeRaw(cloud, req);
	}

	private static void refreshIfNeeded(CloudBase2 cloud)
	        throws ServerException, ClientProtocolException, IOException,
	        JSONException {
		// Exchange a token of an older API version for a v2 one
		DropboxAccount account = (DropboxAccount) CommonHelpers.cast(cloud.getAccount());
		// Any marker other than "v2", including null, triggers the exchange.
		boolean converted = CommonHelpers.notEquals(account.extraData, "v2");
		if (converted) {
			DropboxTokenExchanger exchanger = new DropboxTokenExchanger();
			account.token = exchanger.exchangeToken(account.token,
			        account.refreshToken, DropboxConstants.accessToken,
			        DropboxConstants.refreshToken);
			// The account is changed and saved only after exchangeToken returns, so a failed
			// exchange leaves it untouched and the exchange is retried on the next call.
			account.refreshToken = null;
			account.extraData = "v2";
			cloud.getPreference().updateAccount(account);
		}
	}

	/**
	 * Non-server CloudExceptions pass through unchanged, ServerExceptions are translated, and all
	 * other exceptions are handed to HttpCalls.rethrowUnchecked.
	 */
	public static void handleException(Exception error) throws CloudException {
		if (error instanceof CloudException) {
			if (error instanceof ServerException)
				rethrowServerError((ServerException) error);
			else
				throw (CloudException) error;
		} else
			HttpCalls.rethrowUnchecked(error);
	}

	private static void rethrowServerError(ServerException error)
	        throws CloudException {
		try {
			// A body that is not JSON, or lacks error_summary, raises JSONException, which is
			// swallowed so the original ServerException is rethrown below.
			JSONObject json = new JSONObject(error.body);
			String errorSummary = json.getString("error_summary");
			if (CommonHelpers.isNullOrEmptyString(errorSummary))
				throw error;
			if (errorSummary.contains("path_lookup/not_found")
			        || errorSummary.contains("path/not_found"))
				throw new PathNotExistsCloudException();
			if (errorSummary.contains("path/conflict"))
				throw new ConflictPathNameCloudException();
			if (errorSummary.contains("create_folder")
			        && errorSummary.contains("did not match pattern"))
				throw new IllegalPathNameCloudException();
		} catch (JSONException e) {
		}
		// Reached when the summary matches none of the known cases.
		throw error;
	}

	public static String wrapPath(String path) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(ApiKeys.pathKey, path);
		// For "/docs" this yields {"path":"/docs"}.
		return json.toString();
	}

	public static Date parseDate(String timeStamp) throws ParseException {
		DateFormat format;
		int length = timeStamp.length();
		if (length == dateTimeLength)
			format = new SimpleDateFormat(dateTimePattern);
		else if (length == dateLength)
			format = new SimpleDateFormat(datePattern);
		else
			throw new ParseException("timestamp has unexpected format: '"
			        + timeStamp + "'", 0);

		// The trailing Z in the pattern is a quoted literal, not a zone, so the UTC calendar is
		// what makes the parsed time UTC.
		format.setCalendar(new GregorianCalendar(utcZone));
		return format.parse(timeStamp);
	}
}
