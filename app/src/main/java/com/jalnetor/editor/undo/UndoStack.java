/*
 * Operations both undo stacks provide: push, peek at the newest entry, pop it, test for entries
 * and clear.
 */
package com.jalnetor.editor.undo;

public interface UndoStack {
	public void clear();

	public void push(EditRecord undo);

	public boolean canUndo();

	public EditRecord peek();

	public void pop();
}
