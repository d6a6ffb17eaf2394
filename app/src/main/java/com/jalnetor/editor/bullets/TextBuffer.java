/*
 * Holds editable text in one of three ways, fixed at construction: its own SpannableStringBuilder,
 * a supplied Editable, or a MyEditText's live text. Every edit funnels through replaceWithNotify,
 * which calls local TextWatchers in order before, on, then after the change. In view mode,
 * watchers and selection listeners are registered on the view instead, so the local lists stay
 * empty.
 */
package com.jalnetor.editor.bullets;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.jalnetor.commons.selection.SelectionListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.editor.MyEditText;

import java.util.List;

public class TextBuffer {

	private boolean usesView;
	private MyEditText view;
	private Editable text;
	private List<TextWatcher> watchers;
	private List<SelectionListener> selectionListeners;

	public TextBuffer() {
		text = new SpannableStringBuilder();
		watchers = CommonHelpers.newArrayList();
		selectionListeners = CommonHelpers.newArrayList();
		setCursor(0);
	}

	/**
	 * Uses the given Editable directly; the builder created first is replaced.
	 */
	public TextBuffer(Editable text) {
		this.text = new SpannableStringBuilder();
		watchers = CommonHelpers.newArrayList();
		selectionListeners = CommonHelpers.newArrayList();
		this.text = text;
		usesView = false;
	}

	/**
	 * Text and length are read from the view on each call, so its current content is used.
	 */
	public TextBuffer(MyEditText view) {
		text = new SpannableStringBuilder();
		watchers = CommonHelpers.newArrayList();
		selectionListeners = CommonHelpers.newArrayList();
		this.view = view;
		usesView = true;
	}

	private void notifyAfterChange(Editable buffer) {
		for (TextWatcher watcher : watchers)
			watcher.afterTextChanged(buffer);

	}

	private void notifyBeforeChange(Editable buffer, int idx, int removeLen, int insertLen) {
		for (TextWatcher watcher : watchers)
			watcher.beforeTextChanged(buffer, idx, removeLen, insertLen);

	}

	/**
	 * The order matters to watchers such as BulletListWatcher: beforeTextChanged sees the text
	 * intact, onTextChanged the replaced range, and afterTextChanged the final buffer.
	 */
	private void replaceWithNotify(int start, int removed, CharSequence inserted) {
		Editable buffer = getEditable();
		int insertedLen = inserted.length();
		notifyBeforeChange(buffer, start, removed, insertedLen);
		buffer.replace(start, start + removed, inserted);
		notifyTextChanged(buffer, start, removed, insertedLen);
		notifyAfterChange(buffer);
	}

	private void notifyTextChanged(Editable buffer, int start, int removed, int insertedLen) {
		for (TextWatcher watcher : watchers)
			watcher.onTextChanged(buffer, start, removed, insertedLen);

	}

	private void notifySelection(int start, int end) {
		for (SelectionListener listener : selectionListeners)
			listener.onSelectionChanged(start, end);

	}

	private int currentSelectionStart() {
		Editable buffer = getEditable();
		return Selection.getSelectionStart(buffer);
	}

	public Editable getEditable() {
		return usesView ? view.getText() : text;
	}

	public int length() {
		return usesView ? view.length() : text.length();
	}

	/**
	 * Deletes one character before the selection start, ignoring any selected range; does nothing
	 * at offset 0.
	 */
	public void backspace() {
		int pos = currentSelectionStart();
		if (pos != 0)
			deleteRange(pos - 1, 1);
	}

	public void setCursor(int pos) {
		setSelection(pos, pos);
	}

	/**
	 * Replaces all text without calling local watchers, then moves the cursor to 0 and notifies
	 * selection listeners.
	 */
	public void setText(CharSequence text) {
		Editable buffer = getEditable();
		int len = buffer.length();
		buffer.replace(0, len, text);
		setCursor(0);
	}

	/**
	 * Takes a length, unlike removeRange, which takes an end offset.
	 */
	public void deleteRange(int start, int length) {
		replaceWithNotify(start, length, "");
	}

	public void removeRange(int start, int end) {
		replaceRange(start, end, "");
	}

	public void replaceRange(int start, int end, CharSequence text) {
		int length = end - start;
		replaceWithNotify(start, length, text);
	}

	public void insertAt(int pos, String text) {
		replaceRange(pos, pos, text);
	}

	/**
	 * Inserts at the selection start without replacing a selected range or moving the selection
	 * explicitly.
	 */
	public void insertAtCursor(CharSequence text) {
		int pos = currentSelectionStart();
		replaceWithNotify(pos, 0, text);
	}

	public void insertStringAtCursor(String text) {
		int pos = currentSelectionStart();
		replaceWithNotify(pos, 0, text);
	}

	public void addWatcher(TextWatcher watcher) {
		if (usesView)
			view.addTextChangedListener(watcher);
		else
			watchers.add(watcher);
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		if (usesView)
			view.addSelectionListener(selectionListener);
		else
			selectionListeners.add(selectionListener);
	}

	/**
	 * Only the local selection listeners are notified; in view mode those were handed to the view.
	 */
	public void setSelection(int start, int end) {
		Selection.setSelection(getEditable(), start, end);
		notifySelection(start, end);
	}

	public int selectionStart() {
		return Selection.getSelectionStart(getEditable());
	}

	public int selectionEnd() {
		return Selection.getSelectionEnd(getEditable());
	}
}
