package com.jalnetor.editor;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.editor.bullets.TextBuffer;
import com.jalnetor.editor.undo.EditorCallback;
import com.jalnetor.editor.undo.RingUndoStack;
import com.jalnetor.editor.undo.UndoManager;

/**
 * An edit field with its undo history. It is busy while an undo or redo rewrites the text, and
 * tells its change listeners when that is done.
 */
public class Editor {
	private final UndoManager undoManager;
	private final EventBus changeEvent = new EventBus();
	private boolean busy;

	public Editor(UndoManager undoManager) {
		this.undoManager = undoManager;
	}

	/**
	 * Records the field's edits in an undo and a redo history of historySize entries each.
	 */
	public static Editor wrap(MyEditText edit, int historySize) {
		TextBuffer buffer = new TextBuffer(edit);
		UndoManager undoManager = new UndoManager(buffer, new RingUndoStack(historySize), new RingUndoStack(historySize));
		// Both watchers go in together: the first opens the batch that the second closes.
		buffer.addWatcher(undoManager.beforeWatcher);
		buffer.addWatcher(undoManager.afterWatcher);
		Editor editor = new Editor(undoManager);
		undoManager.setEditor(editor);
		return editor;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public EventBus getChangeEvent() {
		return changeEvent;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setApplyingUndo(boolean applying) {
		boolean wasBusy = busy;
		busy = applying;
		if (wasBusy && !applying) {
			changeEvent.fire(EditorCallback.class).onChanged();
		}
	}
}
