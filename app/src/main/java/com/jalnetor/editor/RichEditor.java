/*
 * Each toolbar button gets its click handler from init, which must run first because it sets the
 * activity, the field and the undo-wrapped editor that the handlers read. Handlers read the
 * field's current selection through selectionStart and selectionEnd, which put its two ends in
 * order. The size, colour and highlight grids reuse FontSizeDialog and apply their choice from a
 * dismiss listener. Each grid has a SelectionModel on this object, so a grid frames its last pick
 * when it opens again. Styles and picks are set as spans straight on the field's Editable, and
 * pictures go in as one-character ImageSpans.
 */
package com.jalnetor.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import com.jalnetor.FragmentWrapper;
import com.jalnetor.LayoutResources;
import com.jalnetor.StringResources;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.colorpicker.ColorPalettes;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.editor.spans.SpanStyles;
import com.jalnetor.editor.spans.SpanToggle;
import com.jalnetor.editor.spans.SpanUtils;
import com.jalnetor.editor.undo.UndoManager;
import com.elmelia.helpers.AppHelper;
import com.elmelia.links.LinkUtils;

import java.util.List;

/**
 * The rich editor: binds a formatting toolbar to an edit field. A style button turns its style on
 * over the selection, or off where the selection already has it; size, colour, highlight and
 * smileys are picked from grids, the font from a list, a picture from the device's picker, and a
 * link in the link dialog. The field keeps an undo history.
 */
public class RichEditor {
	/**
	 * Editor.wrap uses this as the capacity of both the undo stack and the redo stack.
	 */
	private static final int HISTORY_SIZE = 50;

	/**
	 * Clear formatting removes matches of all these toggles in one call; typeface has no button of
	 * its own here, so it is listed to catch spans set by pickFont.
	 */
	private static final SpanToggle[] STYLES = { SpanStyles.bold, SpanStyles.italic, SpanStyles.underline,
			SpanStyles.strikethrough, SpanStyles.subscript, SpanStyles.superscript, SpanStyles.typeface };

	private Activity activity;
	private MyEditText editText;
	private Editor editor;
	/**
	 * The sizes', colours' and highlights' grids frame their last pick when opened again, as each smileys set does.
	 */
	private final SelectionModel sizePick = new SelectionModel();
	/**
	 * The text-colour and highlight grids keep separate models, so each one remembers its own
	 * pick.
	 */
	private final SelectionModel colorPick = new SelectionModel();
	private final SelectionModel highlightPick = new SelectionModel();

	public void init(Activity activity, MyEditText editText, EditorToolbar toolbar) {
		this.activity = activity;
		this.editText = editText;
		// Done before binding, so that getUndoManager and the handlers never see a null editor.
		editor = Editor.wrap(editText, HISTORY_SIZE);

		bindStyle(toolbar.bold, SpanStyles.bold);
		bindStyle(toolbar.italic, SpanStyles.italic);
		bindStyle(toolbar.underline, SpanStyles.underline);
		bindStyle(toolbar.strikethrough, SpanStyles.strikethrough);
		bindStyle(toolbar.subscript, SpanStyles.subscript);
		bindStyle(toolbar.superscript, SpanStyles.superscript);
		bind(toolbar.font, new Runnable() {
			@Override
			public void run() {
				pickFont();
			}
		});

		// BulletSpan and ImageSpan are in neither removal list, so bullets and pictures survive
		// clear formatting.
		bind(toolbar.clearFormatting, new Runnable() {
			@Override
			public void run() {
				SpanUtils.removeMatching(getText(), selectionStart(), selectionEnd(), STYLES);
				SpanUtils.removeSpansOfClasses(getText(), selectionStart(), selectionEnd(), AbsoluteSizeSpan.class,
						ForegroundColorSpan.class, BackgroundColorSpan.class);
			}
		});
		bind(toolbar.bullets, new Runnable() {
			@Override
			public void run() {
				toggleBullets();
			}
		});
		bind(toolbar.size, new Runnable() {
			@Override
			public void run() {
				pickSize();
			}
		});
		bind(toolbar.color, new Runnable() {
			@Override
			public void run() {
				pickColor(false);
			}
		});
		bind(toolbar.highlight, new Runnable() {
			@Override
			public void run() {
				pickColor(true);
			}
		});
		bind(toolbar.smile, new Runnable() {
			@Override
			public void run() {
				pickSmile();
			}
		});
		bind(toolbar.image, new Runnable() {
			@Override
			public void run() {
				pickImage();
			}
		});
		bind(toolbar.addLink, new Runnable() {
			@Override
			public void run() {
				LinkUtils.insertLink(activity, getText());
			}
		});
	}

