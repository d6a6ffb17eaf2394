/*
 * Records edits of the editor's text as undo entries and replays them. A change passes
 * beforeWatcher, which opens a batch and records the text about to be replaced, then afterWatcher,
 * which closes it; explicit beginBatch/endBatch calls nest around these so that several changes
 * form one entry. Closing the outermost batch pushes the entry with the line spans saved when it
 * opened, and clears redo. Undo and redo share swapEntry, which replays an entry and pushes its
 * inverse onto the other stack.
 */
package com.jalnetor.editor.undo;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.editor.Editor;
import com.jalnetor.editor.LineUtils;
import com.jalnetor.editor.bullets.TextBuffer;

import java.util.Collections;
import java.util.List;

import static com.jalnetor.commons.utils.CommonHelpers.asListOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

public class UndoManager {
	private TextBuffer editableSource;
	private UndoStack undoStack, redoStack;
	/**
	 * Set only during swapEntry, so the replacements it makes are not recorded as new edits.
	 */
	private boolean applyingUndo;
	private boolean suspended;
	private Editor editor;
	private EditBatch batch;

	public UndoManager(TextBuffer editableSource, UndoStack undoStack, UndoStack redoStack) {
		this.editableSource = editableSource;
		this.undoStack = undoStack;
		this.redoStack = redoStack;
	}

