/*
 * Fixed-capacity FIFO of bytes over a circular array. write throws BufferOverflowException when
 * full and read returns -1 when empty. unread steps the read position back so the last byte read
 * is returned again, which works because reading does not clear the slot.
 */
package com.elmelia.mbox.utils;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

public class ByteRingBuffer {
	private byte[] data;
	private int size;
	private int capacity;
	private int readPos;
	private int writePos;

	public ByteRingBuffer(int capacity) {
		this.data = new byte[capacity];
		this.capacity = capacity;
		this.readPos = 0;
		this.writePos = 0;
	}

	public byte read() {
		byte b;
		if (size == 0) {
			b = -1;
		} else {
			b = data[readPos++];
			size--;
			if (readPos >= capacity) {
				readPos = 0;
			}
		}
		return b;
	}

	public void write(byte b) {
		if (size == capacity) {
			throw new BufferOverflowException();
		}
		data[writePos++] = b;
		size++;
		if (writePos >= capacity) {
			writePos = 0;
		}
	}

	public void unread() {
		if (size == capacity) {
			throw new BufferUnderflowException();
		}
		readPos--;
		size++;
		if (readPos < 0) {
			readPos = capacity - 1;
		}
	}

	public int available() {
		return size;
	}
}
