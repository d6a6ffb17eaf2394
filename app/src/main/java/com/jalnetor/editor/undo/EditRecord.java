/*
 * One text replacement to apply on undo or redo: put text over start..end, then apply any
 * children, and optionally restore the saved line spans.
 */
package com.jalnetor.editor.undo;

import com.jalnetor.commons.spans.SpanRange;

import java.util.List;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

public class EditRecord {
	public int start, end;
	public CharSequence text;
	public List<EditRecord> children;
	public List<SpanRange> spans;

	public void addChild(EditRecord child) {
		if (children == null)
			children = newArrayList();
		children.add(child);
	}
}
