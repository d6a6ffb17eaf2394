package com.elmelia;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * A screen as a device shows it (tests under @GraphicsMode(NATIVE), qualifiers "w360dp-h640dp"): the
 * window drawn, a view's place on it, a tap sent to the window at that place, and text contrast.
 */
public final class Screens {

	private Screens() {
	}

	/** Draws the window that holds the view, as a device draws a frame; a view that throws while drawn fails. */
	public static Bitmap draw(View inWindow) {
		View root = inWindow.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap draw(Dialog dialog) {
		return draw(dialog.getWindow().getDecorView());
	}

	/** The view is laid out with a size and wholly inside its window, where a finger reaches it. */
	public static void assertShown(String what, View view) {
		Rect visible = new Rect();
		assertTrue(what + " is shown (" + view.getWidth() + "x" + view.getHeight() + ")",
				view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(visible)
						&& visible.width() == view.getWidth() && visible.height() == view.getHeight());
	}

	/** Taps the middle of the view as a finger does: the touch goes to its window, which hands it to what lies there. */
	public static void tap(View view) {
		assertShown("tapped view", view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(press);
		MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(release);
		press.recycle();
		release.recycle();
		ShadowLooper.idleMainLooper();
	}

	/** WCAG's contrast ratio of two opaque colours (1 to 21); 4.5 reads as body text. */
	public static double contrast(int foreground, int background) {
		double a = luminance(foreground) + 0.05;
		double b = luminance(background) + 0.05;
		return Math.max(a, b) / Math.min(a, b);
	}

	/** The colour the drawn window shows at (dx, dy) inside the view: its background where no text lies. */
	public static int colourAt(Bitmap window, View view, int dx, int dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return window.getPixel(at[0] + dx, at[1] + dy);
	}

	private static double luminance(int colour) {
		double[] c = {Color.red(colour) / 255.0, Color.green(colour) / 255.0, Color.blue(colour) / 255.0};
		for (int i = 0; i < 3; i++) {
			c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
		}
		return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
	}
}