	public final TextWatcher beforeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (suspended || applyingUndo)
				return;
			beginBatch();
			recordChange(s, start, count, after);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public final TextWatcher afterWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (suspended || applyingUndo)
				return;
			endBatch();
		}
	};

	/**
	 * State of the open batch: the root record with later changes as its children, the line spans
	 * captured when it opened, and the nesting depth.
	 */
	private static class EditBatch {
		public EditRecord record;
		public List<SpanRange> spans;
		public int depth;
	}

	/**
	 * Builds the inverse of record from the current text. It saves what now sits at
	 * record.start..record.end and ends at start plus the length of the text about to go in.
	 * Example: start 5, end 8, text "ab" saves the three current characters with end 7, where "ab"
	 * will end.
	 */
	private EditRecord snapshotRecord(Editable start, EditRecord record) {
		return createRecord(start, record.start, record.end - record.start, record.text.length());
	}

	/**
	 * Called before the change, so text holds the count old characters at start, and end marks
	 * where the after new characters will end. Example: replacing 3 characters at 10 with 5 saves
	 * 10..13 and sets end 15.
	 */
	private EditRecord createRecord(Spannable source, int start, int count, int after) {
		EditRecord rec = new EditRecord();
		rec.start = start;
		rec.end = start + after;
		rec.text = source.subSequence(start, start + count);
		clearStyles((Spannable) rec.text);
		return rec;
	}

	private EditRecord mergeRecords(List<EditRecord> tmp) {

		if (tmp.size() == 0)
			return firstOrNull(tmp);
		// Use first one as anchor. All others are children.
		EditRecord rec = firstOrNull(tmp);
		for (int i = 1; i < tmp.size(); i++)
			rec.addChild(tmp.get(i));
		return rec;
	}

	private List<EditRecord> flattenRecord(EditRecord start) {
		if (start.children == null)
			return asListOrEmpty(start);
		List<EditRecord> recs = newArrayList();
		recs.add(start);
		for (EditRecord rec : start.children)
			recs.add(rec);
		return recs;
	}

	private void removeEmptySpans(Editable e) {
		for (SpanRange range : SpanUtils.getSpanRanges((Spanned) e, BulletSpan.class))
			if (range.start == range.end)
				e.removeSpan(range.span);
	}

	protected static final int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

	/**
	 * Only traces the spans while editor logging is on, and leaves them unchanged.
	 */
	private void clearStyles(Spannable subSequence) {
		if (!isLogging())
			return;
		SpanUtils.traceSpans(subSequence);
	}

	private void swapEntry(UndoStack source, UndoStack dest) {
		applyingUndo = true;
		editor.setApplyingUndo(true);
		try {
			if (!source.canUndo())
				return;
			EditRecord undo = source.peek();
			Editable e = getEditable();

			List<EditRecord> tmp = flattenRecord(undo);

			// Records are replayed newest first, since each record's offsets hold for the text as
			// it was when that change was made.
			Collections.reverse(tmp);

			// Swap out text and keep copy.
			List<EditRecord> redo = newArrayList();

			// Line spans as they are now, stored with the inverse so that the other stack can
			// restore them.
			List<SpanRange> spans = LineUtils.getLineSpans(e);

			for (EditRecord rec : tmp) {
				// The check is on the root record's text. An entry pushed for a batch with no
				// change has none, and gets an empty placeholder in the inverse.
				if (undo.text != null) {
					// Save current data to redo.
					EditRecord r2 = snapshotRecord(e, rec);
					redo.add(r2);

					log("undo.start = %s, undo.end = %s", rec.start, rec.end);
					e.replace(rec.start, rec.end, rec.text);
				} else
					redo.add(new EditRecord());
				removeEmptySpans(e);
			}
			EditRecord merged = mergeRecords(redo);
			merged.spans = spans;
			dest.push(merged);

			// Line-span classes are wiped and the saved ones are set back at their saved positions
			// and flags, after the text is back in place.
			if (undo.spans != null) {
				for (SpanRange span : SpanUtils.getSpanRanges((Spanned) e, LineUtils.lineSpanClasses))
					e.removeSpan(span.span);

				for (SpanRange span : undo.spans)
					SpanUtils.setSpan(e, span.span, span.start, span.end, span.flags);
			}
			clearStyles((Spannable) e);
			// Popped only after the replay. An empty source returns early, and the finally block
			// still resets both flags.
			source.pop();
		} finally {
			applyingUndo = false;
			editor.setApplyingUndo(false);
		}
	}

	private void log(String format, Object... args) {
		if (!isLogging())
			return;
		Track.it(String.format(format, args), "Editor");
	}

	private Object[] getAllSpans(Spanned copy) {
		return copy.getSpans(0, copy.length(), Object.class);
	}

	private boolean isLogging() {
		return Track.isEnabled("Editor");
	}

	private Editable getEditable() {
		return editableSource.getEditable();
	}

	private Spannable getSpannable() {
		return getEditable();
	}

	public void undo() {
		if (suspended)
			return;
		swapEntry(undoStack, redoStack);
	}

	public void setEditor(Editor editor) {
		this.editor = editor;
		this.editor.setApplyingUndo(false);
	}

	/**
	 * Outside a batch nothing is recorded; the first change becomes the batch's root record.
	 */
	public void recordChange(CharSequence source, int start, int count, int after) {
		if (suspended || applyingUndo)
			return;
		if (batch != null) {
			EditRecord record = createRecord((Spannable) source, start, count, after);
			if (batch.record == null)
				batch.record = record;
			else
				batch.record.addChild(record);
		}
	}

	public void redo() {
		if (suspended)
			return;
		swapEntry(redoStack, undoStack);
	}

	public void beginBatch() {
		if (suspended)
			return;
		if (batch == null) {
			batch = new EditBatch();
			batch.spans = LineUtils.getLineSpans(getSpannable());
			batch.depth = 0;
		}
		++batch.depth;
	}

	/**
	 * Each call must follow a beginBatch. Example: begin, begin, end, end leaves depth 1 after the
	 * first end, so only the second end pushes.
	 */
	public void endBatch() {
		if (suspended)
			return;
		--batch.depth;
		if (batch.depth > 0)
			return;
		EditRecord record = batch.record;
		if (record == null)
			record = new EditRecord();
		record.spans = batch.spans;
		undoStack.push(record);
		redoStack.clear();
		batch = null;
	}

	public void suspend() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
	}
}
