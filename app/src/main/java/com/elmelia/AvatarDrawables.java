/*
 * Builds Android Drawables and custom Shape subclasses for small UI graphics: count badges, dot
 * rows, star rows, discs, arrows, crosshairs, bottom bars and state-dependent backgrounds. Each
 * Shape stores its sizes and colors in its constructor. Its draw() reads the size that
 * ShapeDrawable passes through resize (getWidth/getHeight) or the canvas clip bounds, then paints
 * with shared static helpers such as drawCircle, drawSpokes and fillAndStroke. The point helpers
 * (scalePoints, centerPoints, offsetPoints, polygonPath) change float[][] arrays in place, so
 * callers build a fresh array per draw. The factory methods wrap shapes in ShapeDrawable and
 * combine them in StateListDrawable or LayerDrawable.
 */
package com.elmelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;
import android.util.StateSet;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;

import java.util.List;

public class AvatarDrawables {
	/**
	 * Positions of the x and y values inside the two-element float[] points used by the helpers
	 * below.
	 */
	private static final int INDEX_X = 0;
	private static final int INDEX_Y = 1;

	/**
	 * Paints a filled disc at a fixed center from the constructor, not from the shape's size, and
	 * draws bold text centered in it.
	 */
	public static class LetterBadgeShape extends Shape {
		private int centerX;
		private int centerY;
		private int radius;
		private int fillColor;
		private String text;
		private int textSize;
		private int textColor;

		public LetterBadgeShape(int radius, int centerX, int centerY,
				int fillColor, String text, int textSize, int textColor) {
			super();
			this.radius = radius;
			this.fillColor = fillColor;
			this.text = text;
			this.textSize = textSize;
			this.textColor = textColor;
			this.centerX = centerX;
			this.centerY = centerY;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			int cX = centerX;
			int cY = centerY;

			drawCircle(canvas, cX, cY, radius, fillColor, true);

			float textX = cX;
			float textY = cY;

			// A new TextPaint is built on each draw, and the framework-supplied paint is left
			// untouched.
			TextPaint p = new TextPaint();
			p.setColor(textColor);
			p.setTextSize(textSize);
			p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			p.setTextAlign(Paint.Align.CENTER);
			p.setAntiAlias(true);
			Rect r = new Rect();
			// getTextBounds gives the glyph box of the string, and only its height is used.
			p.getTextBounds(text, 0, CommonHelpers.lengthOf((CharSequence) text), r);
			// drawText places the baseline at y, so the baseline is moved down by half the glyph
			// height to center the text vertically. For example, a glyph box 20 px tall centered
			// at cy 16 gives a baseline at 26. The integer division drops odd half-pixels.
			textY += r.height() / 2;
			canvas.drawText(text, textX, textY, p);
		}
	}

	/**
	 * Holds one rendered bitmap along with the width and height it was rendered at. A drawer's
	 * output is only redrawn when those dimensions change.
	 */
	public static class BitmapCache {
		private Bitmap bitmap;
		private Paint paint;
		private float lastWidth;
		private float lastHeight;

		public BitmapCache() {
			paint = new Paint();
			paint.setAntiAlias(true);
		}

		/**
		 * Allocates an ARGB_8888 bitmap at the truncated width and height, and lets the drawer
		 * paint into it through its own Canvas. Fractional sizes lose their fraction, so 99.7
		 * becomes 99.
		 */
		public Bitmap render(float width, float height, CanvasDrawer drawer) {
			Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawer.onDraw(c);
			return bitmap;
		}

