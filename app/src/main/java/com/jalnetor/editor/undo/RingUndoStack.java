/*
 * Fixed-size circular stack. cursor counts pushes and cursor % capacity is the newest slot, so
 * once capacity is passed each push overwrites the oldest record while size stays at capacity.
 */
package com.jalnetor.editor.undo;

public class RingUndoStack implements UndoStack {
	private int capacity;
	private EditRecord[] buffer;
	private int size;
	/**
	 * Starts at -1 so the first push lands in slot 0.
	 */
	private int cursor = -1;

	public RingUndoStack(int capacity) {
		this.capacity = capacity;
		this.buffer = new EditRecord[capacity];
	}

	private int currentIndex() {
		return cursor % capacity;
	}

	private int advance() {
		size = Math.min(size + 1, capacity);
		++cursor;
		return currentIndex();
	}

	private void retreat() {
		if (size == 0)
			return;
		--size;
		--cursor;
	}

	@Override
	public void clear() {
		size = 0;
	}

	@Override
	public void push(EditRecord undo) {
		int index = advance();
		buffer[index] = undo;
	}

	@Override
	public boolean canUndo() {
		return size > 0;
	}

	@Override
	public EditRecord peek() {
		return buffer[currentIndex()];
	}

	@Override
	public void pop() {
		retreat();
	}
}
