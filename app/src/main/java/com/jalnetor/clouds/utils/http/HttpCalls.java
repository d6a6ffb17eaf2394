/*
 * Sends a cloud's requests with its account's token and turns failures into CloudExceptions.
 * executeRaw attaches the account's bearer token and sends the request on a new client.
 * executeJson builds on executeRaw, rejects codes outside 2xx and parses the body as JSON. Every
 * failure goes through logError, which records it and rethrows it through ErrorChecker.handle, so
 * logError never returns normally.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.commons.diagnostic.Track;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONObject;

/**
 * Sends a cloud's requests with its signed-in account's token and turns failures into
 * CloudExceptions (a refused token is an AuthorizationFailedException).
 */
public class HttpCalls {

	public static HttpResponse executeRaw(CloudBase2 cloud, HttpRequestBase request) throws CloudException {
		CloudCredentials account = cloud.getAccount();
		if (account == null)
			throw new NotAuthorizationException();
		request.setHeader("Authorization", "Bearer " + account.token);
		HttpResponse response = null;
		try {
			response = new DefaultHttpClient().execute(request);
		} catch (Exception e) {
			// logError always throws, so response has been set whenever the status check is
			// reached.
			logError(e);
		}
		// A 401 is not retried with a refreshed token here; its body is drained and the call fails
		// as a refused sign-in.
		if (response.getStatusLine().getStatusCode() == 401) {
			ResponseUtils.consume(response);
			throw new AuthorizationFailedException();
		}
		return response;
	}

	public static JSONObject executeJson(CloudBase2 cloud, HttpRequestBase request) throws CloudException {
		HttpResponse response = executeRaw(cloud, request);
		int code = response.getStatusLine().getStatusCode();
		String body = null;
		try {
			body = ResponseUtils.readBody(response);
		} catch (Exception e) {
			logError(e);
		}
		// A 404, for example, becomes a ServerException that carries the request URI, the code and
		// the body text.
		if (code < 200 || code >= 300)
			throw new ServerException(String.format("%s: %d %s", request.getURI(), code, body));
		return JsonUtils.parseObject(body);
	}

	/**
	 * True when the request was stopped on purpose (an upload broken off).
	 */
	public static boolean isCancelled(Exception e) {
		return ErrorChecker.isCancellation(e);
	}

	public static void reportError(Exception e) throws CloudException {
		logError(e);
	}

	/**
	 * Records the failure and throws it on as a CloudException.
	 */
	public static void logError(Exception e) throws CloudException {
		Track.it(e);
		ErrorChecker.handle(e);
	}
}