		public void draw(Canvas canvas, float width, float height,
				CanvasDrawer drawer) {
			// The bitmap is re-rendered only when the size differs from the previous call. Because
			// lastWidth and lastHeight start at 0, the first call with a nonzero size always
			// renders.
			if (lastWidth != width || lastHeight != height) {
				Track.me("Avatar", "*** 3.createBitmap");
				bitmap = render(width, height, drawer);
			}

			// The size is stored after rendering so that a later call with the same size reuses
			// the bitmap.
			lastWidth = width;
			lastHeight = height;
			Track.me("Avatar", "*** 3.drawBitmap");
			// The bitmap is drawn at the canvas origin, so the drawer's coordinates map directly
			// onto the target canvas.
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

	/**
	 * Midpoint of one axis between two points. For example, min 2 and max 10 give (10 - 2) / 2 + 2
	 * = 6.
	 */
	private static float midpoint(float[] min, float[] max, int index) {
		return (max[index] - min[index]) / 2 + min[index];
	}

	/**
	 * Draws five stars side by side across the shape's width. Their fill covers only the left
	 * widthFactor fraction of the width, and every star gets a full outline.
	 */
	public static class StarShape extends Shape {
		private int fillColor = Color.RED;
		private int strokeColor = Color.GRAY;
		private float strokeWidth = (float) 1.0;
		private float widthFactor = (float) 0.87;

		public StarShape(float widthFactor) {
			this.widthFactor = widthFactor;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			float width = getWidth();
			// Each star sits in a square cell one fifth of the width wide. For example, a width of
			// 100 gives 20 px cells at x 0, 20, 40, 60 and 80.
			float size = width / 5;

			Path path = multiStarPath(5, size);
			Path clip = new Path();

			// The fill is clipped to a rectangle from x 0 to width * widthFactor and one cell
			// tall. For example, width 100 with factor 0.6 fills the first three stars exactly.
			float w = width * widthFactor;
			clip.moveTo(0, 0);
			clip.lineTo(w, 0);
			clip.lineTo(w, size);
			clip.lineTo(0, size);
			clip.close();

			// These settings go onto the paint supplied by the ShapeDrawable, so they stay on it
			// after draw returns.
			paint.setAntiAlias(true);

			paint.setStrokeWidth(strokeWidth);
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL);
			// The fill uses the intersection of the stars and the clip rectangle, while the
			// outline below uses the whole star path. Unfilled stars therefore still show their
			// outline.
			canvas.drawPath(intersectPath(path, clip), paint);

			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}

		/**
		 * Builds star i at x offset i * size and merges all n stars into one path through a Region
		 * union.
		 */
		private Path multiStarPath(int n, float size) {
			Path[] paths = new Path[n];
			for (int i = 0; i < n; i++) {
				paths[i] = starPath(size, i * size, 0);
			}
			return unionPath(paths);
		}

		/**
		 * Unions are done with Region, which holds integer pixel areas. The returned path traces
		 * the region's boundary, so slanted star edges become pixel-stepped.
		 */
		private Path unionPath(Path... paths) {
			Region union = new Region(0, 0, 0, 0);

			for (Path path : paths) {
				Region r = pathToRegion(path);
				union.op(r, Region.Op.UNION);
			}

			return regionToPath(union);
		}

		/**
		 * Starts from a region covering the bounds of all the paths, then intersects it with each
		 * path's region in turn, leaving only the area common to all of them.
		 */
		private Path intersectPath(Path... paths) {
			Region intersect = boundsRegion(paths);

			for (Path path : paths) {
				Region r = pathToRegion(path);
				intersect.op(r, Region.Op.INTERSECT);
			}

			return regionToPath(intersect);
		}

		/**
		 * Produces a rectangular region for the combined bounds. setPath with the rectangle
		 * clipped to itself yields that same rectangle.
		 */
		private Region boundsRegion(Path... paths) {
			RectF rc = unionBounds(paths);
			Region boundsRegion = rectToRegion(rc);

			Path bounds = new Path();
			bounds.moveTo(rc.left, rc.top);
			bounds.lineTo(rc.right, rc.top);
			bounds.lineTo(rc.right, rc.bottom);
			bounds.lineTo(rc.left, rc.bottom);
			bounds.close();
			boundsRegion.setPath(bounds, boundsRegion);
			return boundsRegion;
		}

		/**
		 * rc starts as the zero rectangle at the origin, so the result always includes (0,0). The
		 * stars and the clip here both start at the origin.
		 */
		private RectF unionBounds(Path... paths) {
			RectF tmp = new RectF();
			RectF rc = new RectF();
			for (Path path : paths) {
				path.computeBounds(tmp, true);
				rc.left = Math.min(rc.left, tmp.left);
				rc.top = Math.min(rc.top, tmp.top);
				rc.right = Math.max(rc.right, tmp.right);
				rc.bottom = Math.max(rc.bottom, tmp.bottom);
			}
			return rc;
		}

		/**
		 * Region.setPath needs a clip region. Using the path's own bounds as the clip keeps the
		 * whole path, apart from the truncation of the bounds to ints.
		 */
		private Region pathToRegion(Path path) {
			RectF rc = new RectF();
			path.computeBounds(rc, true);
			Region clip = rectToRegion(rc);
			Region region = rectToRegion(rc);
			region.setPath(path, clip);
			return region;
		}

		private Region rectToRegion(RectF rc) {
			return new Region((int) rc.left, (int) rc.top, (int) rc.right,
					(int) rc.bottom);
		}

		/**
		 * getBoundaryPath outlines the region's area, and the path is then closed.
		 */
		private Path regionToPath(Region region) {
			Path path = region.getBoundaryPath();
			path.close();
			return path;
		}

		/**
		 * The ten vertices alternate between outer tips and inner corners on a 15-unit grid. They
		 * are scaled by width / 15 and shifted by the offsets. For example, width 30 gives scale
		 * 2, so the top tip (6.5, 0) moves to (13 + offx, offy).
		 */
		private Path starPath(float width, float offx, float offy) {
			float scale = width / 15;

			Path path = new Path();
			path.reset();

			// The array literal is created on each call, so scaling it in place below does not
			// carry over to later stars.
			float[][] points = new float[][] { { 0, 5.5f }, { 5, 5 },
					{ 6.5f, 0 }, { 9, 5 }, { 14, 5.5f }, { 10.5f, 9 },
					{ 12, 14 }, { 6.5f, 11.5f }, { 2, 14 }, { 3.5f, 9 } };

			for (float[] point : points) {
				point[0] = point[0] * scale + offx;
				point[1] = point[1] * scale + offy;
			}

			int n = CommonHelpers.lengthOf(points);

			moveTo(path, points[0]);

			for (int i = 1; i < n; i++) {
				lineTo(path, points[i]);
			}
			path.close();

			return path;
		}

		private void moveTo(Path path, float[] point) {
			path.moveTo(point[0], point[1]);
		}

		private void lineTo(Path path, float[] point) {
			path.lineTo(point[0], point[1]);
		}

	}

	/**
	 * Fills a rectangle of the canvas clip's width and height anchored at the origin, ignoring the
	 * clip's left and top.
	 */
	public static class SolidFillShape extends Shape {
		private int color;

		public SolidFillShape(int color) {
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			Rect rect = canvas.getClipBounds();
			int w = rect.width();
			int h = rect.height();

			Paint p = new Paint();
			p.setColor(color);

			canvas.drawRect(new RectF(0, 0, w, h), p);
		}
	}

	/**
	 * Fills the clip-sized area with a horizontal linear gradient. The gradient runs from
	 * startColor at x 0 to endColor at x = width, and CLAMP keeps endColor past that point. The
	 * constructor takes endColor before startColor.
	 */
	public static class GradientShape extends Shape {
		private int width;
		private int endColor;
		private int startColor;

		public GradientShape(int width, int endColor, int startColor) {
			super();
			this.width = width;
			this.endColor = endColor;
			this.startColor = startColor;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			Rect rect = canvas.getClipBounds();
			int w = rect.width();
			int h = rect.height();

			Paint p = new Paint();
			Shader shader = new LinearGradient(0, 0, width, 0, startColor,
					endColor, Shader.TileMode.CLAMP);
			p.setShader(shader);

			canvas.drawRect(new RectF(0, 0, w, h), p);
		}
	}

	/**
	 * Fills the whole shape with fillColor, then strokes a 2 px border inset by 2 px. Because the
	 * stroke is centered on the line, it covers pixels 1 to 3 from each edge.
	 */
	public static class BorderedRectShape extends Shape {
		private int fillColor;
		private int borderColor;

