package com.jalnetor.editor.undo;

/**
 * Told when the editor's text has been changed, so views built on it can refresh.
 */
public interface EditorCallback {
	void onChanged();
}
