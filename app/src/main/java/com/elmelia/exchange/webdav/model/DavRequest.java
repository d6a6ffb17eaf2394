/*
 * Plain holder that pairs a DAV request's method and addresses with its parsed response.
 */
package com.elmelia.exchange.webdav.model;

public class DavRequest {
	public String method;
	public String href;
	public String url;
	public ResponseResult response;
	
}
