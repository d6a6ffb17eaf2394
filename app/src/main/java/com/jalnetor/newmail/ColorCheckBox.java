/*
 * Draws a check box by hand instead of through CheckBox's own drawing. When checked, it stretches
 * a theme-chosen check drawable over the whole view; when unchecked, it paints a small filled
 * square in the middle of the view. init runs in every constructor and picks the drawable and the
 * default unchecked color from ThemeManager. The color setters only change paints.
 */
package com.jalnetor.newmail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.jalnetor.commons.utils.TextSizes;
import com.elmelia.DrawableIds;
import com.elmelia.ThemeManager;

public class ColorCheckBox extends CheckBox {

	private Paint uncheckedPaint;
	private Paint checkedPaint;

	private Drawable checkDrawable;

	private Paint shadowPaint;
	private int defaultUncheckedColor;

	public ColorCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public ColorCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public ColorCheckBox(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		checkedPaint = new Paint();
		checkedPaint.setColor(HOLO_BLUE);

		// A dark theme loads btn_check_on_holo_light with a light gray default; otherwise it loads
		// the dark drawable with a dark gray default.
		if (ThemeManager.isDarkTheme()) {
			checkDrawable = context.getResources().getDrawable(
					DrawableIds.btn_check_on_holo_light);
			checkDrawable.setLevel(1);

			defaultUncheckedColor = 0xFFBCBCBC;
		} else {
			checkDrawable = context.getResources().getDrawable(
					DrawableIds.btn_check_on_holo_dark);
			checkDrawable.setLevel(1);

			defaultUncheckedColor = 0xFF444444;
		}

		uncheckedPaint = new Paint();
		uncheckedPaint.setColor(defaultUncheckedColor);

		shadowPaint = new Paint();
		shadowPaint.setColor(0x330099CC);
	}

	public void setUncheckedColor(int color) {
		// Zero acts as a reset to the theme default, so fully transparent black can never be set
		// as the unchecked color.
		if (color != 0) {
			uncheckedPaint.setColor(color);
		} else {
			uncheckedPaint.setColor(defaultUncheckedColor);
		}
	}

	public void setCheckedColor(int color) {
		checkedPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw is not called, so only the square or the drawable appears. For example, if
		// dipToPx(12) gives 24 px on a 48x40 view, the margins are 12 and 8 and the square spans
		// (12,8) to (36,32).
		int fullCheckSize = TextSizes.dipToPx(12);
		int targetWidth = getWidth();
		int targetHeight = getHeight();

		int marginX = (targetWidth - fullCheckSize) / 2;
		int marginY = (targetHeight - fullCheckSize) / 2;

		RectF r = new RectF();
		r.left = marginX;
		r.right = marginX + fullCheckSize;

		r.top = marginY;
		r.bottom = marginY + fullCheckSize;

		if (isChecked()) {
			checkDrawable.setBounds(0, 0, targetWidth, targetHeight);
			checkDrawable.draw(canvas);
		} else {
			canvas.drawRect(r, uncheckedPaint);
		}
	}

	public static final int HOLO_BLUE = 0xFF0099CC;

	@Override
	public int getBaseline() {
		return TextSizes.dipToPx(17);
	}

}
