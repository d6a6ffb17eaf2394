/*
 * Shared key names, a header name and MIME types used when building and reading cloud requests.
 */
package com.jalnetor.clouds.model;

public interface ApiKeys {
	String sizeKey = "size";
	String contentTypeHeader = "Content-Type";
	String jsonMimeType = "application/json";
	String octetStreamMimeType = "application/octet-stream";
	String pathKey = "path";
	String nameKey = "name";
	String idKey = "id";
}
