package com.jalnetor.commons.utils;

/**
 * The file name and file type a URI stands for.
 */
public class FilenameFileType extends UriInfo {
}
