/*
 * Keeps records in an ArrayList with the newest last; push adds a record, then drops entries from
 * the front until at most limit remain.
 */
package com.jalnetor.editor.undo;

import java.util.ArrayList;
import java.util.List;

public class ListUndoStack implements UndoStack {
	private ArrayList<EditRecord> entries;
	private int limit;

	public ListUndoStack(int limit) {
		this.entries = new ArrayList<>();
		this.limit = limit;
	}

	private <T> T last(List<T> list) {
		return list.get(lastIndex(list));
	}

	private <T> int lastIndex(List<T> list) {
		return list.size() - 1;
	}

	private <T> T removeLast(List<T> list) {
		return list.remove(lastIndex(list));
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public void push(EditRecord undo) {
		entries.add(undo);
		while (entries.size() > limit)
			entries.remove(0);
	}

	@Override
	public boolean canUndo() {
		return entries.size() != 0;
	}

	@Override
	public EditRecord peek() {
		// On an empty stack, peek and pop throw IndexOutOfBoundsException because they use index
		// -1, so check canUndo first.
		return last(entries);
	}

	@Override
	public void pop() {
		removeLast(entries);
	}
}
