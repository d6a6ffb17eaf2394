package com.elmelia.database.readers;

/**
 * Reads the first column of the current row as bytes; the name CursorReaders gives BlobReader.
 */
public class ByteArrayReader extends BlobReader {
}