		public BorderedRectShape(int borderColor, int fillColor) {
			this.borderColor = borderColor;
			this.fillColor = fillColor;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			int w = (int) getWidth();
			int h = (int) getHeight();

			Paint fillPaint = new Paint();
			fillPaint.setColor(fillColor);
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(new RectF(0, 0, w, h), fillPaint);

			Paint strokePaint = new Paint();
			strokePaint.setColor(borderColor);
			strokePaint.setStrokeWidth(2);
			strokePaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(new RectF(2, 2, w - 2, h - 2), strokePaint);
		}
	}

	/**
	 * Draws a rounded square of side size centered in the shape, with arms drawn from the center.
	 */
	public static class CrossHairShape extends Shape {
		private int size;
		private int inset;
		private int color;
		private boolean eqCross;
		private int cornerRadius;

		public CrossHairShape(int size, int inset, int color, boolean eqCross,
				int cornerRadius) {
			super();
			this.size = size;
			this.inset = inset;
			this.color = color;
			this.eqCross = eqCross;
			this.cornerRadius = cornerRadius;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setAntiAlias(true);
			int w = (int) getWidth();
			int h = (int) getHeight();
			int cx = w / 2;
			int cy = h / 2;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			int stroke = 2;
			paint.setStrokeWidth(stroke);
			// The arm length is half the size minus the stroke width and the inset. For example,
			// size 40 with inset 4 gives 20 - 2 - 4 = 14.
			int x = size / 2 - stroke;
			x -= inset;
			// With eqCross the crosshair has four arms. Otherwise only the two horizontal arms are
			// drawn.
			if (eqCross) {
				canvas.drawLine(cx, cy, cx - x, cy, paint);
				canvas.drawLine(cx, cy, cx + x, cy, paint);
				canvas.drawLine(cx, cy, cx, cy - x, paint);
				canvas.drawLine(cx, cy, cx, cy + x, paint);
			} else {
				canvas.drawLine(cx, cy, cx - x, cy, paint);
				canvas.drawLine(cx, cy, cx + x, cy, paint);
			}
			// The square uses the full half-size, so the arms end inside it with a gap of stroke +
			// inset.
			x = size / 2;
			canvas.drawRoundRect(new RectF(cx - x, cy - x, cx + x, cy + x),
					cornerRadius, cornerRadius, paint);
		}
	}

	/**
	 * Draws three dots in a vertical column through drawDots. The no-argument constructor uses a
	 * radius of dipToPx(3), a gap of dipToPx(4) and a grey default color.
	 */
	public static class DotRowShape extends Shape {
		private int radius;
		private int gap;
		private int color = 0xff858585;

		public DotRowShape() {
			this(DimensionUtils.dipToPx(3), DimensionUtils.dipToPx(4));
		}

		public DotRowShape(int radius, int gap) {
			this.radius = radius;
			this.gap = gap;
		}

		public DotRowShape(int radius, int gap, int color) {
			this.radius = radius;
			this.gap = gap;
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			drawDots(canvas, paint, radius, gap, color);
		}
	}

	/**
	 * Fills the clip area, then stacks two corner triangles at the bottom right. The grey triangle
	 * is drawn second and is dipToPx(4) smaller, so it leaves a white border along its legs.
	 */
	public static class CircleBackgroundShape extends Shape {
		private int color;

		public CircleBackgroundShape(int color) {
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			Rect r = canvas.getClipBounds();
			int w = r.width();
			int h = r.height();

			Paint p = new Paint();
			p.setColor(color);
			canvas.drawRect(new RectF(0, 0, w, h), p);

			drawClippedArrow(canvas, w, h, w / 2, Color.WHITE);
			drawClippedArrow(canvas, w, h, w / 2
					- DimensionUtils.dipToPx(4), 0xff858585);
		}
	}

	/**
	 * Draws a right triangle whose right angle sits at (x - inset, y - inset), with legs of size -
	 * inset running left and up. For example, x = y = 100 and size 50 with an inset of 4 give the
	 * corners (96,96), (50,96) and (96,50). Painting goes through drawCached into an x-by-y
	 * bitmap.
	 */
	private static void drawClippedArrow(final Canvas canvas, final float x,
			final float y, final int size, final int color) {
		drawCached(canvas, x, y, new CanvasDrawer() {
			@Override
			public void onDraw(Canvas canvas) {
				int inset = DimensionUtils.dipToPx(2);

				float x1 = x - inset;
				float y1 = y - inset;
				int s = size - inset;
				Path clip = new Path();
				clip.moveTo(x1, y1);
				clip.lineTo(x1 - s, y1);
				clip.lineTo(x1, y1 - s);
				clip.lineTo(x1, y1);
				// The triangle is used both as the clip and as the filled path, so nothing outside
				// it reaches the bitmap.
				canvas.clipPath(clip);

				Paint p = new Paint();
				p.setColor(color);

				canvas.drawPath(clip, p);
			}
		});
	}

	/**
	 * Keeps the smaller of the running minimum and the point on one axis. centerPoints and
	 * boundsOf use it to fold their bounds.
	 */
	private static void minInto(float[] min, float[] point, int index) {
		min[index] = Math.min(min[index], point[index]);
	}

	private static void maxInto(float[] max, float[] point, int index) {
		max[index] = Math.max(max[index], point[index]);
	}

	/**
	 * Integer center of the rect. The integer halving drops an odd pixel, so width 9 gives left +
	 * 4. centerY below halves the same way.
	 */
	private static int centerX(Rect rect) {
		return rect.left + rect.width() / 2;
	}

	private static float centerY(Rect rect) {
		return rect.top + rect.height() / 2;
	}

	private static float[] midpointOf(float[] a, float[] b) {
		return new float[] { midpoint(a, b, INDEX_X), midpoint(a, b, INDEX_Y) };
	}

	private static float[] topLeftOf(Rect rc) {
		return new float[] { rc.left, rc.top };
	}

	private static float[] bottomRightOf(Rect rc) {
		return new float[] { rc.right, rc.bottom };
	}

	/**
	 * Center of the rect, taken as the midpoint of its top-left and bottom-right corners.
	 */
	private static float[] centerOf(Rect rc) {
		float[] a = topLeftOf(rc);
		float[] b = bottomRightOf(rc);
		return midpointOf(a, b);
	}

