/*
 * Wraps an XML string as a UTF-8 request body whose content type is set to text/xml with an
 * explicit charset.
 */
package com.jalnetor.http;

import java.io.UnsupportedEncodingException;

import my.apache.http.entity.StringEntity;

public class XmlEntity extends StringEntity {
	public static final String CONTENT_TYPE = "text/xml;charset=utf-8";

	public XmlEntity(String xml) throws UnsupportedEncodingException {
		super(xml, "utf-8");
		setContentType(CONTENT_TYPE);
	}
}
