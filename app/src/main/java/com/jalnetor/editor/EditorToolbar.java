package com.jalnetor.editor;

import android.app.Dialog;
import android.view.View;

import com.jalnetor.R;

/**
 * The rich editor's toolbar buttons. The compose screen fills the fields itself; the quick response
 * dialogs look them up with bind (init is the same lookup) from the toolbar's root view.
 */
public class EditorToolbar {
	public View root;
	public View bold, italic, underline, strikethrough, font, bullets, superscript, subscript, size, color,
			highlight, smile, image, clearFormatting, addLink;
	/** The toolbar's "more" button, which dialogs hide; extraPanel is the same view. */
	public View extraButton, extraPanel;

	public void bind(Dialog dialog, int rootId) {
		find(dialog.getWindow().getDecorView(), rootId);
	}

	public void init(Dialog dialog, int rootId) {
		bind(dialog, rootId);
	}

	private void find(View parent, int rootId) {
		root = parent.findViewById(rootId);
		bold = parent.findViewById(R.id.bold);
		italic = parent.findViewById(R.id.italic);
		underline = parent.findViewById(R.id.underline);
		strikethrough = parent.findViewById(R.id.strikethrough);
		font = parent.findViewById(R.id.font);
		bullets = parent.findViewById(R.id.bullets);
		superscript = parent.findViewById(R.id.superscript);
		subscript = parent.findViewById(R.id.subscript);
		size = parent.findViewById(R.id.size);
		color = parent.findViewById(R.id.color);
		highlight = parent.findViewById(R.id.highlight);
		smile = parent.findViewById(R.id.smile);
		image = parent.findViewById(R.id.image);
		clearFormatting = parent.findViewById(R.id.clear_formatting);
		addLink = parent.findViewById(R.id.add_link);
		extraButton = parent.findViewById(R.id.more);
		extraPanel = extraButton;
	}
}