	/**
	 * Draws three equal dots in a horizontal row centered in the shape. When last is set, the
	 * third dot also gets five light spokes.
	 */
	public static class DotRowHighlightShape extends Shape {
		private int radius;
		private int gap;
		private int color;
		private boolean last;

		public DotRowHighlightShape(int radius, int gap, int color) {
			this(radius, gap, color, false);
		}

		public DotRowHighlightShape(int radius, int gap, int color, boolean last) {
			this.radius = radius;
			this.gap = gap;
			this.color = color;
			this.last = last;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			float w = getWidth();
			float h = getHeight();

			// The row spans 6 radii plus 2 gaps, and the leftover width is split evenly. For
			// example, w 100, radius 6 and gap 4 give a span of 44, offx 28 and centers at 34, 50
			// and 66.
			float offx = (w - (radius * 2 * 3 + gap * 2)) / 2;
			float offy = h / 2;

			for (int i = 0; i < 3; i++) {
				Paint fill = new Paint();
				fill.setColor(color);
				fill.setAntiAlias(true);
				fill.setStyle(Paint.Style.FILL);
				float cx = radius + offx + (radius * 2 + gap) * i;
				canvas.drawCircle(cx, offy, radius, fill);

				if (last && i == 2) {
					fill.setColor(0xffd0d0d0);
					// The spoke radius is two pixels smaller than the dot, so the spokes stay
					// inside it.
					drawSpokes(canvas, fill, cx, offy, radius - 2, 5);
				}
			}
		}
	}

	/**
	 * Draws the same three-dot row, but the middle dot is offset vertically against the outer two.
	 * With lastWithHighlight, the third dot also gets spokes in the highlight color.
	 */
	public static class DotsWithHighlightShape extends Shape {
		private int radius;
		private int gap;
		private int color;
		private int highlight;
		private boolean up;
		private boolean lastWithHighlight;

		public DotsWithHighlightShape(int radius, int gap, int color,
				int highlight, boolean up, boolean lastWithHighlight) {
			this.radius = radius;
			this.gap = gap;
			this.color = color;
			this.highlight = highlight;
			this.up = up;
			this.lastWithHighlight = lastWithHighlight;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			float w = getWidth();
			float h = getHeight();

			float offx = (w - (radius * 2 * 3 + gap * 2)) / 2;
			float offy = h / 2;

			for (int i = 0; i < 3; i++) {
				Paint fill = new Paint();
				fill.setColor(color);
				fill.setAntiAlias(true);
				fill.setStyle(Paint.Style.FILL);
				// The middle dot moves by -gap/2 and the outer dots by +gap/2, which puts the
				// middle dot higher. up flips both signs. Integer division means gap 5 gives
				// offsets of -2 and +2.
				int offset = i == 1 ? (-gap / 2) : (gap / 2);
				if (up) {
					offset *= -1;
				}
				float cx = radius + offx + (radius * 2 + gap) * i;
				float cy = offy + offset;
				canvas.drawCircle(cx, cy, radius, fill);

				if (lastWithHighlight && i == 2) {
					fill.setColor(highlight);
					drawSpokes(canvas, fill, cx, cy, radius - 2, 5);
				}
			}
		}
	}

	/**
	 * Draws three dots in a row with the middle one lowered by the full gap.
	 */
	public static class DotsShape extends Shape {
		private int radius;
		private int gap;
		private int color;

		public DotsShape(int radius, int gap, int color) {
			this.radius = radius;
			this.gap = gap;
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			float w = getWidth();
			float h = getHeight();

			float offx = (w - (radius * 2 * 3 + gap * 2)) / 2;
			float offy = h / 2;

			for (int i = 0; i < 3; i++) {
				Paint fill = new Paint();
				fill.setColor(color);
				fill.setAntiAlias(true);
				fill.setStyle(Paint.Style.FILL);
				canvas.drawCircle(radius + offx + (radius * 2 + gap) * i,
						(i == 1 ? gap : 0) + offy, radius, fill);
			}
		}
	}

	/**
	 * Draws only the corner triangle at the shape's bottom-right corner, sized by size. The
	 * one-argument constructor uses dipToPx(12).
	 */
	public static class RoundedBackgroundShape extends Shape {
		private int color;
		private int size;

		public RoundedBackgroundShape(int color) {
			this.color = color;
			this.size = DimensionUtils.dipToPx(12);
		}

		public RoundedBackgroundShape(int color, int size) {
			this.color = color;
			this.size = size;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			float w = getWidth();
			float h = getHeight();
			int arrowSize = size;
			drawClippedArrow(canvas, w, h, arrowSize, color);
		}
	}

	/**
	 * Draws an outline circle in c2 and a filled circle in color, both centered at size/2 rather
	 * than at the shape's center.
	 */
	public static class TwoCircleShape extends Shape {
		private int size;
		private int c2;
		private int color;
		private int radius1;
		private int radius2;

		public TwoCircleShape(int size, int c2, int color) {
			this.size = size;
			this.c2 = c2;
			this.color = color;

			// Both radii are equal, and the filled circle is drawn after the outline, so it paints
			// over the outline's inner half.
			radius1 = DimensionUtils.dipToPx(6);
			radius2 = DimensionUtils.dipToPx(6);
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			int s = size;
			int cx = s / 2;
			int cy = s / 2;
			drawCircle(canvas, cx, cy, radius1, c2, false);
			drawCircle(canvas, cx, cy, radius2, color, true);
		}
	}

	/**
	 * Draws a filled and outlined triangle (drawStarPath with three vertices) centered in the
	 * shape. Its radius comes from resolveRadius.
	 */
	public static class SpokeStarShape extends Shape {
		private int radiusOffset;
		private int color;

		public SpokeStarShape(int radiusOffset, int color) {
			this.radiusOffset = radiusOffset;
			this.color = color;
		}

		public int halfMinSize() {
			return (int) (Math.min(getWidth(), getHeight()) / 2);
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			int width = resolveRadius(this, radiusOffset);
			float w = getWidth();
			float h = getHeight();
			drawStarPath(canvas, paint, w / 2, h / 2, width, 3, color, color);
		}
	}