	/**
	 * The field's undo history (the compose screen's undo and redo buttons).
	 */
	public UndoManager getUndoManager() {
		return editor.getUndoManager();
	}

	/**
	 * The colour the field's text is shown in; 0 keeps the field's own.
	 */
	public void setDefaultColor(int color) {
		if (color != 0) {
			editText.setTextColor(color);
		}
	}

	private void bindStyle(View button, final SpanToggle style) {
		bind(button, new Runnable() {
			@Override
			public void run() {
				toggle(style);
			}
		});
	}

	private void bind(View button, final Runnable action) {
		// findViewById gives null for a button the toolbar lacks; such buttons are skipped instead
		// of throwing.
		if (button == null) {
			return;
		}
		// Replaces any click listener the button already had.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.run();
			}
		});
	}

	private Editable getText() {
		return editText.getText();
	}

	private int selectionStart() {
		// A selection can be made backwards, so min and max give the ordered range. With no
		// selection both ends are -1, and this returns -1.
		return Math.min(Selection.getSelectionStart(getText()), Selection.getSelectionEnd(getText()));
	}

	private int selectionEnd() {
		return Math.max(Selection.getSelectionStart(getText()), Selection.getSelectionEnd(getText()));
	}

	private void toggle(SpanToggle style) {
		int start = selectionStart();
		int end = selectionEnd();
		// With no selection (-1) or only a caret there is nothing to cover, so the toggle does
		// nothing.
		if (start < 0 || start == end) {
			return;
		}
		// When hasSpanMatching reports the style in the range, the toggle removes it; otherwise
		// one new span covers start..end.
		if (SpanUtils.hasSpanMatching(getText(), start, end, style)) {
			SpanUtils.removeMatching(getText(), start, end, style);
		} else {
			// With EXCLUSIVE_INCLUSIVE, text typed at the span's end grows the span, but text
			// typed at its start does not.
			getText().setSpan(style.create(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * The lines holding the selection get a bullet each, or lose theirs when the first has one.
	 */
	private void toggleBullets() {
		Editable text = getText();
		int start = selectionStart();
		if (start < 0) {
			return;
		}
		// Walks back to just after the previous newline. For example, in "ab\ncd" with the caret
		// at 4, lineStart becomes 3.
		int lineStart = start;
		while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') {
			lineStart--;
		}
		// end is the newline closing the selection's last line, or the text length when that line
		// is the last one.
		int end = LineUtils.lineEndOf(text, selectionEnd());
		BulletSpan[] bullets = text.getSpans(lineStart, end, BulletSpan.class);
		// A bullet anywhere in these lines turns this click into removal: every bullet found is
		// removed and none are added.
		if (bullets.length > 0) {
			for (BulletSpan bullet : bullets) {
				text.removeSpan(bullet);
			}
			return;
		}
		int from = lineStart;
		// One span per line. For "ab\ncd" with lineStart 0 and end 5, the spans are 0..2 and 3..5,
		// then from becomes 6 and the loop stops. For empty text, one empty span at 0..0 is set.
		while (from <= end) {
			int to = LineUtils.lineEndOf(text, from);
			text.setSpan(new BulletSpan(), from, to, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			from = to + 1;
		}
	}

	private void pickSize() {
		// The adapter and the dialog share sizePick, so the grid shows the previous pick and
		// records the new one.
		final FontSizeDialog dialog = new FontSizeDialog(activity, LayoutResources.editor_font_size_grid,
				new FontSizeAdapter(activity, sizePick));
		dialog.setSelectionListener(sizePick);
		showThen(dialog, new Runnable() {
			@Override
			public void run() {
				// This runs on every dismiss; a null item means nothing was picked, and the text
				// stays as it was.
				FontSizeItem item = (FontSizeItem) dialog.getSelectedItem();
				if (item != null) {
					// The true flag makes the size density-independent pixels rather than raw
					// pixels.
					apply(new AbsoluteSizeSpan(item.size, true));
				}
			}
		});
	}

	private void pickColor(final boolean highlight) {
		ColorSet colors = new ColorSet();
		// Only the first palette that createPalettes returns is offered.
		List<Integer> palette = ColorPalettes.createPalettes().get(0);
		colors.colors = new int[palette.size()];
		for (int i = 0; i < colors.colors.length; i++) {
			// OR-ing in full alpha makes each colour opaque; for example 0x336699 becomes
			// 0xff336699.
			colors.colors[i] = 0xff000000 | palette.get(i);
		}
		SelectionModel pick = highlight ? highlightPick : colorPick;
		// The same dialog class with a colour layout and adapter, so its selected item is an
		// Integer here.
		final FontSizeDialog dialog = new FontSizeDialog(activity, LayoutResources.editor_colors_grid,
				new ColorGridAdapter(activity, colors, pick));
		dialog.setSelectionListener(pick);
		showThen(dialog, new Runnable() {
			@Override
			public void run() {
				Integer color = (Integer) dialog.getSelectedItem();
				if (color != null) {
					apply(highlight ? new BackgroundColorSpan(color) : new ForegroundColorSpan(color));
				}
			}
		});
	}

	/**
	 * The font's face (the typeface toggle only recognises it, as the colour toggles do theirs).
	 */
	private void pickFont() {
		// Generic family names that TypefaceSpan takes as they are.
		final String[] faces = { "sans-serif", "serif", "monospace" };
		new AlertDialog.Builder(activity).setTitle(StringResources.typeface).setItems(faces, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				apply(new TypefaceSpan(faces[which]));
			}
		}).show();
	}

	private void pickSmile() {
		final SmileDialog dialog = new SmileDialog(activity, new SmileAdapter(activity));
		showThen(dialog, new Runnable() {
			@Override
			public void run() {
				SmileItem smile = (SmileItem) dialog.getSelectedItem();
				// Read after the dialog closes, so the picture goes at the cursor as it is then.
				int at = selectionStart();
				if (smile == null || at < 0) {
					return;
				}
				// the picture's resource is its source (android.resource://), which the sent message embeds
				int id = smile.resourceId != 0 ? smile.resourceId : smile.fallbackResourceId;
				Drawable picture = activity.getResources().getDrawable(id);
				// Bounds at the drawable's intrinsic size, as ImageLoader sets them, so the span
				// draws it at its own size.
				picture.setBounds(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
				insertImage(at, picture, ResourceUtils.getResourceUri(activity.getResources(), id).toString());
			}
		});
	}

	/**
	 * A picture picked from the device (the link dialog's picker and request code) goes in at the
	 * cursor, its copy (file://) its source, which the sent message embeds as the smileys'.
	 */
	private void pickImage() {
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		((UiHost) activity).startActivityForResult(picker, 41, new ActivityResultListener() {
			@Override
			public void onResult(int requestCode, int resultCode, Intent data) {
				// A null uri, or a field without a selection, ends the handler with the text
				// unchanged.
				Uri uri = FragmentWrapper.getResultUri(resultCode, data);
				int at = selectionStart();
				if (uri == null || at < 0) {
					return;
				}
				// The picked content is copied first, and the copy's URI serves both to load the
				// drawable and as the span's source.
				String source = AppHelper.copyToTempUri(uri).toString();
				insertImage(at, ImageLoader.loadDrawable(source), source);
			}
		});
	}

	private void insertImage(int at, Drawable picture, String source) {
		// The range from at to the current selection end becomes a single space, which the span
		// then covers; for example, selection 4..9 leaves one character at 4.
		getText().replace(at, selectionEnd(), " ");
		// With EXCLUSIVE_EXCLUSIVE, text typed next to the picture never widens its span.
		getText().setSpan(new ImageSpan(picture, source), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void apply(Object span) {
		int start = selectionStart();
		int end = selectionEnd();
		// A non-empty selection is needed; with only a caret, the picked span is dropped.
		if (start >= 0 && start < end) {
			getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	private void showThen(Dialog dialog, final Runnable onPicked) {
		// Replaces any earlier dismiss listener. onPicked runs however the dialog closes, so it
		// must handle the case where nothing was picked.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				onPicked.run();
			}
		});
		dialog.show();
	}
}
