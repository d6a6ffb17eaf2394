/*
 * Reads a ParcelFileDescriptor as a FileInputStream, checking for a remote error after each read
 * and closing the descriptor together with the stream.
 */
package com.elmelia.fileio;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Input 'bridge' between ParcelFileDescriptor/FileDescriptor/FileInputStream.
 * Example: attachments/other files read from content resolver. 
 */
public class ParcelFileInputStream extends FileInputStream {
	
	private final ParcelFileDescriptor descriptor; 

	public ParcelFileInputStream(ParcelFileDescriptor descriptor) {
		super(descriptor.getFileDescriptor());
		this.descriptor = descriptor;
	}
	
	/**
	 * From KitKat on, checkError throws IOException when the other end reported an error, so a
	 * failed transfer is not taken as a clean end of stream; the byte count passes through
	 * unchanged.
	 */
	private int checkError(int bytes) throws IOException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			descriptor.checkError();
		}
		return bytes;
	}

	@Override
	public void close() throws IOException {
		// The descriptor closes first, and finally still closes the stream if that throws.
		try {
			descriptor.close();
		} finally {
			super.close();
		}
	}
	
	@Override
	public int read() throws IOException {
		return checkError(super.read());
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return checkError(super.read(buffer));
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		return checkError(super.read(buffer, byteOffset, byteCount));
	}
}
