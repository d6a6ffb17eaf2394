/*
 * Lets the user assign palette actions to a fixed row of slot buttons. show builds one button per
 * slot and one icon-and-label row per action, then wires three clicks. A slot reveals the panel
 * aligned to it and is remembered; an action row writes its action into that slot and redraws all
 * slot icons; the backdrop hides the panel. The slots list given to show is changed in place, and
 * subclasses supply labels, icons and the onSlotsChanged hook.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.CanvasDrawer;
import com.elmelia.CanvasHelper;
import com.elmelia.R;
import com.elmelia.UiHelper;

import java.util.List;
import java.util.Map;

public abstract class ActionPalette<TAction> {
	/**
	 * Caller-owned view set given to show; hide and every click listener read it, so show has to
	 * run first.
	 */
	private PaletteViews views;
	private TAction selectedAction = null;
	/**
	 * Together with viewActions this links each action row to its action both ways: this map
	 * attaches the click listener, the reverse one resolves a tapped row.
	 */
	private Map<TAction, View> actionViews = CommonHelpers.newHashMap();
	private Map<View, TAction> viewActions = CommonHelpers.newHashMap();
	/**
	 * Slot button tapped most recently, set by the same click that reveals the panel; the action
	 * click reads its slot_index tag.
	 */
	private View selectedView;
	private List<TAction> slots;
	private int slotCount;
	/**
	 * 50 dp in pixels, used as the square size of both slot buttons and action-row icons.
	 */
	private int iconSize = DimensionUtils.dipToPx(50);

	public void show(PaletteViews views, List<TAction> paletteActions, TAction selectedAction, List<TAction> slots) {
		this.views = views;
		this.selectedAction = selectedAction;
		this.slots = slots;
		this.slotCount = CommonHelpers.sizeOf(slots);

		for (TAction action : slots) {
			ImageView iv = createSlotImageView(action);
			views.slotViews.add(iv);
		}

		// The index tag lets the action click find which slots entry to overwrite from the tapped
		// slot button alone.
		for (int i = 0; i < slotCount; i++) {
			views.slotViews.get(i).setTag(R.id.slot_index, i);
		}

		views.container.removeAllViews();

		CommonHelpers.setBackgroundCompat(views.pointer, createEmptySlotDrawable());

		CommonHelpers.goneAll(views.panel);

		// Each row is added to views.container by createSlotView and then recorded in both maps.
		for (TAction action : paletteActions) {
			View actionView = createActionView(action);
			mapActionView(action, actionView);
		}

		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaletteViews views = ActionPalette.this.views;
				CommonHelpers.showAll(views.panel);
				int screenWidth = ((View)views.panel.getParent()).getWidth();
				// Example: slot at x=600, parent 720 wide, panel 300 wide gives min(600, 420) =
				// 420, so the panel's right edge meets the parent's.
				// The panel may not have been laid out yet, so measure it (and its pointer) now.
				views.panel.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int actionListWidth = views.panel.getMeasuredWidth();

				// keep the panel inside the screen
				float scrollX = Math.min(CommonHelpers.getX(v), screenWidth - actionListWidth);
				CommonHelpers.setTranslationXCompat(views.panel, scrollX);

				// Centres the pointer under the slot in panel coordinates; with the slot at x=600
				// and 50 px wide, the panel at 420 and a 20 px pointer: (600 - 420) + 25 - 10 =
				// 195, using integer halves of the widths.
				float indicatorX = (CommonHelpers.getX(v) - scrollX) + (v.getWidth() / 2) - (views.pointer.getMeasuredWidth() / 2);
				CommonHelpers.setTranslationXCompat(views.pointer, indicatorX);

				selectedView = v;
			}
		};

		CommonHelpers.setClickListenerAll(toggle, views.slotViews);

		View.OnClickListener hide = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonHelpers.goneAll(ActionPalette.this.views.panel);
			}
		};
		
		CommonHelpers.setClickListenerAll(hide, views.backdrop);
		
		View.OnClickListener actionClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonHelpers.goneAll(ActionPalette.this.views.panel);
				TAction action = viewActions.get(view);
				
				List<TAction> slots = ActionPalette.this.slots;
				int slotIndex = (Integer) selectedView.getTag(R.id.slot_index);
				TAction oldAction = slots.get(slotIndex);
				slots.set(slotIndex, action);

				// the chosen action moves out of any other slot that held it
				if (action != ActionPalette.this.selectedAction) {
					// Example: slots [A, B, C], slot 0 tapped, C chosen: slot 0 becomes C and slot
					// 2 gets the old A, giving [C, B, A].
					for (int i = 0; i < slotCount; i++) {
						if (i == slotIndex) {
							continue;
						}
						if (slots.get(i) == action) {
							slots.set(i, oldAction);
						}
					}
				}
				
				// The hook runs after the list is updated, so the subclass sees the new slot order
				// before icons are redrawn.
				onSlotsChanged();
				
				refreshSlotIcons();
			}
		};

		for(View actionView : actionViews.values()) {
			actionView.setOnClickListener(actionClick);
		}
		refreshSlotIcons();
	}
	
	/**
	 * Adds an outer layout to views.container holding a padded icon-and-label row, and returns the
	 * inner row; that row is what gets mapped and made clickable.
	 */
	private View createSlotView(Drawable icon, TAction action) {
		Context context = getContext();

		String label = getActionLabel(action);
		LayoutBuilder actionView = LayoutBuilder.addToGroup(views.container, new LinearLayout(context))
			.matchWidthWrapHeightExact()
			.orientation(LinearLayout.HORIZONTAL)
			;
		
		LayoutBuilder row = LayoutBuilder.addChild(actionView, new LinearLayout(context))
			.matchWidthWrapHeightExact()
			.paddingAll(DimensionUtils.dipToPx(8))
			.orientation(LinearLayout.HORIZONTAL)
			;

		LayoutBuilder.addChild(row, new ImageView(context))
			.setWidth(iconSize)
			.setHeight(iconSize)
			.imageDrawable(icon)
			.scaleType(ImageView.ScaleType.CENTER)
			;

		LayoutBuilder.addChild(row, new TextView(context))
			.wrapContent()
			.paddingLeft(DimensionUtils.dipToPx(8))
			.paddingRight(DimensionUtils.dipToPx(8))
			.layoutGravity(Gravity.CENTER_VERTICAL)
			.text(label)
			;
		
		return row.getView();
	}

	abstract protected String getActionLabel(TAction action);
	abstract protected void onSlotsChanged();

	private void mapActionView(TAction action, View actionView) {
		actionViews.put(action, actionView);
		viewActions.put(actionView, action);
	}
	
	private View createActionView(TAction action) {
		Drawable icon = getActionDrawable(action);
		View actionView = createSlotView(icon, action);
		return actionView;
	}

	private void refreshSlotIcons() {
		for (int i = 0; i < slotCount; i++) {
			TAction action = slots.get(i);

			ImageView slotView = views.slotViews.get(i);
			Drawable drawable = getActionDrawable(action);
			slotView.setImageDrawable(drawable);
		}
	}

	private Drawable createEmptySlotDrawable() {
		Shape shape = new TriangleShape(Color.rgb(64, 64, 64));
		Drawable drawable = new ShapeDrawable(shape);
		return drawable;
	}

	/**
	 * Reference comparison: selectedAction is drawn as a circle in place of its own icon, in slots
	 * and palette rows alike.
	 */
	private Drawable getActionDrawable(TAction action) {
		return action == selectedAction ? UiHelper.createCircleDrawable() : getActionIcon(action);
	}

	abstract protected Drawable getActionIcon(TAction action);

	public void hide() {
		CommonHelpers.goneAll(views.panel);
	}

	/**
	 * Caller fills these in before show: scroll receives slot buttons and supplies the Context,
	 * container receives action rows, and show fills slotViews.
	 */
	public static class PaletteViews {
		public LinearLayout container;
		public ViewGroup scroll;
		public List<ImageView> slotViews = CommonHelpers.newArrayList();
		public LinearLayout pointer;
		public LinearLayout panel;
		public LinearLayout backdrop;
	}

	private Context getContext() {
		return views.scroll.getContext();
	}

	private ImageView createSlotImageView(TAction action) {
		Context context = getContext();
		ImageView actionButton = (ImageView) LayoutBuilder.addToGroup(views.scroll, new ImageView(context))
			.setWidth(iconSize)
			.setHeight(iconSize)
			.scaleType(ImageView.ScaleType.CENTER)
			.getView()
			;
		return actionButton;
	}

	/**
	 * Fills its bounds with a triangle, apex at the top centre and base along the bottom edge, in
	 * the colour given at construction.
	 */
	private static class TriangleShape extends Shape {
		private int color;
		
		public TriangleShape(int color) {
			this.color = color;
		}

		@Override
		public void draw(final Canvas canvas, Paint paint) {
			final float width = getWidth();
			final float height = getHeight();
			
			CanvasHelper.drawCached(canvas, width, height, new CanvasDrawer() {
				@Override
				public void onDraw(Canvas canvas) {
					Path path = new Path();
					path.moveTo(0, height);
					path.lineTo(width / 2, 0);
					path.lineTo(width, height);
					path.lineTo(0, height);

					canvas.clipPath(path);
					
					Paint paint = new Paint();
					int color = TriangleShape.this.color;
					paint.setColor(color);
					
					canvas.drawPath(path, paint);
				}
			});
		}
	}
}