	/**
	 * Draws count spokes of the given radius from the shape's center, in color, using a fresh
	 * paint.
	 */
	public static class SpokesShape extends Shape {
		private int count;
		private int radius;
		private int color;

		public SpokesShape(int count, int radius, int color) {
			this.count = count;
			this.radius = radius;
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			int w = (int) getWidth();
			int h = (int) getHeight();
			Paint p = new Paint();
			p.setColor(color);
			drawSpokes(canvas, p, w / 2, h / 2, radius, count);
		}
	}

	/**
	 * Draws a filled disc at the shape's center. Its radius comes from resolveRadius on the
	 * constructor's width argument; for example, -4 on a 40x30 shape gives 15 - 4 = 11.
	 */
	public static class RingShape extends Shape {

		private int radiusOffset;
		private int color;

		public RingShape(int color, int width) {
			this.color = color;
			this.radiusOffset = width;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			float w = getWidth();
			float h = getHeight();
			int rx = resolveRadius(this, radiusOffset);
			drawCircle(canvas, (int) w / 2, (int) h / 2, rx, color, true);
		}
	}

	/**
	 * Draws a small triangle on an 8x8 unit grid centered in the shape. When dot is set, it adds a
	 * five-spoke mark near the lower-right corner.
	 */
	public static class ArrowGlyphShape extends Shape {
		private int size;
		private int arrowColor;
		private int color;
		private boolean down;
		private boolean dot;

		public ArrowGlyphShape(int size, int arrowColor, int color, boolean down,
				boolean dot) {
			this.size = size;
			this.arrowColor = arrowColor;
			this.arrowColor = arrowColor;
			this.color = color;
			this.down = down;
			this.dot = dot;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setAntiAlias(true);

			// The unit is size/8 truncated, and n is the grid's pixel extent. For example, size 50
			// gives s = 6 and n = 48, so the glyph is 48 px, not 50.
			int s = (int) (size / 8f);
			int n = s * 8;

			float[][] arrow;
			// With down set, the apex (4,3) lies above the base at y 5. Otherwise the apex (4,5)
			// lies below the base at y 3. The first point is repeated so that polygonPath ends
			// where it began.
			if (down) {
				arrow = new float[][] { { 2, 5 }, { 6, 5 }, { 4, 3 }, { 2, 5 } };
			} else {
				arrow = new float[][] { { 2, 3 }, { 6, 3 }, { 4, 5 }, { 2, 3 } };
			}
			float[][] dots = new float[][] { { 7, 6 } };

			scalePoints(arrow, s);
			scalePoints(dots, s);

			// The spoke radius is 0.7 of a unit, so s = 6 gives 4.2 px.
			float R2 = 0.7f * s;

			int w = (int) getWidth();
			int h = (int) getHeight();

			// Shifts the n-by-n grid so that it is centered in the w-by-h shape. For example, w 60
			// with n 48 shifts x by 30 - 24 = 6.
			offsetPoints(arrow, w, h, n, n);
			offsetPoints(dots, w, h, n, n);

			Path path = polygonPath(arrow);
			fillAndStroke(canvas, path, arrowColor, arrowColor);

			if (dot) {
				Paint p = new Paint();
				p.setColor(color);
				float[] c = dots[0];
				drawSpokes(canvas, p, c[INDEX_X], c[INDEX_Y], R2, 5);
			}
		}
	}

	/**
	 * Fills a full-width bar height pixels tall along the bottom edge of the shape.
	 */
	public static class BottomBarShape extends Shape {
		private int color;
		private int height;

		public BottomBarShape(int color, int height) {
			this.color = color;
			this.height = height;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			int w = (int) getWidth();
			int h = (int) getHeight();

			Paint p = new Paint();
			p.setColor(color);

			canvas.drawRect(new RectF(0, h - height, w, h), p);
		}
	}

	/**
	 * Two-tone rounded rectangle whose top color covers all but a bottom strip. The no-argument
	 * constructor uses white on top and light grey below.
	 */
	public static class TwoToneRoundRectShape extends Shape {
		private int bottomColor;
		private int topColor;

		public TwoToneRoundRectShape() {
			this(0xffffffff, 0xffdcdcdc);
		}

		public TwoToneRoundRectShape(int topColor, int bottomColor) {
			this.topColor = topColor;
			this.bottomColor = bottomColor;

		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			Rect r = canvas.getClipBounds();
			int w = r.width();
			int h = r.height();

			float rx = DimensionUtils.dipToPx(3);
			float ry = DimensionUtils.dipToPx(3);

			Paint p2 = new Paint();
			p2.setColor(bottomColor);
			p2.setAntiAlias(true);
			// The whole rounded rectangle is painted in bottomColor first. The top-colored
			// rectangle then stops ry short of the bottom, leaving a strip ry tall in bottomColor.
			canvas.drawRoundRect(new RectF(0, 0, w, h), rx, ry, p2);

			Paint p = new Paint();
			p.setColor(topColor);
			p.setAntiAlias(true);
			canvas.drawRoundRect(new RectF(0, 0, w, h - ry), rx, ry, p);
		}
	}

	/**
	 * Draws an arrow glyph scaled to size, centered in the shape and rotated by angle.
	 */
	public static class RotatedGlyphShape extends Shape {
		private int size;
		private float angle;
		private int color;

		public RotatedGlyphShape(int size, float angle, int color) {
			this.size = size;
			this.angle = angle;
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			// The base polygon points up, because y grows downward. It spans x 0 to 6 and y -7 to
			// -1, and its first point is repeated to close it.
			float[][] path = { { 2, -1 }, { 2, -4 }, { 0, -4 }, { 3, -7 },
					{ 6, -4 }, { 4, -4 }, { 4, -1 }, { 2, -1 } };

			int w = (int) getWidth();
			int h = (int) getHeight();

			RectF rect = boundsOf(path);
			// Scales the larger side of the bounds to size. The bounds are 6 by 6 here, so k =
			// size / 6.
			float k = 1f / Math.max(rect.height(), rect.width()) * size;
			scalePoints(path, k);

			centerPoints(path, w, h);

			Path arrow = polygonPath(path);

			Matrix m = new Matrix();
			// The rotation is 90 - angle degrees about the center, and Android rotates clockwise
			// on screen. Angle 90 leaves the arrow pointing up, 0 turns it right and 180 turns it
			// left.
			m.postRotate(-1 * (-90 + angle), w / 2, h / 2);

			arrow.transform(m);

			paint.setAntiAlias(true);

			fillAndStroke(canvas, arrow, color, color);
		}
	}

