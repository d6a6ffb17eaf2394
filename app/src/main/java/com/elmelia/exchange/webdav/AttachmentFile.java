package com.elmelia.exchange.webdav;

import java.io.File;

import my.apache.http.HttpEntity;

/**
 * A message written to a temp file for upload, with the entity that reads it; the caller deletes
 * the file once the request is sent.
 */
class AttachmentFile {
	public File file;
	public HttpEntity entity;
}
