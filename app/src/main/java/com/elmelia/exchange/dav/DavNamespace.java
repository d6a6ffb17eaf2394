/*
 * Holds the WebDAV namespace URI that DavRequests uses when creating the searchrequest and sql
 * elements.
 */
package com.elmelia.exchange.dav;

public abstract interface DavNamespace
{
  public static final String DAV_NS = "DAV:";
}
