package com.sun.mail.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that blocks flush calls
 *
 */
public class NoFlushOutputStream extends FilterOutputStream {

    public NoFlushOutputStream(OutputStream out) { 
        super(out); 
    }

    /**
     * Never forwards to the wrapped stream, so the flush call inside close is also a no-op.
     */
    @Override
    public void flush() throws IOException{
        // do nothing
    }
}
