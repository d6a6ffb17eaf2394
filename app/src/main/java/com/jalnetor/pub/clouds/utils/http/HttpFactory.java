/*
 * Builds Apache HTTP client requests, hosts and multipart entities, and traces each one when
 * tracking is on. isEnableTracking decides, at the moment of each call, whether to write a trace
 * line or to return a logging subclass. GET, POST and multipart entities come back as subclasses
 * that also trace each header or part added later. DELETE, HEAD, PUT and hosts are traced once,
 * when they are created. newOf turns a method name into the matching builder.
 */
package com.jalnetor.pub.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;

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

public class HttpFactory {

	/**
	 * Both this flag and Track being enabled for TrackName must hold before anything is traced.
	 */
	public static boolean enabledLogging = false;
	/**
	 * Channel name used both to test whether Track is enabled and to write every trace line, so
	 * changing it moves all tracing to another channel.
	 */
	public static String TrackName = "Async";

	public static int ConnTimeout = -1;
	public static int SocketTimeout = -1;
	public static String UserName = null;

	public static HttpDelete delete(String uri) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP DELETE %s", uri);
		return new HttpDelete(uri);
	}

	/**
	 * The class is fixed at creation, so turning tracking on later does not make this entity trace
	 * its parts.
	 */
	public static MultipartEntity entity() {
		return isEnableTracking() ? new LoggingMultipartEntity() : new MultipartEntity();
	}

	public static MultipartEntity entity(HttpMultipartMode mode) {
		return isEnableTracking() ? new LoggingMultipartEntity(mode) : new MultipartEntity(mode);
	}

	public static MultipartEntity entity(
			HttpMultipartMode mode, final String boundary, final Charset charset
	) {
		return isEnableTracking()
				? new LoggingMultipartEntity(mode, boundary, charset)
				: new MultipartEntity(mode, boundary, charset);
	}

	public static HttpGet get(String uri) {
		return isEnableTracking()
				? new LoggingHttpGet(uri)
				: new HttpGet(uri);
	}

	public static HttpHead head(String uri) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP HEAD %s", uri);
		return new HttpHead(uri);
	}

	public static HttpHost host(String hostname) {
		return host(hostname, -1);
	}

	/**
	 * A port of -1 means no explicit port: host("h") passes -1 here and builds new HttpHost("h"),
	 * though the trace line still shows "Port: -1".
	 */
	public static HttpHost host(String hostname, int port) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP HOST %s (Port: %d)", hostname, port);
		return port == -1 ? new HttpHost(hostname) : new HttpHost(hostname, port);
	}

	/**
	 * Evaluated on every call, so logging objects made earlier stop writing once the flag or the
	 * Track channel is switched off.
	 */
	public static boolean isEnableTracking() {
		return enabledLogging && Track.isEnabled(TrackName);
	}

	public static void log(String fmt, Object... args) {
		if (isEnableTracking())
			Track.me(TrackName, fmt, args);
	}

	public static void logHeader(String name, String value) {
		if (isEnableTracking())
			log("HEADER %s: %s", name, value);
	}

	public static void logHeader(Header header) {
		logHeader(header.getName(), header.getValue());
	}

	/**
	 * Matching is exact and case-sensitive through PU.equals, so "get" or null falls through to a
	 * RuntimeException whose message is that method string, or null.
	 */
	public static HttpRequestBase newOf(String uri, String method) {
		if (PU.equals(method, "GET"))
			return get(uri);
		if (PU.equals(method, "POST"))
			return post(uri);
		if (PU.equals(method, "DELETE"))
			return delete(uri);
		if (PU.equals(method, "HEAD"))
			return head(uri);
		if (PU.equals(method, "PUT"))
			return put(uri);
		throw new RuntimeException(method);
	}

	public static HttpPost post(String uri) {
		return isEnableTracking()
				? new LoggingHttpPost(uri)
				: new HttpPost(uri);
	}

	public static HttpPut put(String uri) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP PUT %s", uri);
		return new HttpPut(uri);
	}
}
