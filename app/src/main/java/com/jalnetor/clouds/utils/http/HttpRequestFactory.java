/*
 * Builds Apache HTTP request, host and multipart entity objects. It hands out logging subclasses
 * for GET, POST and multipart when logging is active, and plain instances otherwise. Logging is
 * decided at creation time, so switching it on later does not affect objects already made. The
 * static log and logHeader methods are the single output point that the logging subclasses and
 * DelegatingWebViewClient call back into.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.clouds.utils.http.PU;

import java.nio.charset.Charset;

import my.apache.http.Header;
import my.apache.http.HttpHost;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpHead;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpPut;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.HttpMultipartMode;
import my.apache.http.entity.mime.MultipartEntity;

@SuppressWarnings("deprecation")
public class HttpRequestFactory {

	/**
	 * Global switch read at every isLoggingEnabled call. It is also gated by Track.isEnabled for
	 * logTag.
	 */
	public static boolean loggingEnabled = false;
	public static String logTag = "Http";

	public static int connectTimeout = -1;
	public static int timeout = -1;
	public static String lastUrl = null;

	/**
	 * Passing -1 makes the two-argument overload use the one-argument HttpHost constructor instead
	 * of setting a port.
	 */
	public static HttpHost createHost(String uri) {
		return createHost(uri, -1);
	}

	public static HttpHost createHost(String hostName, int port) {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP HOST %s (Port: %d)", hostName, port);
		return port == -1 ? new HttpHost(hostName) : new HttpHost(hostName, port);
	}

	public static HttpGet createGet() {
		return isLoggingEnabled() ? new LoggingHttpGet() : new HttpGet();
	}

	public static HttpGet createGet(String url) {
		return isLoggingEnabled() ? new LoggingHttpGet(url) : new HttpGet(url);
	}

	public static HttpPost createPost() {
		return isLoggingEnabled() ? new LoggingHttpPost() : new HttpPost();
	}

	public static HttpPost createPost(String url) {
		return isLoggingEnabled() ? new LoggingHttpPost(url) : new HttpPost(url);
	}

	/**
	 * PUT, HEAD and DELETE always get plain request classes. Only their creation is logged here,
	 * not later headers or URI changes, unlike GET and POST.
	 */
	public static HttpPut createPut(String url) {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP PUT %s", url);
		return new HttpPut(url);
	}

	public static HttpPut createPut() {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP PUT");
		return new HttpPut();
	}

	public static HttpHead createHead() {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP HEAD");
		return new HttpHead();
	}

	public static HttpHead createHead(String url) {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP HEAD %s", url);
		return new HttpHead(url);
	}

	public static HttpDelete createDelete() {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP DELETE");
		return new HttpDelete();
	}

	public static HttpDelete createDelete(String url) {
		if (isLoggingEnabled())
			Track.me(logTag, "HTTP DELETE %s", url);
		return new HttpDelete(url);
	}

	/**
	 * Maps a method name to a new request without a URL. Anything other than GET, POST, DELETE,
	 * HEAD or PUT throws a RuntimeException whose message is the given name. For example, "PATCH"
	 * fails here.
	 */
	public static HttpRequestBase createRequest(String methodName) {
		if (PU.equals(methodName, "GET")) {
			return createGet();
		} else if (PU.equals(methodName, "POST")) {
			return createPost();
		} else if (PU.equals(methodName, "DELETE")) {
			return createDelete();
		} else if (PU.equals(methodName, "HEAD")) {
			return createHead();
		} else if (PU.equals(methodName, "PUT")) {
			return createPut();
		} else {
			throw new RuntimeException(methodName);
		}
	}

	/**
	 * Same mapping as the one-argument form, but the url is passed to each specific factory
	 * method.
	 */
	public static HttpRequestBase createRequest(String url, String methodName) {
		if (PU.equals(methodName, "GET")) {
			return createGet(url);
		} else if (PU.equals(methodName, "POST")) {
			return createPost(url);
		} else if (PU.equals(methodName, "DELETE")) {
			return createDelete(url);
		} else if (PU.equals(methodName, "HEAD")) {
			return createHead(url);
		} else if (PU.equals(methodName, "PUT")) {
			return createPut(url);
		} else {
			throw new RuntimeException(methodName);
		}
	}

	/**
	 * Reads the name and value eagerly, so a null header fails here even when logging is off.
	 */
	public static void logHeader(Header header) {
		logHeader(header.getName(), header.getValue());
	}

	public static void logHeader(String name, String value) {
		if (isLoggingEnabled())
			log("HEADER %s: %s", name, value);
	}

	public static MultipartEntity createMultipartEntity() {
		return isLoggingEnabled() ? new LoggingMultipartEntity() : new MultipartEntity();
	}

	public static MultipartEntity createMultipartEntity(HttpMultipartMode mode) {
		return isLoggingEnabled() ? new LoggingMultipartEntity(mode) : new MultipartEntity(mode);
	}

	public static MultipartEntity createMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		return isLoggingEnabled() ? new LoggingMultipartEntity(mode, boundary, charset) : new MultipartEntity(mode,
				boundary, charset);
	}

	/**
	 * Both conditions must hold: loggingEnabled set to true and Track reporting logTag enabled.
	 */
	public static boolean isLoggingEnabled() {
		return loggingEnabled && Track.isEnabled(logTag);
	}

	public static void log(String msg, Object... args) {
		if (isLoggingEnabled())
			Track.me(logTag, msg, args);
	}
}
