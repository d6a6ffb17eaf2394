/*
 * Two-valued choice: keep headers when present, or leave them out.
 */
package com.elmelia.models;

public enum HeadersMode {
	WITH_HEADERS_IF_PRESENT,
	WITHOUT_HEADERS
}
