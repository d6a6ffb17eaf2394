/*
 * Maintains bullet-list formatting in a TextBuffer, aiming for one BulletSpan per bulleted line
 * with a single leading space. Public commands add, remove or toggle bullets and steer the caret.
 * The TextWatcher callbacks fix spans before deletions in beforeTextChanged, drop nested bullets
 * in onTextChanged, and in afterTextChanged apply queued newline deletions before the static
 * formatBullets pass runs. Every entry point shares the updating flag, so edits this class makes
 * are ignored by its own callbacks. Callbacks are also skipped while the controller reports busy.
 */
package com.jalnetor.editor.bullets;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.view.KeyEvent;

import com.jalnetor.commons.selection.SelectionListener;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CacheEntry;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.editor.Editor;
import com.jalnetor.editor.LineUtils;
import com.jalnetor.editor.undo.EditorCallback;
import com.jalnetor.editor.undo.UndoManager;
import com.elmelia.eventing.EventBus2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BulletListWatcher implements TextWatcher, SelectionListener {

	private Editor controller;
	/**
	 * Passed to SpanUtils.setSpan for every BulletSpan this class applies, including in the static
	 * formatBullets pass.
	 */
	private static int indent = 18;

	/**
	 * Bullets every line the selection touches, as one undo batch. updating is set so this class's
	 * own callbacks ignore the inserts. Lines that already have a bullet at their start are left
	 * alone.
	 */
	public void addBullets() {
		beforeBulletEdit();
		try {
			updating = true;
			try {
				Spannable spanText = getEditable();
				int selStart = selectionStart(spanText);
				int selEnd = selectionEnd(spanText);
				int startPoint = lineStartOf(selStart);
				int endPoint = lineEndOf(selEnd);

				// Each inserted space shifts later text one character right, so lineEnd and
				// endPoint are bumped to stay on the original lines. i then jumps past the line
				// end to the next line.
				int i = startPoint;
				while (i <= endPoint) {
					int lineEnd = lineEndOf(i);
					BulletSpan[] bullets = spanText.getSpans(i, i, BulletSpan.class);
					if (CommonHelpers.isNullOrEmptyArray(bullets)) {
						setSpan(i, lineEnd, new BulletSpan(), indent);
						insertText(i, i, " ");
						lineEnd++;
						endPoint++;
					}

					i = lineEnd + 1;
				}

				return;
			} finally {
				updating = false;
			}
		} finally {
			afterBulletEdit();
		}
	}

	/**
	 * Acts only on the line holding the selection start. A bullet covering exactly that line is
	 * removed, along with the line's first character, the space addBullets put there.
	 */
	public void removeBullets() {
		beforeBulletEdit();
		try {
			updating = true;
			try {
				int currentStart = currentLineStart();
				int currentEnd = currentLineEnd();
				Spannable buffer = getEditable();
				BulletSpan[] spans = buffer.getSpans(currentStart, currentEnd, BulletSpan.class);
				BulletSpan[] all = spans;
				int total = all.length;
				int index = 0;
				while (index < total) {
					BulletSpan span = all[index];
					int spanStart = buffer.getSpanStart(span);
					int spanEnd = buffer.getSpanEnd(span);
					if (spanStart == currentStart && spanEnd == currentEnd) {
						buffer.removeSpan(span);
						deleteText(currentStart, currentStart + 1);
					}

					index++;
				}

				return;
			} finally {
				updating = false;
			}
		} finally {
			afterBulletEdit();
		}
	}

	/**
	 * Returns true when the key was consumed. If the caret sits just after a bullet line's leading
	 * space, left arrow moves to selEnd - 2, the end of the previous line. For example, in "a\n b"
	 * with the caret at 3, it lands at 1. On the first line selEnd - 2 is -1, so selectRange
	 * ignores it, yet true is still returned.
	 */
	public boolean handleKeyPress(int keyCode, int modifier) {
		// 21 is the left arrow key: jump over the bullet's leading space
		if (modifier == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			Spannable spanText = getEditable();
			int selStart = Selection.getSelectionStart(spanText);
			int selEnd = Selection.getSelectionEnd(spanText);
			if (isSpace(charBefore(selEnd))) {
				int lineStart = lineStartOf(selEnd);
				int lineEnd = lineEndOf(selEnd);
				BulletSpan span = findSpanExact(lineStart, lineEnd, BulletSpan.class);
				if (span != null && lineStart == selEnd - 1) {
					if (selStart != selEnd)
						selectRange(getEditable(), selStart, selEnd - 2);
					else
						selectRange(getEditable(), selEnd - 2, selEnd - 2);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any bullet overlapping the selection makes this a removal, which clears only the line at the
	 * selection start. Otherwise every selected line is bulleted.
	 */
	public void toggleBullets() {
		Spannable spanText = getEditable();
		int selStart = selectionStart(spanText);
		int selEnd = selectionEnd(spanText);
		BulletSpan[] bullets = spanText.getSpans(selStart, selEnd, BulletSpan.class);
		if (CommonHelpers.isNullOrEmptyArray(bullets))
			addBullets();
		else
			removeBullets();
	}

	/**
	 * Must run before addBullets or removeBullets, which read the undo manager from the
	 * controller. It also subscribes requestRefresh to the controller's change event.
	 */
	public void setController(Editor controller) {
		this.controller = controller;
		registerListener();
	}

	/**
	 * Only deletions are handled, so spans are fixed while the text they cover still exists.
	 * startLine is the start of the deletion's first line; preEndLine and endLine bound the line
	 * holding its end.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (updating || isControllerBusy())
			return;

		if (count <= 0)
			return;

		Spannable spanText = getEditable();
		int startLine = lineStartOf(start);
		int preEndLine = lineStartOf(start + count);
		int endLine = lineEndOf(start + count);
		// The deletion removes a line break, so lines merge. Bullets starting on later merged
		// lines are dropped, and the first line's bullet is stretched to the end of the merged
		// line.
		if (startLine != preEndLine) {
			BulletSpan[] spans = spanText.getSpans(startLine, endLine, BulletSpan.class);
			BulletSpan[] all = spans;
			int total = all.length;
			int index = 0;
			while (index < total) {
				BulletSpan span = all[index];
				int spanStart = spanText.getSpanStart(span);
				int spanEnd = spanText.getSpanEnd(span);
				if (spanStart > startLine && spanEnd <= endLine)
					spanText.removeSpan(span);
				index++;
			}

			BulletSpan span = bulletSpanAt(spanText, startLine);
			setSpan(startLine, endLine, span, indent);
			return;
		}
		// Within one line, only a deletion starting at the line start matters, such as removing a
		// bullet line's leading space.
		if (start != preEndLine)
			return;
		BulletSpan span = findSpanExact(preEndLine, endLine, BulletSpan.class);
		if (span != null) {
			// c1 is the last character of the previous line; null or a newline means no previous
			// line or an empty one. The newline before this line is queued for deletion in
			// afterTextChanged so the lines join. For example, deleting the space at 2 in "x\n y"
			// queues offset 1 and leaves "xy".
			Character c1 = charAtOrNull(start - 2);
			if (c1 == null || c1 == '\n') {
				if (start - 1 >= 0)
					pendingOffsets.add(start - 1);
				return;
			}
			// The previous line has text, so this bullet is dropped and its text joins the
			// previous line. That line's bullet, if any, is then stretched over endLine.
			spanText.removeSpan(span);
			if (start - 1 > 0)
				pendingOffsets.add(start - 1);
		}
		int pre = lineStartOf(start - 1);
		if (span != null && pre != -1) {
			span = bulletSpanAt(spanText, pre);
			if (span != null)
				setSpan(pre, endLine, span, indent);
		}
	}

	/**
	 * Inserted text spans start to start + count. If an existing bullet encloses that range
	 * without matching it exactly, bullets lying wholly inside the inserted text are removed so
	 * they don't nest, for example bullets carried in pasted text. Every change marks the list for
	 * reformatting.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (updating || isControllerBusy())
			return;
		Spannable spanText = getEditable();
		int end = start + count;
		BulletSpan[] bullets = spanText.getSpans(start, end, BulletSpan.class);
		boolean needsRemoval = false;
		BulletSpan[] all = bullets;
		int total = all.length;
		int index = 0;
		while (index < total) {
			BulletSpan bullet = all[index];
			int spanStart = spanText.getSpanStart(bullet);
			int spanEnd = spanText.getSpanEnd(bullet);
			if (spanStart <= start && spanEnd >= end && (spanStart != start || spanEnd != end))
				needsRemoval = true;
			index++;
		}

		if (needsRemoval) {
			all = bullets;
			total = all.length;
			index = 0;
			while (index < total) {
				BulletSpan bullet = all[index];
				int spanStart = spanText.getSpanStart(bullet);
				int spanEnd = spanText.getSpanEnd(bullet);
				if (spanStart >= start && spanEnd <= end)
					spanText.removeSpan(bullet);
				index++;
			}

		}
		needsRefresh = true;
	}

	/**
	 * Runs the work queued by the other two callbacks under updating, so the deletions and inserts
	 * below do not re-enter them.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (updating || isControllerBusy())
			return;
		updating = true;
		try {
			if (pendingOffsets.size() != 0) {
				// The queue is swapped for a fresh list so each offset is deleted once, then
				// sorted with CacheEntry.ASCENDING.
				List<Integer> offsets = pendingOffsets;
				pendingOffsets = CommonHelpers.newArrayList();
				Collections.sort(offsets, CacheEntry.ASCENDING);
				for (Integer offset : offsets)
					deleteText(offset.intValue(), offset.intValue() + 1);

			}
			// Inserts a space at every position just after a newline where a bullet starts but no
			// space follows.
			if (needsSpaceFix) {
				needsSpaceFix = false;
				int pos = 0;
				do {
					pos = indexOfChar(s, '\n', pos);
					if (pos == -1)
						break;
					pos++;
					BulletSpan span = bulletSpanAt(s, pos);
					if (span != null && !isSpaceAt(pos))
						insertText(pos, pos, " ");
				} while (true);
			}
			flushPending();
			return;
		} finally {
			updating = false;
		}
	}

	public Spanned getText() {
		return getEditable();
	}

	public boolean isUpdating() {
		return updating;
	}

	private static int indexOfChar(CharSequence s, char ch, int start) {
		return indexOfChar(s, ch, start, s.length());
	}

	/**
	 * Returns the first index of ch in [start, end), with end clamped to the text length, or -1
	 * when absent.
	 */
	private static int indexOfChar(CharSequence s, char ch, int start, int end) {
		int i = start;
		for (int bound = Math.min(end, s.length()); i < bound; i++)
			if (s.charAt(i) == ch)
				return i;

		return -1;
	}

	/**
	 * Uses the buffer's own Spannable rather than the argument, and does nothing if either end
	 * lies outside 0..length.
	 */
	private void selectRange(Spannable spanText, int start, int end) {
		if (isOutOfRange(spanText, start))
			return;
		if (isOutOfRange(spanText, end)) {
			return;
		} else {
			Spannable buffer = getEditable();
			Selection.setSelection(buffer, start, end);
			return;
		}
	}

	/**
	 * Returns a bullet that starts exactly at lineStart, not merely one covering it. Returns null
	 * when none does or the offset is outside 0..length.
	 */
	private static BulletSpan bulletSpanAt(Spannable spanText, int lineStart) {
		if (isOutOfRange(spanText, lineStart))
			return null;
		BulletSpan spans[] = spanText.getSpans(lineStart, lineStart, BulletSpan.class);
		BulletSpan all[] = spans;
		int total = all.length;
		for (int index = 0; index < total; index++) {
			BulletSpan span = all[index];
			if (spanText.getSpanStart(span) == lineStart)
				return span;
		}

		return null;
	}

	/**
	 * Cursor-position check, so length itself is in range; isOutOfBounds is the character-index
	 * check that excludes it.
	 */
	private static boolean isOutOfRange(Spannable spanText, int pos) {
		return pos < 0 || pos > spanText.length();
	}

	private Character charBefore(int selEnd) {
		return charAtOrNull(selEnd - 1);
	}

	private boolean isSpace(Character c) {
		return isChar(c, ' ');
	}

	private int lineEndOf(int offset) {
		return LineUtils.lineEndOf(getEditable(), offset);
	}

	/**
	 * Returns the first span of the type whose start and end both match exactly, or null.
	 */
	private <T> T findSpanExact(int preEndLine, int endLine, Class<T> clazz) {
		Spannable buffer = getEditable();
		T spans[] = buffer.getSpans(preEndLine, endLine, clazz);
		T all[] = spans;
		int total = all.length;
		for (int index = 0; index < total; index++) {
			T span = all[index];
			int spanStart = buffer.getSpanStart(span);
			int spanEnd = buffer.getSpanEnd(span);
			if (spanStart == preEndLine && spanEnd == endLine)
				return span;
		}

		return null;
	}

	private Character charAtOrNull(int index) {
		Spannable buffer = getEditable();
		if (isOutOfBounds(buffer, index))
			return null;
		else
			return Character.valueOf(buffer.charAt(index));
	}

	private boolean isChar(Character c, char expected) {
		return c != null && expected == c.charValue();
	}

	private boolean isOutOfBounds(Spannable buffer, int index) {
		return index < 0 || index >= buffer.length();
	}

	/**
	 * Scans back from the character before offset for a newline and returns the index after it, or
	 * 0. An offset just after a newline is its own line start: in "ab\ncd", both 3 and 4 give 3.
	 */
	private int lineStartOf(int offset) {
		Spannable buffer = getEditable();
		int pos = minOf(offset - 1, buffer.length() - 1);
		do {
			if (pos < 0)
				break;
			if (buffer.charAt(pos) == '\n')
				return pos + 1;
			pos--;
		} while (true);
		return 0;
	}

	private int minOf(int a, int b) {
		return Math.min(a, b);
	}

	private int maxOf(int a, int b) {
		return Math.max(a, b);
	}

	/**
	 * A selection's anchor may come after its focus, so start and end are normalized with min and
	 * max.
	 */
	private int selectionStart(Spannable spanText) {
		return minOf(Selection.getSelectionStart(spanText), Selection.getSelectionEnd(spanText));
	}

	private int selectionEnd(Spannable spanText) {
		return maxOf(Selection.getSelectionStart(spanText), Selection.getSelectionEnd(spanText));
	}

	private void setSpan(int i, int lineEnd, Object span, int indent) {
		SpanUtils.setSpan(getEditable(), span, i, lineEnd, indent);
	}

	/**
	 * Edits go through the TextBuffer so registered watchers, this one included, are notified.
	 */
	private void deleteText(int i, int j) {
		buffer.removeRange(i, j);
	}

	private void insertText(int i, int j, CharSequence string) {
		buffer.replaceRange(i, j, string);
	}

	private int currentLineStart() {
		int cursor = cursor();
		return lineStartOf(cursor);
	}

	/**
	 * A missing undo manager only skips batching, but controller must already be set.
	 */
	private void beforeBulletEdit() {
		UndoManager undoManager = controller.getUndoManager();
		if (undoManager != null)
			undoManager.beginBatch();
	}

	private void afterBulletEdit() {
		UndoManager undoManager = controller.getUndoManager();
		if (undoManager != null)
			undoManager.endBatch();
	}

	private int currentLineEnd() {
		int cursor = cursor();
		return lineEndOf(cursor);
	}

	/**
	 * Raw selection start, not normalized, so with a reversed selection it is the later offset.
	 */
	private int cursor() {
		Spannable spanText = getEditable();
		return Selection.getSelectionStart(spanText);
	}

	/**
	 * Called from the controller's change event. Skipped while this watcher is mid-edit or the
	 * controller is busy.
	 */
	protected void requestRefresh() {
		if (updating)
			return;
		if (isControllerBusy())
			return;
		updating = true;
		try {
			needsRefresh = true;
			flushPending();
		} finally {
			updating = false;
		}
	}

	/**
	 * The flag is cleared before formatting so each pending change is handled once.
	 */
	private void flushPending() {
		if (needsRefresh) {
			needsRefresh = false;
			formatBullets(buffer);
		}
	}

	/**
	 * No controller counts as not busy, so the callbacks work before setController.
	 */
	private boolean isControllerBusy() {
		return controller == null ? false : controller.isBusy();
	}

	private Spannable getEditable() {
		return buffer.getEditable();
	}

	/**
	 * A character-index check, so pos equal to the length gives false.
	 */
	private boolean isSpaceAt(int pos) {
		Spannable buffer = getEditable();
		if (isOutOfBounds(buffer, pos))
			return false;
		else
			return isChar(Character.valueOf(charAt(pos)), ' ');
	}

	private char charAt(int pos) {
		Spannable buffer = getEditable();
		return buffer.charAt(pos);
	}

	private void registerListener() {
		controller.getChangeEvent().subscribe(subscriber, new EditorCallback() {

			@Override
			public void onChanged() {
				requestRefresh();
			}
		});
	}

	/**
	 * Normalizes all bullets in four passes. Span positions come from SpanRange snapshots, so the
	 * passes that insert or delete text track the shift in an offset.
	 */
	public static void formatBullets(TextBuffer buf) {
		Spannable buffer = buf.getEditable();
		List<SpanRange> bulletSpans = SpanUtils.findSpans(buffer, new Class[] { BulletSpan.class });

		Comparator<SpanRange> comparator = new Comparator<SpanRange>() {

			@Override
			public int compare(SpanRange lhs, SpanRange rhs) {
				return compareRanges(lhs, rhs);
			}

			private int compareRanges(SpanRange lhs, SpanRange rhs) {
				return CompareUtils.compareLongs(lhs.start, rhs.start);
			}
		};

		// split bullets that span several lines into one bullet per line
		Collections.sort(bulletSpans, comparator);
		for (SpanRange bullet : bulletSpans) {
			// Each newline inside the bullet ends a piece: a new BulletSpan covers lineStart up to
			// the newline, and the original span is re-set from after it to the snapshot end. For
			// example, a bullet over 0..5 in "ab\ncd" becomes 0..2 and 3..5.
			int pos = indexOfChar(buffer, '\n', bullet.start, bullet.end);
			int lineStart = bullet.start;
			while (pos != -1) {
				Object marker = new BulletSpan();
				SpanUtils.setSpan(buffer, marker, lineStart, pos, indent);
				SpanUtils.setSpan(buffer, bullet.span, pos + 1, bullet.end, indent);
				lineStart = pos + 1;
				pos = indexOfChar(buffer, '\n', pos + 1, bullet.end);
			}
		}
		// every bullet line starts with a space
		bulletSpans = SpanUtils.findSpans(buffer, new Class[] { BulletSpan.class });
		Collections.sort(bulletSpans, comparator);
		// offset counts spaces inserted so far, since each insert shifts later bullets right.
		// Bullets at 0 and 5 without spaces get inserts at 0 and 6.
		int offset = 0;
		for (SpanRange bullet : bulletSpans) {
			int pos = bullet.start + offset;
			if (pos < buffer.length() && buffer.charAt(pos) == ' ') {
				continue;
			}

			buf.insertAt(pos, " ");
			offset++;
		}

		// empty bullet lines end the list
		List<Line> lines = linesOf(buffer);
		for (int i = 0; i < lines.size(); i++) {
			Line prevLine = i == 0 ? null : lines.get(i - 1);
			Line l = lines.get(i);
			if (!isEmptyBulletLine(buffer, l))
				continue;
			// An empty bullet line is cleared when it is first or follows an unbulleted line. It
			// is also cleared when the line before is an empty bullet too, and then both go. An
			// empty bullet after a bulleted line with text stays. Clearing only swaps spans, so
			// the line list stays valid.
			if (prevLine == null)
				clearBullet(buffer, l);
			else if (lineHasBullet(buffer, prevLine)) {
				if (isEmptyBulletLine(buffer, prevLine)) {
					clearBullet(buffer, prevLine);
					clearBullet(buffer, l);
				}
			} else {
				clearBullet(buffer, l);
			}
		}
		// drop the leading space of lines whose bullet was cleared
		List<SpanRange> markerSpans = SpanUtils.findSpans(buffer, new Class[] { BulletMarker.class });
		Collections.sort(markerSpans, comparator);
		offset = 0;
		for (SpanRange marker : markerSpans) {
			// Text is deleted only here, after all line checks. offset drops by one per removed
			// space so later marker starts still line up.
			int pos = marker.start + offset;
			if (buffer.charAt(pos) == ' ') {

				buf.removeRange(pos, pos + 1);
				offset--;
			}
		}

	}

	private static List<Line> linesOf(Spannable spannable) {
		List<Integer> breaks = CommonHelpers.newArrayList();
		breaks.add(Integer.valueOf(-1));
		for (int pos = indexOfChar(spannable, '\n', 0); pos != -1; pos = indexOfChar(spannable, '\n', pos + 1)) {
			breaks.add(Integer.valueOf(pos));
		}
		breaks.add(Integer.valueOf(spannable.length()));
		List<Line> lines = CommonHelpers.newArrayList();
		for (int i = 0; i < breaks.size() - 1; i++) {
			Line line = new Line();
			line.start = breaks.get(i).intValue() + 1;
			line.end = breaks.get(i + 1).intValue();
			lines.add(line);
		}
		return lines;
	}

	/**
	 * True only when some bullet covers the whole line from start to end.
	 */
	private static boolean lineHasBullet(Spannable buffer, Line line) {
		for (BulletSpan span : buffer.getSpans(line.start, line.end, BulletSpan.class)) {
			if (line.start >= buffer.getSpanStart(span) && line.end <= buffer.getSpanEnd(span))
				return true;
		}

		return false;
	}

	/**
	 * A bulleted line counts as empty when it holds nothing or only its leading space.
	 */
	private static boolean isEmptyBulletLine(Spannable buffer, Line line) {
		if (line.length() == 1)
			return buffer.charAt(line.start) == ' ' && lineHasBullet(buffer, line);
		if (line.length() == 0)
			return lineHasBullet(buffer, line);
		else
			return false;
	}

	/**
	 * Swaps the line's bullet for a BulletMarker over the same range, which the last pass of
	 * formatBullets uses to find spaces to delete.
	 */
	private static void clearBullet(Spannable buffer, Line line) {
		BulletSpan span = bulletSpanAt(buffer, line.start);
		if (span != null) {
			buffer.removeSpan(span);
			Object marker = new BulletMarker();
			SpanUtils.setSpan(buffer, marker, line.start, line.end, 33);
		}
	}

	// keeps the caret from landing before a bullet's leading space
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		// Acts only when selEnd is the start of a bullet line whose first character is a space. A
		// caret moves one past the space, and a range gets its end extended by one.
		Character charAt = charAtOrNull(selEnd);
		if (charAt != null && charAt.charValue() == ' ') {
			int start = lineStartOf(selEnd);
			int end = lineEndOf(selEnd);
			if (selEnd == start && findSpanExact(start, end, BulletSpan.class) != null)
				if (selStart != selEnd) {
					if (start == selEnd)
						setSelectionClamped(getEditable(), selStart, selEnd + 1);
					else
						setSelectionClamped(getEditable(), selStart + 1, selEnd);
				} else {
					setSelectionClamped(getEditable(), selStart + 1, selEnd + 1);
				}
		}
	}

	/**
	 * Clamps start at 0 and end at the text length before setting the selection.
	 */
	private void setSelectionClamped(Spannable spanText, int selStart, int selEnd) {
		Selection.setSelection(spanText, selStart >= 0 ? selStart : 0, selEnd <= spanText.length()? selEnd : spanText.length());
	}

	/**
	 * The text being watched; every edit this class makes goes through it.
	 */
	private TextBuffer buffer;
	/**
	 * Newline offsets queued by beforeTextChanged and deleted in afterTextChanged.
	 */
	private List<Integer> pendingOffsets;
	/**
	 * True while this class edits the text, so its callbacks return early; each setter resets it
	 * in a finally block.
	 */
	private boolean updating = false;
	private boolean needsSpaceFix;
	/**
	 * Set by onTextChanged and requestRefresh, and consumed by flushPending.
	 */
	private boolean needsRefresh;
	/**
	 * Passed as the subscriber when registering on the controller's change event.
	 */
	private EventBus2 subscriber;

	public BulletListWatcher(TextBuffer buffer) {
		pendingOffsets = CommonHelpers.newArrayList();
		subscriber = new EventBus2();
		this.buffer = buffer;
	}

	/**
	 * Marks a line whose bullet was cleared, so its leading space can be removed once line
	 * scanning is done.
	 */
	private static class BulletMarker {
	}

	/**
	 * A line's range, newline excluded.
	 */
	private static class Line {

		int start;
		int end;

		public int length() {
			return end - start;
		}
	}
}
