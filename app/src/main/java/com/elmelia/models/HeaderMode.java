/*
 * Two choices for whether message headers are included.
 */
package com.elmelia.models;

public enum HeaderMode {

	WITH_HEADERS_IF_PRESENT,

	WITHOUT_HEADERS,
}