	public static Drawable defaultStateDrawable() {
		// Uses the same color for the focused and pressed states, and transparent otherwise.
		return stateColorDrawable(0x9933b5e5, 0x9933b5e5);
	}

	public static Drawable highlightStateDrawable() {
		// States are matched in order and the first match wins. A view that is both focused and
		// pressed therefore shows the focused color.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(0x4d33b5e5));
		sld.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0x9933b5e5));
		sld.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
		return sld;
	}

	/**
	 * Places n vertices on a circle of radius r, starting straight above the center and going
	 * clockwise in steps of 360/n degrees. For example, n = 3 gives a triangle with its apex at
	 * (cx, cy - r).
	 */
	public static void drawStarPath(Canvas canvas, Paint paint, float cx,
			float cy, float r, int n, int strokeColor, int fillColor) {
		paint.setAntiAlias(true);
		paint.setStrokeWidth(DimensionUtils.dipToPx(2));

		Path path = new Path();
		for (int i = 0; i < n; i++) {
			double angle = (2 * Math.PI) * i / n;
			float x = (float) (Math.sin(angle) * r) + cx;
			float y = (float) (Math.cos(angle) * r) * -1 + cy;

			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}

		fillAndStroke(canvas, path, strokeColor, fillColor);
	}

	/**
	 * Fills the path first and strokes it on top, each with a new non-antialiased hairline paint.
	 * The caller's paint settings do not carry over to either.
	 */
	public static void fillAndStroke(Canvas canvas, Path path, int strokeColor, int fillColor) {
		Paint fill = new Paint();
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(fillColor);
		canvas.drawPath(path, fill);

		Paint stroke = new Paint();
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(strokeColor);
		canvas.drawPath(path, stroke);
	}

	/**
	 * Draws three dots in a vertical column centered in the canvas clip. For example, a clip
	 * height of 60 with radius 6 and gap 4 gives a span of 44, a top of 8 and centers at 14, 30
	 * and 46, all relative to clip.top. The passed paint keeps the color, antialias and fill style
	 * set here.
	 */
	public static void drawDots(Canvas canvas, Paint paint, int radius, int gap, int color) {
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		Rect clip = canvas.getClipBounds();
		int w = clip.width();
		int h = clip.height();
		int cx = clip.left + w / 2;
		int top = clip.top + (h - (radius * 2 * 3 + gap * 2)) / 2;

		for (int i = 0; i < 3; i++) {
			canvas.drawCircle(cx, radius + top + (radius * 2 + gap) * i, radius, paint);
		}
	}

	private static RectF offsetRect(Rect rect, float[] offset) {
		return new RectF(rect.left + offset[INDEX_X], rect.top
				+ offset[INDEX_Y], rect.right + offset[INDEX_X], rect.bottom
				+ offset[INDEX_Y]);
	}

	/**
	 * Multiplies both coordinates of every point in place.
	 */
	public static void scalePoints(float[][] points, float scale) {
		for (float[] point : points) {
			point[INDEX_X] *= scale;
			point[INDEX_Y] *= scale;
		}
	}

	/**
	 * Moves the points in place so that the center of their bounding box lands on (w/2, h/2). The
	 * min and max start at int extremes so that the first point replaces them.
	 */
	public static void centerPoints(float[][] points, int w, int h) {
		float[] min = new float[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
		float[] max = new float[] { Integer.MIN_VALUE, Integer.MIN_VALUE };

		for (float[] point : points) {
			minInto(min, point, INDEX_X);
			minInto(min, point, INDEX_Y);
			maxInto(max, point, INDEX_X);
			maxInto(max, point, INDEX_Y);
		}

		float[] center = midpointOf(min, max);

		float[] offset = new float[] { w / 2 - center[INDEX_X],
				h / 2 - center[INDEX_Y] };

		for (float[] point : points) {
			point[INDEX_X] += offset[INDEX_X];
			point[INDEX_Y] += offset[INDEX_Y];
		}
	}

	/**
	 * Shifts the points in place so that a w-by-h box starting at the origin ends up centered in
	 * width by height. All halves use integer division.
	 */
	public static void offsetPoints(float[][] points, int width, int height,
			int w, int h) {
		float[] offset = new float[] { width / 2 - w / 2, height / 2 - h / 2 };

		for (float[] point : points) {
			point[INDEX_X] += offset[INDEX_X];
			point[INDEX_Y] += offset[INDEX_Y];
		}
	}

	/**
	 * Draws a circle at an integer center with a new antialiased paint, filled or outlined
	 * depending on fill. Parameter b is the color.
	 */
	public static void drawCircle(Canvas canvas, int cx, int cy, int radius,
			int b, boolean fill) {
		Paint paint = new Paint();
		paint.setColor(b);
		paint.setAntiAlias(true);

		if (fill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}

		canvas.drawCircle(cx, cy, radius, paint);
	}

	/**
	 * Same as the overload above, but the center comes from the rect's integer-halved center.
	 */
	public static void drawCircle(Canvas canvas, Rect rect, int radius,
			int color, boolean fill) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);

		if (fill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}

		canvas.drawCircle(centerX(rect), centerY(rect), radius, paint);
	}

	public static void drawCached(final Canvas canvas, final float width,
			final float height, final CanvasDrawer drawer) {
		// Draws through an off-screen bitmap instead of clipping the target canvas directly.
		Track.me("Avatar", "*** 2.clipPathWorkaround");
		// A new cache is built on each call, so its last size starts at zero and every call with a
		// nonzero size renders a fresh bitmap.
		BitmapCache cache = new BitmapCache();
		cache.draw(canvas, width, height, drawer);
	}

	/**
	 * Half of the shape's smaller side, truncated. For example, a 40x30 shape gives 15.
	 */
	public static int halfMinSize(Shape shape) {
		return (int) (Math.min(shape.getWidth(), shape.getHeight()) / 2);
	}

	// Positive values are used as is; zero means half the smaller side,
	// negative values are subtracted from that half.
	public static int resolveRadius(Shape shape, int width) {
		if (width > 0) {
			// ok
		} else if (width == 0) {
			width = halfMinSize(shape);
		} else {
			// A negative value shrinks the half-size radius. For example, -4 on a 40x30 shape
			// gives 15 - 4 = 11.
			int radiusOffset = Math.abs(width);
			width = halfMinSize(shape) - radiusOffset;
		}
		return width;
	}

	/**
	 * Drawable that fills the largest disc fitting its bounds, centered in them.
	 */
	public static Drawable circleDrawable(final int color) {
		Shape s = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				float w = getWidth();
				float h = getHeight();

				drawCircle(canvas, (int) (w / 2), (int) (h / 2), (int) (Math.min(w, h) / 2), color, true);
			}
		};
		return new ShapeDrawable(s);
	}

	/**
	 * Filled disc whose radius comes from resolveRadius with width, so 0 fills the bounds and
	 * negative values leave a margin.
	 */
	private static Drawable circleRingDrawable(final int color, final int width) {
		Shape s = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				drawCircle(canvas, (int) (getWidth() / 2), (int) (getHeight() / 2), resolveRadius(this, width), color,
						true);
			}
		};
		return new ShapeDrawable(s);
	}

	/**
	 * Default dot row: three dotsRowDrawable dots of radius dipToPx(6) with gap dipToPx(4) in
	 * grey.
	 */
	public static Drawable dotsDefault() {
		return dotsRowDrawable(DimensionUtils.dipToPx(6), DimensionUtils.dipToPx(4), 0xff858585);
	}

	/**
	 * Focused is checked before pressed, and the wildcard entry last makes every other state
	 * transparent.
	 */
	public static Drawable stateColorDrawable(int focused, int pressed) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(focused));
		sld.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		sld.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
		return sld;
	}

	public static Drawable colorStateDrawable(int focused, int pressed) {
		return stateDrawable(new ColorDrawable(focused), new ColorDrawable(pressed));
	}

	/**
	 * Same ordering as stateColorDrawable, but with caller-supplied drawables for the focused and
	 * pressed states.
	 */
	public static Drawable stateDrawable(Drawable focused, Drawable pressed) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_focused }, focused);
		sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sld.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
		return sld;
	}

	/**
	 * Selected and normal bottom bar with dipToPx(16) padding on every side.
	 */
	public static Drawable bottomBarDrawable(int color, int selectedHeight, int normalHeight) {
		int size = DimensionUtils.dipToPx(16);
		return bottomBarStateDrawable(color, selectedHeight, normalHeight, size);
	}

	/**
	 * The selected state shows the taller bar. The empty state set matches every state, so all
	 * other states show the normal bar. The padding is applied to both bars so that the selector
	 * reports it in each state.
	 */
	public static Drawable bottomBarStateDrawable(int color, int selectedHeight, int normalHeight, int padding) {
		ShapeDrawable selected = new ShapeDrawable(new BottomBarShape(color, selectedHeight));
		selected.setPadding(padding, padding, padding, padding);

		ShapeDrawable normal = new ShapeDrawable(new BottomBarShape(color, normalHeight));

		normal.setPadding(padding, padding, padding, padding);

		StateListDrawable selector = new StateListDrawable();

		selector.addState(new int[] { android.R.attr.state_selected }, selected);
		selector.addState(new int[] {}, normal);

		selector.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

		return selector;
	}

	/**
	 * Wraps DotsShape, where the middle dot sits lower by one gap.
	 */
	public static Drawable dotsShapeDrawable(int radius, int gap, int color) {
		return new ShapeDrawable(new DotsShape(radius, gap, color));
	}

	/**
	 * Wraps DotsWithHighlightShape, with color2 as the spoke color on the third dot.
	 */
	public static Drawable dotsDrawable(int radius, int gap, int color, int color2, boolean up, boolean last) {
		return new ShapeDrawable(new DotsWithHighlightShape(radius, gap, color, color2, up, last));
	}

	/**
	 * Wraps DotRowHighlightShape without the spoke mark on the last dot.
	 */
	public static Drawable dotsRowDrawable(int radius, int gap, int color) {
		return new ShapeDrawable(new DotRowHighlightShape(radius, gap, color));
	}

	/**
	 * Stacks the state highlight from defaultStateDrawable over the given drawable, so the
	 * highlight tints it when focused or pressed.
	 */
	public static Drawable withDefaultHighlight(final Drawable normal) {
		return layered(normal, defaultStateDrawable());
	}

	public static Drawable layered(final Drawable normal, Drawable pressed) {
		return layers(normal, pressed);
	}

	/**
	 * LayerDrawable draws the layers in array order, so the first one ends up at the bottom.
	 */
	public static LayerDrawable layers(Drawable... layers) {
		return new LayerDrawable(layers);
	}

	/**
	 * Drawable filling its whole bounds with one antialiased color.
	 */
	private static Drawable filledRectDrawable(final int color) {
		Shape s = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				float w = getWidth();
				float h = getHeight();

				Paint p = new Paint();
				p.setColor(color);
				p.setAntiAlias(true);
				p.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, w, h, p);
			}
		};
		return new ShapeDrawable(s);
	}

	/**
	 * The first color is shown when focused and the second when pressed. All other states are
	 * transparent.
	 */
	public static Drawable stateFillDrawable(int focused, int normal) {
		return stateDrawable(filledRectDrawable(focused), filledRectDrawable(normal));
	}

	/**
	 * Like stateFillDrawable, but with full-size discs instead of rectangles.
	 */
	public static Drawable stateCircleDrawable(int focused, int normal) {
		return stateDrawable(circleDrawable(focused), circleDrawable(normal));
	}

	/**
	 * Shows the solid fill only in the selected state, and transparent otherwise.
	 */
	public static Drawable solidSelectableDrawable(final int normal) {
		ShapeDrawable drawable = new ShapeDrawable(new SolidFillShape(normal));
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_selected }, drawable);
		selector.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
		return selector;
	}

	/**
	 * Draws n lines from the center out to radius r, starting straight up and going clockwise. The
	 * caller's style, antialias and stroke width are saved and restored afterwards, but the color
	 * is not.
	 */
	public static void drawSpokes(Canvas canvas, Paint paint, float cx, float cy, float r, int n) {
		Paint.Style style = paint.getStyle();
		boolean aa = paint.isAntiAlias();
		float strokeWidth = paint.getStrokeWidth();

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(DimensionUtils.dipToPx(2));

		// For example, n = 5 puts spokes every 72 degrees, and the first one ends at (cx, cy - r).
		for (int i = 0; i < n; i++) {
			double angle = (2 * Math.PI) * i / n;
			float x = (float) (Math.sin(angle) * r) + cx;
			float y = (float) (Math.cos(angle) * r) * -1 + cy;
			canvas.drawLine(cx, cy, x, y, paint);
		}

		paint.setStyle(style);
		paint.setAntiAlias(aa);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Corner triangle drawable with a dipToPx(12) triangle and dipToPx(12) padding on every side.
	 */
	public static Drawable paddedRoundedDrawable(int normal) {
		RoundedBackgroundShape shape = new RoundedBackgroundShape(normal);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		int p = DimensionUtils.dipToPx(12);
		drawable.setPadding(p, p, p, p);
		return drawable;
	}

	/**
	 * Builds a count badge: a disc dipToPx(24) across, centered in a dipToPx(32) square that is
	 * set as the intrinsic size.
	 */
	public static Drawable badgeDrawable(int count, int normal, int text) {
		int p;
		// The text size is dipToPx(14) except for counts from 100 to 999, which get dipToPx(10) so
		// that three digits fit. Negative counts fall into the first branch.
		if (count < 10) {
			p = DimensionUtils.dipToPx(14);
		} else if (count < 100) {
			p = DimensionUtils.dipToPx(14);
		} else if (count < 1000) {
			p = DimensionUtils.dipToPx(10);
		} else {
			p = DimensionUtils.dipToPx(14);
		}
		int textSize = p;

		int textColor = text;
		int bgcolor = normal;
		String s;
		// Counts of 1000 or more show the infinity sign instead of digits. For example, 250 shows
		// "250" and 1500 shows the sign.
		if (count < 1000) {
			s = "" + count;
		} else {
			s = "\u221E";
		}
		String text2 = s;

		int L = DimensionUtils.dipToPx(32);
		int R = DimensionUtils.dipToPx(24);
		int radius = R / 2;

		final LetterBadgeShape drawable = new LetterBadgeShape(radius, L / 2, L / 2, bgcolor, text2, textSize, textColor);
		ShapeDrawable shapeDrawable = new ShapeDrawable(drawable);
		shapeDrawable.setIntrinsicWidth(L);
		shapeDrawable.setIntrinsicHeight(L);
		return shapeDrawable;
	}

	/**
	 * Moves to the first point, then draws lines to every point, including the first again, so the
	 * first segment has zero length. The path is not closed, so closed shapes repeat their first
	 * point at the end.
	 */
	public static Path polygonPath(float[][] points) {
		Path path = new Path();
		float[] first = CommonHelpers.firstOrNullArray(points);
		path.moveTo(first[INDEX_X], first[INDEX_Y]);

		for (float[] point : points) {
			path.lineTo(point[INDEX_X], point[INDEX_Y]);
		}
		return path;
	}

	/**
	 * Same as polygonPath, but for a list of points.
	 */
	public static Path polylinePath(List<float[]> points) {
		Path path = new Path();
		float[] first = CommonHelpers.firstOrNull(points);
		path.moveTo(first[INDEX_X], first[INDEX_Y]);

		for (float[] point : points) {
			path.lineTo(point[INDEX_X], point[INDEX_Y]);
		}
		return path;
	}

	/**
	 * Bounding box of the points. For the RotatedGlyphShape arrow it is (0, -7, 6, -1).
	 */
	public static RectF boundsOf(float[][] a) {
		float[] min = new float[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
		float[] max = new float[] { Integer.MIN_VALUE, Integer.MIN_VALUE };

		for (float[] point : a) {
			minInto(min, point, INDEX_X);
			minInto(min, point, INDEX_Y);
			maxInto(max, point, INDEX_X);
			maxInto(max, point, INDEX_Y);
		}

		return new RectF(min[INDEX_X], min[INDEX_Y], max[INDEX_X], max[INDEX_Y]);
	}

	/**
	 * Moves rect so that its center lands on (w/2, h/2). For example, rect (0,0,10,10) with w = h
	 * = 40 moves by 15 to (15,15,25,25).
	 */
	public static RectF centeredRect(Rect rect, float w, float h) {
		float[] c = centerOf(rect);
		float[] center = new float[] { w / 2 - c[INDEX_X], h / 2 - c[INDEX_Y] };
		return offsetRect(rect, center);
	}

	/**
	 * Each edge is cast to int, which truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
	 */
	public static Rect toRect(RectF rectF) {
		return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
	}

	public static RectF toRectF(Rect rect) {
		return new RectF(rect);
	}

	/**
	 * The size is passed to resolveRadius as the disc's width argument. It is focused-then-pressed
	 * like stateDrawable.
	 */
	public static Drawable solidStateDrawable(int focused, int normal, int size) {
		return stateDrawable(circleRingDrawable(focused, size), circleRingDrawable(normal, size));
	}

	public static Drawable gradientDrawable(int width, int endColor, int startColor) {
		return new ShapeDrawable(new GradientShape(width, endColor, startColor));
	}

	/**
	 * Bottom bar that is dipToPx(6) tall when selected and dipToPx(2) otherwise, with dipToPx(16)
	 * padding.
	 */
	public static Drawable pressableBarDrawable(int highlight) {
		return bottomBarStateDrawable(highlight, DimensionUtils.dipToPx(6), DimensionUtils.dipToPx(2),
				DimensionUtils.dipToPx(16));
	}
}
