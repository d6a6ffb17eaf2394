package com.jalnetor.clouds.upload;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.auth.TokenManager;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConnectionException;
import com.jalnetor.clouds.exceptions.HostException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.model.Credentials;

import java.io.IOException;
import java.net.UnknownHostException;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.BufferedHttpEntity;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.execchain.RequestAbortedException;

import org.json.JSONObject;

/**
 * Sends the clouds' requests with the signed-in account's token (refreshing it once when the
 * server answers 401) and turns failures into CloudExceptions.
 */
public class ErrorChecker {
	private static final ThreadLocal<Boolean> refreshing = new ThreadLocal<Boolean>();

	public static DefaultHttpClient createClient(String name) {
		return new DefaultHttpClient();
	}

	public static void release(DefaultHttpClient client) {
		client.getConnectionManager().shutdown();
	}

	public static HttpResponse execute(CloudBase cloud, HttpRequestBase request, String url) throws CloudException {
		Credentials credentials = cloud.getAccount();
		if (credentials == null)
			throw new NotAuthorizationException();
		HttpResponse response = null;
		try {
			TokenManager manager = TokenManager.forCloud(cloud);
			response = manager.authorize(request, credentials.token).execute(request);
			if (response.getStatusLine().getStatusCode() == 401) {
				ResponseUtils.consume(response);
				// One refresh a request: a renewed token that is refused too is a failed sign-in.
				if (credentials.refreshToken == null || refreshing.get() != null)
					throw new AuthorizationFailedException();
				refreshing.set(Boolean.TRUE);
				try {
					response = manager.refreshThenExecute(cloud, credentials, request, url);
				} finally {
					refreshing.remove();
				}
			}
		} catch (Exception e) {
			handle(e);
		}
		return response;
	}

	public static JSONObject executeJson(CloudBase cloud, HttpRequestBase request, String url) throws CloudException {
		HttpResponse response = execute(cloud, request, url);
		int code = response.getStatusLine().getStatusCode();
		String body;
		try {
			body = ResponseUtils.readBody(response);
		} catch (IOException e) {
			throw new ConnectionException();
		}
		if (code < 200 || code >= 300)
			throw new ServerException(String.format("%s: %d %s", url, code, body));
		return JsonUtils.parseObject(body);
	}

	/**
	 * Sends a request that carries no token (the token requests themselves). With checkStatus, a
	 * refusal (400, 401) is an AuthorizationFailedException and any other error a ServerException.
	 */
	public static HttpResponse send(CloudBase cloud, HttpPost post, String url, boolean checkStatus) throws CloudException {
		HttpResponse response = null;
		DefaultHttpClient client = createClient(cloud.getName());
		try {
			response = client.execute(post);
			if (response.getEntity() != null)
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
		} catch (Exception e) {
			handle(e);
		} finally {
			release(client);
		}
		int code = response.getStatusLine().getStatusCode();
		if (checkStatus && code >= 300) {
			ResponseUtils.consume(response);
			if (code == 400 || code == 401)
				throw new AuthorizationFailedException();
			throw new ServerException(String.format("%s: %d", url, code));
		}
		return response;
	}

	/**
	 * Rethrows e as a CloudException: a host that can't be resolved is a HostException, any other
	 * I/O failure a ConnectionException.
	 */
	public static void handle(Exception e) throws CloudException {
		if (e instanceof CloudException)
			throw (CloudException) e;
		CloudException ce;
		if (e instanceof UnknownHostException)
			ce = new HostException();
		else if (e instanceof IOException)
			ce = new ConnectionException();
		else
			throw new CloudException(e);
		ce.initCause(e);
		throw ce;
	}

	/**
	 * True when the request failed because it was aborted (an upload stopped by its condition).
	 */
	public static boolean isCancellation(Exception e) {
		for (Throwable t = e; t != null; t = t.getCause())
			if (t instanceof RequestAbortedException)
				return true;
		return false;
	}

	/**
	 * Rethrows every failure except a cancellation.
	 */
	public static void check(Exception e) throws Exception {
		if (!isCancellation(e))
			throw e;
	}

	/**
	 * A token answer that carries "error" is a refusal.
	 */
	public static void check(JSONObject answer) throws AuthorizationFailedException {
		if (answer.has("error"))
			throw new AuthorizationFailedException();
	}
}
