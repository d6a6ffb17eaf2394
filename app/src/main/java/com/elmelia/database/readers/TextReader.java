package com.elmelia.database.readers;

/**
 * Reads the first column of the current row as text; the name Readers gives StringReader2.
 */
public class TextReader extends StringReader2 {
}
