/*
 * Holds one SpanToggle per formatting kind. Each toggle pairs a factory for a new span with a test
 * that says whether an existing span counts as that format. SpanUtils calls matches with a span
 * and its flags while collecting or removing spans in a range. Every matches first rejects spans
 * whose flags carry the clearing bit, then checks the span's type; bold and italic check style
 * bits instead. The color and typeface toggles can only match, because their create throws.
 */
package com.jalnetor.editor.spans;

import android.graphics.Typeface;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

public class SpanStyles {
	/**
	 * Bold and italic test style bits rather than equality. A BOLD_ITALIC span (style 3) matches
	 * both, since 3 & BOLD (1) and 3 & ITALIC (2) are both nonzero.
	 */
	public static final SpanToggle bold = new SpanToggle() {
		@Override
		public Object create() {
			return SpanUtils.createStyleSpan(Typeface.BOLD);
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return SpanUtils.matchesStyleFlags(span, Typeface.BOLD);
		}
	};

	public static final SpanToggle italic = new SpanToggle() {
		@Override
		public Object create() {
			return SpanUtils.createStyleSpan(Typeface.ITALIC);
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return SpanUtils.matchesStyleFlags(span, Typeface.ITALIC);
		}
	};

	public static final SpanToggle underline = new SpanToggle() {
		@Override
		public Object create() {
			return new UnderlineSpan();
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof UnderlineSpan;
		}
	};

	public static final SpanToggle strikethrough = new SpanToggle() {
		@Override
		public Object create() {
			return new StrikethroughSpan();
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof StrikethroughSpan;
		}
	};

	public static final SpanToggle foregroundColor = new SpanToggle() {
		// This toggle has no color to build from, so callers may use it only for matching and
		// removal; the same holds for the background color and typeface toggles below.
		@Override
		public Object create() {
			throw new RuntimeException("Not supported.");
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof ForegroundColorSpan;
		}
	};

	public static final SpanToggle backgroundColor = new SpanToggle() {
		@Override
		public Object create() {
			throw new RuntimeException("Not supported.");
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof BackgroundColorSpan;
		}
	};

	public static final SpanToggle typeface = new SpanToggle() {
		@Override
		public Object create() {
			throw new RuntimeException("Not supported.");
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof TypefaceSpan;
		}
	};

	public static final SpanToggle subscript = new SpanToggle() {
		@Override
		public Object create() {
			return new SubscriptSpan();
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof SubscriptSpan;
		}
	};

	public static final SpanToggle superscript = new SpanToggle() {
		@Override
		public Object create() {
			return new SuperscriptSpan();
		}

		@Override
		public boolean matches(Object span, int flags) {
			if (isClearing(flags))
				return false;
			return span instanceof SuperscriptSpan;
		}
	};

	/**
	 * Tests bit 0x100 of a span's flags; SpanUtils.isClearing applies the same test.
	 */
	protected static boolean isClearing(int flags) {
		return (flags & 0x100) != 0;
	}

}
