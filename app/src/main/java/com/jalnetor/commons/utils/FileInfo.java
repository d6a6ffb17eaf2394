package com.jalnetor.commons.utils;

/**
 * The name, type and size of the file a URI names.
 */
public class FileInfo extends UriInfo {
}
