/*
 * Builds, edits, inserts and removes an email signature inside the compose body. An
 * ItemClickHandler span marks the signature region, and most lookups find it with
 * SpanUtils.findSpanRange. Clicking a handler from createSignatureClickListener runs
 * applySignatureEdit, which opens SignatureEditorDialog and writes the result back through
 * replaceSignature. Raw-text signatures appear in the body as placeholder text overlaid by a drawn
 * label box. removeSignature swaps the region for the {{elmelia.signature}} token, and
 * insertSignature or addSignaturePlaceholder later put a handler span back over that token.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.listing.ChoiceItem;
import com.elmelia.listing.ItemClickHandler;
import com.elmelia.preferences.Preferences;

public class SignatureEditor {
	/**
	 * Fallback HTML so that a null or empty signature still converts to a visible character for
	 * spans to cover.
	 */
	private static final String NBSP_HTML = "&nbsp;";

	/**
	 * Converts signature HTML to a mutable Spannable, retrying with the fallback when the HTML
	 * converts to nothing.
	 */
	private static Spannable toSpannable(String s, EditText editor, Object handler) {
		s = s != null ? s : NBSP_HTML;
		Spanned signatureSpanned = HtmlUtils.toSpannable(s, editor);

		if (signatureSpanned.length() == 0) {
			signatureSpanned = HtmlUtils.toSpannable(NBSP_HTML, editor);
		}

		SpannableString c = new SpannableString(signatureSpanned);
		return c;
	}

	/**
	 * Makes a grey box drawable sized to the signature label plus padding on each side, wrapped in
	 * a ResourceImageSpan that is drawn over the raw-text placeholder.
	 */
	private static ResourceImageSpan createPlaceholderSpan(TextView target) {
		/**
		 * Copy paint from view.
		 */
		TextPaint srcPaint = target.getPaint();

		/**
		 * Create custom paint for our span.
		 */
		final TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		// Only the text size comes from the view; color and anti-aliasing are set here.
		paint.setTextSize(srcPaint.getTextSize());
		paint.setColor(0xff202020);

		final Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		final String label = Strings.getSignatureLabel();
		final int padding = AppHelper.spanPadding;
		final float fontWidth = paint.measureText(label) + padding * 2;
		// The box height runs from the font top to its bottom, plus padding above and below.
		final float fontHeight = fontMetrics.bottom - fontMetrics.top + padding * 2;
		final float baseline = padding;

		Shape shape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint shapePaint) {

				RectF r = new RectF(0, 0, getWidth(), getHeight());
				shapePaint.setColor(0xffc0c0c0);
				canvas.drawRect(r, shapePaint);

				{
					// Logs the canvas clip bounds on each draw; this does not change what is
					// drawn.
					Rect clipBounds = canvas.getClipBounds();
					Track.me("Bug", "canvas.clipBounds / %s, %s, %s, %s", clipBounds.left, clipBounds.top,
							clipBounds.right, clipBounds.bottom);
				}

				// fontMetrics.top is negative, so baseline minus top places the text top padding
				// pixels below the box top; for example, padding 4 and top -20 give y 24.
				canvas.drawText(label, padding, baseline - fontMetrics.top, paint);
			}
		};

		ShapeDrawable placeHolderDrawable = new ShapeDrawable(shape);
		// The float sizes are truncated to whole pixels for the bounds.
		placeHolderDrawable.setBounds(0, 0, (int) fontWidth, (int) fontHeight);
		ResourceImageSpan span = new ResourceImageSpan(placeHolderDrawable);
		return span;
	}

	/**
	 * Reads the account's stored signature HTML and raw-mode flag into a ChoiceItem. When the
	 * stored text is missing or empty, the global default is used and raw mode is turned off.
	 */
	public static ChoiceItem loadSignature(String account) {
		ChoiceItem e = new ChoiceItem();

		AccountSignatureRow r = AppHelper.getAppDatabase().findSignatureRow(account);
		if (r != null) {
			e.label = r.signatureHtml;
			e.selected = r.isRawTextMode;
		}

		if (CommonHelpers.isNullOrEmptyString(e.label)) {
			e.label = Preferences.getInstance().defaultSignature;
			e.selected = false;
		}

		return e;
	}

	/**
	 * Returns the handler span found in the text, or null when there is none or the text is null.
	 */
	public static ItemClickHandler findSignatureSpan(Editable source) {
		if (source == null) {
			return null;
		}

		SpanRange sr = SpanUtils.findSpanRange(source, ItemClickHandler.class);
		ItemClickHandler prevHandler = sr != null ? (ItemClickHandler) sr.span : null;
		return prevHandler;
	}

	public static ItemClickHandler findSignatureSpan(EditText editText) {
		return findSignatureSpan(editText.getEditableText());
	}

	/**
	 * Uses the stored HTML without looking at the raw-mode flag, or else the global default,
	 * falling back to a non-breaking space. The result carries a click span over the whole
	 * signature.
	 */
	public static CharSequence buildSignatureText(Activity activity, EditText editor, String account) {
		CharSequence s;

		String sig = null;

		AccountSignatureRow r = AppHelper.getAppDatabase().findSignatureRow(account);
		if (r != null) {
			sig = r.signatureHtml;
		}
		if (StringUtils.isNullOrEmpty(sig)) {
			sig = Preferences.getInstance().defaultSignature;
		}

		{
			sig = StringUtils.isNullOrEmpty(sig) ? NBSP_HTML : sig;
			s = makeSignatureSpannable(account, activity, editor, sig);
		}

		return s;
	}

	/**
	 * Returns only the part of the text covered by the handler span, or null when there is none.
	 */
	public static CharSequence extractSignatureText(Spanned signatureText) {
		SpanRange range = SpanUtils.findSpanRange(signatureText, ItemClickHandler.class);

		if (range == null) {
			return null;
		}

		CharSequence signatureOnly = signatureText.subSequence(range.start, range.end);
		return signatureOnly;
	}

	/**
	 * In raw mode the body gets fixed placeholder text carrying both the handler and a label box
	 * span, while the real text stays in sig.label. Otherwise the HTML label is converted and the
	 * handler covers all of it.
	 */
	public static CharSequence buildSignatureSpannable(ChoiceItem sig, EditText editor, Object handler) {
		CharSequence s;

		if (sig.selected) {
			String appliedSignature = "{raw-signature-placeholder}";
			SpannableString spannable = new SpannableString(appliedSignature);
			SpanUtils.applySpan(spannable, handler, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ResourceImageSpan span = createPlaceholderSpan((TextView) editor);
			SpanUtils.applySpan(spannable, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			s = spannable;
		} else {
			final Spannable spannable = toSpannable(sig.label, editor, handler);
			SpanUtils.applySpan(spannable, handler, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (sig.selected) {
				/**
				 * Make span for whole signature.
				 */
				ResourceImageSpan span = createPlaceholderSpan((TextView) editor);
				SpanUtils.applySpan(spannable, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			s = spannable;

		}

		return s;
	}

	/**
	 * Returns a new builder holding the body, a blank line and the signature. A blank signature
	 * adds nothing, and a null body starts empty.
	 */
	public static CharSequence appendSignature(CharSequence body, CharSequence signatureSpannable,
			int existingSignatureId) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		if (body != null) {
			builder.append(body);
		}

		appendText(builder, signatureSpannable);

		return builder;
	}

	/**
	 * Converts the HTML to spanned text and covers all of it with a new click handler bound to
	 * this account, activity and editor.
	 */
	public static CharSequence makeSignatureSpannable(String account, Activity activity, EditText editor, String s) {
		s = s != null ? s : NBSP_HTML;
		Spanned signatureSpanned = HtmlUtils.toSpannable(s, editor);

		if (signatureSpanned.length() == 0) {
			signatureSpanned = HtmlUtils.toSpannable(NBSP_HTML, editor);
		}

		CharSequence signature;

		try {
			SpannableString completeSignature = new SpannableString(signatureSpanned);

			SpanUtils.applySpanRange(completeSignature,
					createSignatureClickListener(account, activity, editor), 0, completeSignature.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			signature = completeSignature;
			return signature;
		} catch (RuntimeException e) {
			// Fall back to the plain signature text when spans are stubbed out.
			if (e.getMessage().equals("Stub!")) {
				Track.it(e);
			} else {
				throw e;
			}
		}
		signature = s;

		return signature;
	}

	/**
	 * Without a signature span, the text is appended after a blank line. With one, the old range
	 * is cleared and the new text inserted at the same start, which is why a null replacement is
	 * rejected there.
	 */
	public static void replaceSignature(Editable editor, CharSequence signatureText) {
		SpanRange sr = SpanUtils.findSpanRange(editor, ItemClickHandler.class);
		if (sr == null) {
			appendText(editor, signatureText);
		} else {
			if (signatureText == null) {
				throw new InvalidArgumentException("Can't be null");
			}
			// Deleting before inserting keeps the start offset valid for the insert.
			editor.replace(sr.start, sr.end, "");
			editor.insert(sr.start, signatureText);
		}
	}

	/**
	 * Attaches a working click handler over the first {{elmelia.signature}} token in the body, if
	 * there is one; later tokens stay plain.
	 */
	public static void insertSignature(final String account, final Activity activity, EditText messageText) {
		if (messageText != null) {
			Editable body = messageText.getText();
			int start = CommonHelpers.stringOf(body).indexOf("{{elmelia.signature}}");
			if (start != -1) {
				ItemClickHandler clickListener = createSignatureClickListener(account, activity, messageText);
				SpanUtils.applySpanRange(body, clickListener, start, start + "{{elmelia.signature}}".length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Prompts user to edit signature and changes signature.
	 */
	protected static void applySignatureEdit(String account, Activity activity, final EditText messageText,
			final ItemClickHandler handler) {
		// The ChoiceItem belongs to the handler, so edits persist between clicks on the same
		// signature.
		final ChoiceItem item = handler.item;
		final Editable editor = messageText.getText();

		SignatureEditorDialog sig = new SignatureEditorDialog() {

			@Override
			protected void onSave(CharSequence signatureText, boolean isRawTextMode) {

				// Raw mode stores plain text; otherwise the edited spans are stored back as HTML.
				item.selected = isRawTextMode;
				if (isRawTextMode) {
					item.label = CommonHelpers.stringOf(signatureText);
				} else {
					item.label = HtmlUtils.toHtml((Spannable) signatureText, messageText);
				}

				final CharSequence s;
				// The same handler is reused, so later clicks still reach this item.
				s = buildSignatureSpannable(item, messageText, handler);

				/**
				 * Replace signature text.
				 */
				replaceSignature(editor, s);

			}
		};

		// Text currently covered by the handler span; the handler is then removed from that text
		// before it is passed to the dialog.
		CharSequence currentSignature = AppHelper.getSpannedText(editor, handler);

		Spannable spannable = (Spannable) currentSignature;
		spannable.removeSpan(handler);

		// In raw mode the body shows only placeholder text, so the dialog gets the stored label
		// instead.
		if (item.selected) {
			sig.show(account, activity, item.label, item.selected);
		} else {
			sig.show(account, activity, currentSignature, false);
		}
	}

	/**
	 * Returns the signature text and leaves the {{elmelia.signature}} token in its place, clearing
	 * image spans over the token. When no signature span exists, it returns null and changes
	 * nothing.
	 */
	public static Spanned removeSignature(Editable bodyEditor) {
		Spanned original;

		SpanRange sr = SpanUtils.findSpanRange(bodyEditor, ItemClickHandler.class);
		if (sr == null) {
			original = null;
		} else {
			original = (Spanned) bodyEditor.subSequence(sr.start, sr.end);

			bodyEditor.replace(sr.start, sr.end, "{{elmelia.signature}}");

			com.jalnetor.editor.spans.SpanUtils.removeSpansOfClasses(bodyEditor, sr.start, sr.start + "{{elmelia.signature}}".length(),
					new Class[] { ImageSpan.class });
		}

		return original;
	}

	/**
	 * The handler passes itself to applySignatureEdit, which reads its ChoiceItem. A click does
	 * nothing when any captured argument is null.
	 */
	public static ItemClickHandler createSignatureClickListener(final String account, final Activity activity,
			final EditText editor) {
		ItemClickHandler handler = new ItemClickHandler() {
			@Override
			public void onClick(View v) {
				if (account == null || activity == null || editor == null) {
					return;
				}

				applySignatureEdit(account, activity, editor, this);
			}
		};
		return handler;
	}

	/**
	 * Blank signatures are skipped, so no stray blank line is added.
	 */
	private static void appendText(Editable editor, CharSequence signatureText) {
		if (!CommonHelpers.isBlank(signatureText)) {
			editor.append("\n\n");
			editor.append(signatureText);
		}

	}

	/**
	 * Like insertSignature, but uses a plain ItemClickHandler rather than one from
	 * createSignatureClickListener. The span still marks the first token as the signature region
	 * for later findSpanRange lookups.
	 */
	public static void addSignaturePlaceholder(EditText messageText) {
		if (messageText != null) {
			Editable body = messageText.getText();
			int start = CommonHelpers.stringOf(body).indexOf("{{elmelia.signature}}");
			if (start != -1) {
				ItemClickHandler clickListener = new ItemClickHandler();
				SpanUtils.applySpanRange(body, clickListener, start, start + "{{elmelia.signature}}".length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
