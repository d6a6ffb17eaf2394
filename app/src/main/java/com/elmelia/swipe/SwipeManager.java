/*
 * Attaches swipe panels to list rows and turns drag and scroll gestures into row offsets, marks
 * and tray actions, leaving the outcome to abstract callbacks. Touch handlers attached to the
 * given layout publish events on a shared EventBus, and DragCallback and ScrollListener are
 * subscribed there. Both callbacks update the single SwipeState and call notifyChanged, which
 * refreshes the adapter, and updateRow lays out a row from that state. A row has two sides: the
 * tray, shown only for state.openPosition, and the action strip, shifted on every row while
 * openPosition is -1. attachRow must run on a row view before updateRow, and widths, limits, flags
 * and labels are static, so every instance shares them.
 */
package com.elmelia.swipe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AvatarDrawables;
import com.jalnetor.pgp.UnexpectedException;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

import java.util.List;
import java.util.Map;

/**
 * Adds swipeable action trays to the rows of a list view.
 */
public abstract class SwipeManager {
/**
 * View ids passed to findViewsByIds in attachRow: rightRange fills holder.leftViews and leftRange
 * fills holder.rightViews.
 */
private int[] leftRange;
private int[] rightRange;
/**
 * Tags put on tray buttons; buildButtons compares them by identity to map a click to action index
 * 0, 1 or 2.
 */
protected final static Object leftTag = "slot-0";
protected final static Object middleTag = "slot-1";
protected final static Object rightTag = "slot-2";
private final static int unitSize = 64;
/**
 * Pixel widths computed once at class load; the text slot includes the margin, so it is 52dp
 * against 48dp for each icon slot.
 */
private final static int margin = DimensionUtils.dipToPx(4);
private final static int textButtonWidth = DimensionUtils.dipToPx(48) + margin;
private final static int iconButtonWidth = DimensionUtils.dipToPx(48);
/**
 * Width of the action strip; the constructor recomputes it from the action flags.
 */
private static int swipeWidth = textButtonWidth + 2 * iconButtonWidth;
/**
 * Largest offset a drag may reach to the right (positive) or to the left (negative, as
 * -rightSwipeLimit); setReversed and onActionSelected decide which side gets the strip width and
 * which the tray width.
 */
protected static int leftSwipeLimit = swipeWidth;
/**
 * Which of the three strip actions exist; read by the constructor for swipeWidth, by createActions
 * and by the slot ranges in ScrollListener.
 */
public static boolean hasTextAction = true;
public static boolean hasLeftAction = true;
public static boolean hasRightAction = true;
private static int menuWidth;
/**
 * Assigned from menuWidth before any constructor runs, when menuWidth is still 0; the constructor
 * overwrites it.
 */
protected static int rightSwipeLimit = menuWidth;
private BaseAdapter adapter;

/**
 * Offsets, open row and gesture slot shared by both callbacks and by updateRow; the object is
 * never replaced, only its fields change.
 */
private final SwipeState state = new SwipeState();
private TonDragHandler leftAction;
private SlideHandler slideHandler;
private ShapeDrawable leftShape;
private ShapeDrawable rightShape;
Drawable firstIcon;
Drawable secondIcon;
/**
 * Tray button icons and labels; a null drawable leaves its button out and shrinks the tray width
 * in computeWidth.
 */
public static Drawable firstDrawable;
public static String firstLabel;
public static Drawable secondDrawable;
public static String secondLabel;
public static Drawable thirdDrawable;
public static String thirdLabel;
/**
 * Touch handlers publish here; attachListeners subscribes the drag and scroll callbacks with the
 * scheduler bus.
 */
private EventBus dispatcher = new EventBus();
private EventBus2 scheduler = CommonHelpers.newEventBus();
private ListView listView;

private CombinedTouchHandler listeners = new CombinedTouchHandler();

private boolean lightTheme;

/**
 * Latest scroll event, read by overlapsRow; set back to null when a gesture ends.
 */
private ScrollEvent currentMotion;

public SwipeManager(MyLinearLayout layout, ListView listView, BaseAdapter adapter, boolean lightTheme,
		boolean reversed, int[] leftRange, int[] rightRange, int colorOn ) {
	this.listView = listView;
	this.adapter = adapter;
	this.lightTheme = lightTheme;
	this.leftRange = leftRange;
	this.rightRange = rightRange;
	// Width for three tray buttons, used until onActionSelected recomputes it from the drawables
	// actually set.
	menuWidth = widthFor(3);

	// Counts the icon actions; with both icons and the text action on, swipeWidth = 2 × 48dp +
	// 52dp = 148dp.
	int count = 0;
	if (hasLeftAction) {
		count += 1;
	}
	if (hasRightAction) {
		count += 1;
	}
	swipeWidth = iconButtonWidth * count;
	if (hasTextAction) {
		swipeWidth += textButtonWidth;
	}
	// Not reversed: the actions (right) take the swipe width and the tray (left) the menu width.
	rightSwipeLimit = swipeWidth;
	leftSwipeLimit = menuWidth;

	int colorR;
	int colorL;
	if (this.lightTheme) {
		colorL = 0x84CECECE;
		colorR = 0x84CECECE;
	} else {
		colorL = 0x2ECDCDCD;
		colorR = 0x2ECDCDCD;
	}

	int circleRadius = DimensionUtils.dipToPx(20);
	// Two looks for the second action: leftShape in theme colours and rightShape in colorOn;
	// createRightAction pairs them into one state drawable.
	leftShape = new ShapeDrawable(new AvatarDrawables.TwoCircleShape(circleRadius, colorL, colorR));
	rightShape = new ShapeDrawable(new AvatarDrawables.TwoCircleShape(circleRadius, colorOn, colorOn));
	
	leftShape.setIntrinsicHeight(circleRadius);
	leftShape.setIntrinsicWidth(circleRadius);

	rightShape.setIntrinsicHeight(circleRadius);
	rightShape.setIntrinsicWidth(circleRadius);

	int trashRes;
	int markRes;
	if (this.lightTheme) {
		trashRes = CommonsR.drawable.swipe_first_light;
		markRes = CommonsR.drawable.swipe_first_default;
	} else {
		trashRes = CommonsR.drawable.swipe_first_dark;
		markRes = CommonsR.drawable.swipe_first_default;
	}

	Context context = layout.getContext();
	Resources resources = context.getResources();
	secondIcon = resources.getDrawable(markRes);

	firstIcon = resources.getDrawable(trashRes);

	// Both handlers share dispatcher with the callbacks; slideHandler also gets the same state
	// object and the strip width.
	leftAction = new TonDragHandler(dispatcher);
	slideHandler = new SlideHandler(layout, state, swipeWidth, dispatcher);

	listeners.addHandler(leftAction);
	listeners.addHandler(slideHandler);
	listeners.attach(layout);
	// Acts only if the flag differs from the state's current value; then it resets the state,
	// swaps the limits set above and sets the adapter again.
	setReversed(reversed);

	attachListeners();
}

protected abstract void onSwipeStateChanged(boolean b);

protected abstract void onDragEnd();

protected abstract void onActionClicked(int actionIndex, int position, View view);

protected abstract void onDragStart();

protected abstract void onRelease();

protected abstract void onActionsShown(int position);

/**
 * Only styles the tray and keeps its builder; buttons are added later by buildButtons when the row
 * becomes the open position.
 */
private void initTray(Context context, LayoutBuilder tray, final SwipeHolder holder) {
	tray.backgroundColor(0xFF202020);

	holder.trayLayout = tray;
}

/**
 * A holder whose tray was never built passes null and is skipped; otherwise all tray buttons are
 * removed.
 */
private void clearLayout(LayoutBuilder tray) {
	if (tray == null) {
		return;
	}

	ViewGroup viewGroup = tray.getViewGroup();
	if( viewGroup != null ){
		viewGroup.removeAllViews();
	}
}

/**
 * Empties the tray and marks it closed, so updateRow rebuilds it if the row becomes the open
 * position again.
 */
private void clearTray(SwipeHolder holder) {
	clearLayout(holder.trayLayout);
	holder.isOpen = false;
}

/**
 * Builds the tray buttons unless in action mode; the row is marked open either way so updateRow
 * does not rebuild it on the next pass.
 */
private void updateHolder(SwipeHolder holder, boolean isActionMode) {
	if (isActionMode == false) {
		LayoutBuilder tray = holder.trayLayout;
		Context context = tray.getContext();
		buildButtons(context, tray,holder);
	}
	holder.isOpen = true;
}

/**
 * Shifts every view horizontally by offset; 0 puts them back.
 */
private void setTranslations(View[] array, float offset) {
	for (View view : array) {
		CommonHelpers.setTranslationXCompat(view, offset);
	}
}

// Whether the vertical span of the current scroll gesture crosses the row.
private boolean overlapsRow(android.graphics.Rect r) {
	float startY = currentMotion.startY;
	float endY = currentMotion.endY;
	float top = Math.min(startY, endY);
	float bottom = Math.max(startY, endY);

	return top < r.bottom && bottom > r.top;
}

private boolean isViewChecked(View view) {
	if (view instanceof CheckBox) {
		return ((CheckBox) view).isChecked();
	} else {
		return view.isSelected();
	}
}

/**
 * Returns the delta-wide slot adjoining range in the direction of delta. Example: {924, 1080} with
 * -144 gives {780, 924}; {0, 156} with +144 gives {156, 300}. Adjacent slots share one edge pixel,
 * and the earlier check in onScroll wins it.
 */
private int[] computeRange(int[] range, int delta) {
	if (delta > 0) {
		return new int[] { range[1], range[1] + delta };
	} else {
		return new int[] { range[0] + delta, range[0] };
	}
}

// Applies the checked state of the touched slot to every row the vertical gesture passes over.
private class ScrollListener implements IScrollEvent2 {
	private Map<Integer, Boolean> checkedStates = CommonHelpers.newHashMap();

	/**
	 * Runs for each scroll event of a gesture. On the first one it picks the touched row and slot;
	 * on later ones it sets that value on all rows now under the gesture and restores rows the
	 * gesture has left.
	 */
	@Override
	public void onScroll(ScrollEvent e) {
		currentMotion = e;

		// -1 means no row has been picked for this gesture; if the search below finds none, it
		// stays -1 and the next event searches again.
		if (state.touchedPosition == -1) {
			checkedStates.clear();
			state.activeSlot = 0;

			int touchedPosition = ListViewHelper.findChildPosition(listView, e.x,
					e.startY);
			int touchedIndex = ListViewHelper.toChildIndex(listView, touchedPosition);
			int count = listView.getChildCount();

			// Starts at the touched child and walks in the scroll direction; index begins one step
			// behind so the first += step lands on touchedIndex.
			int step = e.isDownward() ? 1 : -1;
			int index = touchedIndex - step;
			while (true) {
				index += step;
				if (index >= count || index < 0) {
					break;
				}
				View view = listView.getChildAt(index);
				Rect r = CommonHelpers.getScreenRect(view);
				// The first row in that direction that the gesture span crosses and that has a
				// holder decides the slot; rows without a holder are passed over.
				if (overlapsRow(r)) {
					SwipeHolder holder = SwipeViews.getTagByKey(view, SwipeHolder.TAG);
					if (holder == null) {
						continue;
					}

					int width = listView.getWidth();
					int[] left;
					int[] middle;
					int[] right;
					// Slot ranges in x, packed from the strip's outer edge as createActions lays
					// the buttons. Example, not reversed, width 1080, text 156px, icon 144px: left
					// {924, 1080}, middle {780, 924}, right {636, 780}.
					if (state.reversed) {
						left = new int[] { 0, textButtonWidth };
						middle = computeRange(left, iconButtonWidth);
						right = computeRange(middle, iconButtonWidth);
					} else {
						left = new int[] { width - textButtonWidth, width };
						middle = computeRange(left, -iconButtonWidth);
						right = computeRange(middle, -iconButtonWidth);
					}

					int[] range1 = new int[] { -1, -1 };
					int[] range2 = new int[] { -1, -1 };
					int[] range3 = new int[] { -1, -1 };

					// Gives the packed ranges to the actions that exist, edge first. With no text
					// action but both icons, the first icon takes the edge range and the second
					// the next one; absent actions keep {-1, -1}.
					if (hasTextAction) {
						range1 = left;
						if (hasLeftAction) {
							range2 = middle;
							if (hasRightAction) {
								range3 = right;
							}
						} else if (hasRightAction) {
							range3 = middle;
						}
					} else if (hasLeftAction) {
						range2 = left;
						if (hasRightAction) {
							range3 = middle;
						}
					} else if (hasRightAction) {
						range3 = left;
					}

					// The new value is the inverse of the touched row's current state. If x is in
					// no slot, activeSlot stays 0 and no row is changed.
					if (range1[0] <= e.x && e.x <= range1[1]) {
						state.activeChecked = !isViewChecked(holder.checkBox);
						state.activeSlot = 1;
					} else if (range2[0] <= e.x && e.x <= range2[1]) {
						state.activeChecked = !isViewChecked(holder.firstView);
						state.activeSlot = 2;
					} else if (range3[0] <= e.x && e.x <= range3[1]) {
						state.activeChecked = !isViewChecked(holder.secondView);
						state.activeSlot = 3;
					}

					// Stored even when no slot matched, so the search does not repeat during this
					// gesture.
					state.touchedPosition = ListViewHelper.toPosition(listView, index);
					break;
				}
			}
		}

		// Gesture over: the next event starts a new search.
		if (e.ended) {
			state.touchedPosition = -1;
			currentMotion = null;
		} else if (state.activeSlot != 0) {
			int first = listView.getFirstVisiblePosition();
			int count = listView.getChildCount();
			for (int i = 0; i < count; ++i) {
				View view = listView.getChildAt(i);

				SwipeHolder holder = SwipeViews.getTagByKey(view, SwipeHolder.TAG);
				if (holder == null) {
					continue;
				}

				Rect r = CommonHelpers.getScreenRect(view);
				Boolean checked;
				// A row under the span gets the new value, and the first time it is covered its
				// prior value is saved under its child index. A row the span has left gets that
				// saved value back; a row never covered gets null and is skipped.
				if (overlapsRow(r)) {
					if (checkedStates.containsKey(i) == false) {
						if (state.activeSlot == 1) {
							checkedStates.put(i, holder.checkBox.isChecked());
						} else if (state.activeSlot == 2) {
							checkedStates.put(i, holder.firstView.isSelected());
						} else if (state.activeSlot == 3) {
							checkedStates.put(i, holder.secondView.isSelected());
						} else {
							throw new UnexpectedException();
						}
					}
					checked = state.activeChecked;
				} else {
					checked = checkedStates.get(i);
				}

				if (checked != null) {
					// Child index plus the first visible position gives the adapter position
					// passed to the callbacks.
					int position = first + i;
					if (state.activeSlot == 1) {
						onFirstChanged(position, checked);
					} else if (state.activeSlot == 2) {
						onMiddleChanged(position, checked);
					} else if (state.activeSlot == 3) {
						onThirdChanged(position, checked);
					} else {
						throw new UnexpectedException();
					}
				}
			}
		}

		CommonHelpers.printFormatted("notifyDataSetChanged =>", new Object[0]);
		// Called on every event, the last one included, so the adapter refreshes with the marks
		// just set.
		notifyChanged();
		CommonHelpers.printFormatted("notifyDataSetChanged <=", new Object[0]);
	}
}

private class DragCallback implements IDragEvent2 {

	/**
	 * Decides what the new drag moves: the touched row's tray (openPosition set to that row) or
	 * the strip on all rows (openPosition -1). baseOffset is the offset the drag starts from and
	 * is non-zero only when it continues an offset already showing.
	 */
	@Override
	public void onDragStart(DragEvent e) {
		SwipeManager.this.onDragStart();

		int touchedPosition = ListViewHelper
				.findChildPosition(listView, (int) e.startX, (int) e.startY);
		int openPosition = state.openPosition;
		float offset = state.offset;

		state.baseOffset = 0.0F;
		if (openPosition != -1) {
			// Dragging the row whose tray is showing continues from its current offset instead of
			// from 0.
			if (openPosition == touchedPosition) {
				state.baseOffset = state.offset;
			}
			setOpenPosition(-1);
		}

		setOpenPosition(touchedPosition);
		boolean hideTray = false;
		// If the row differs from the open one or nothing is offset, a backward drag (forward when
		// reversed) drops the tray and moves the strip instead.
		if (openPosition != touchedPosition || offset == 0.0F) {
			boolean isScrolled;
			if (isReversed()) {
				isScrolled = e.isForward();
			} else {
				isScrolled = e.isBackward();
			}
			if (isScrolled == true) {
				hideTray = true;
			}
		}

		if (hideTray) {
			setOpenPosition(-1);
		}

		// While the strip is open every drag moves the strip, starting from where it stands.
		if (state.open == true) {
			setOpenPosition(-1);
			state.baseOffset = state.offset;
		}

		// The previously open row is closed whatever this drag turns out to be; subclasses hear of
		// it through onPositionClosed.
		if (openPosition != -1) {
			closePrevious(openPosition);
		}

		int openPosition2 = state.openPosition;
		// Example: with nothing offset before, a touched row that kept openPosition gets
		// onActionSelected, which recomputes the tray width before updateRow builds the tray.
		// Reopening the same row while an offset shows skips it.
		if (state.openPosition != -1 && (offset == 0.0 || openPosition2 != openPosition)) {
			SwipeManager.this.onActionSelected(openPosition2);
		}
	}

	/**
	 * Snaps the offset to a resting place, sets state.open and notifies. Example, not reversed,
	 * baseOffset -148dp: a +20px drag closes the strip to 0, a -20px drag returns it to
	 * -rightSwipeLimit, and zero movement keeps what onMove left.
	 */
	@Override
	public void onDragEnd(DragEvent e) {
		SwipeManager.this.onDragEnd();

		float offset1 = e.currentX - e.startX;
		if (state.baseOffset != 0.0F) {
			if (state.baseOffset < 0.0F) {
				if (offset1 < 0.0F) {
					state.offset = -rightSwipeLimit;
				}

				if (offset1 > 0.0F) {
					state.offset = 0.0F;
				}
			}

			if (state.baseOffset > 0.0F) {
				if (offset1 < 0.0F) {
					state.offset = 0.0F;
				}

				if (offset1 > 0.0F) {
					state.offset = leftSwipeLimit;
				}
			}
		} else {
			// snap a fresh drag to the full width on its side
			if (state.offset < 0.0F) {
				state.offset = -rightSwipeLimit;
			}
			if (state.offset > 0.0F) {
				state.offset = leftSwipeLimit;
			}
		}

		// open means the offset sits on the strip side: negative when not reversed, positive when
		// reversed; a tray offset leaves it false.
		state.open = false;
		if (isReversed()) {
			if (state.offset > 0.0F) {
				state.open = true;
			}
		} else {
			if (state.offset < 0.0F) {
				state.open = true;
			}
		}

		// An open strip's offset goes to slideHandler.slideTo; otherwise subclasses get onRelease.
		if (state.open == false) {
			onRelease();
		}

		if (state.open == true) {
			slideHandler.slideTo((int)state.offset);
		}

		notifyChanged();
		SwipeManager.this.onSwipeStateChanged(state.open);
	}

	@Override
	public void onMove(DragEvent e) {
		// Offset is the drag distance plus baseOffset, clamped to [-rightSwipeLimit,
		// leftSwipeLimit]. Example, not reversed, no open row, rightSwipeLimit 444px: a -600px
		// drag gives -444; a +50px drag is cut to 0 below because that direction belongs to the
		// tray.
		float offset = e.currentX - e.startX + state.baseOffset;

		if (offset < 0.0F) {
			offset = Math.max(offset, -rightSwipeLimit);
		}

		if (offset > 0.0F) {
			offset = Math.min(offset, leftSwipeLimit);
		}

		// A drag that began from a shown offset may return to 0 but not cross to the other side.
		if (state.baseOffset != 0.0) {
			if (state.baseOffset < 0.0F) {
				offset = Math.min(offset, 0.0F);
			}

			if (state.baseOffset > 0.0F) {
				offset = Math.max(offset, 0.0F);
			}
		}

		// A tray drag may only go toward the tray side (positive when not reversed), and a strip
		// drag only toward the strip side.
		if (state.openPosition != -1) {
			if (isReversed()) {
				if (offset > 0.0F) {
					offset = 0.0F;
				}
			} else {
				if (offset < 0.0F) {
					offset = 0.0F;
				}
			}
		} else if (isReversed()) {
			if (offset < 0.0F) {
				offset = 0.0F;
			}
		} else {
			if (offset > 0.0F) {
				offset = 0.0F;
			}
		}

		state.offset = offset;
		notifyChanged();
	}
}

private boolean isReversed() {
	return state.reversed;
}

protected abstract void onMiddleChanged(int position, boolean mark);

/**
 * Every state change ends here; the adapter refresh is what redraws the rows.
 */
private void notifyChanged() {
	adapter.notifyDataSetChanged();
}

/**
 * Resets offset, baseOffset, open and openPosition to the values a new SwipeState holds; reversed,
 * the slot and touchedPosition are left as they are.
 */
private void saveState() {
	SwipeState s = new SwipeState();
	state.baseOffset = s.baseOffset;
	state.open = s.open;
	state.openPosition = s.openPosition;
	state.offset = s.offset;
}

/**
 * Both callbacks receive the touch handlers' events through dispatcher.
 */
private void attachListeners() {
	dispatcher.subscribe(scheduler, new DragCallback());

	dispatcher.subscribe(scheduler, new ScrollListener());
}

/**
 * Tray width for the buttons buildButtons will add: one unit per non-null drawable. Example: two
 * drawables give dipToPx(133).
 */
private int computeWidth() {
	int count = 0;
	if (firstDrawable != null) {
		++count;
	}
	if (secondDrawable != null) {
		++count;
	}

	if (thirdDrawable != null) {
		++count;
	}
	return widthFor(count);
}

/**
 * unitSize dp per button plus 5dp, converted to pixels; count 0 still gives dipToPx(5).
 */
private int widthFor(int count) {
	return DimensionUtils.dipToPx(unitSize * count + 5);
}

/**
 * Marks the row's holder closed when the row's view has one, then reports the position to
 * subclasses.
 */
protected void closePrevious(int openPosition2) {
	View view = ListViewHelper.getViewAtPosition(listView, openPosition2);
	SwipeHolder holder = SwipeViews.getTagByKey(view, SwipeHolder.TAG);
	if (holder != null) {
		holder.isOpen = false;
	}

	onPositionClosed(openPosition2);
}

protected abstract void onPositionClosed(int openPosition2);

protected abstract CheckBox createCheckBox(Context context);

/**
 * Lays out one row from the shared state. attachRow must have run on this view first, or holder is
 * null. position is kept on the holder so tray clicks report the row's current position.
 */
public void updateRow(View view, int position, boolean isActionMode) {
	SwipeHolder holder = SwipeViews.getTagByKey(view, SwipeHolder.TAG);
	holder.position = position;
	int openPosition = state.openPosition;

	// Builds the tray when the row becomes the open position and clears it once it no longer is;
	// isOpen records which applies.
	if (holder.isOpen) {
		if (position != openPosition) {
			clearTray(holder);
		}
	} else {
		if (position == openPosition) {
			updateHolder(holder, isActionMode);
		}
	}

	// Tray mode moves leftViews on the open row only; strip mode moves rightViews on every row and
	// first puts leftViews back to 0.
	View[] activeViews;
	if (state.openPosition != -1) {
		activeViews = holder.leftViews;
	} else {
		activeViews = holder.rightViews;
		setTranslations(holder.leftViews, 0);
	}

	// At offset 0 both panels are hidden; otherwise only the current mode's panel shows, on every
	// row.
	if (state.offset == 0) {
		CommonHelpers.makeInvisibleAll(new View[] { holder.leftPanel });
		CommonHelpers.makeInvisibleAll(new View[] { holder.rightPanel });
	} else {

		if (state.openPosition != -1) {
			CommonHelpers.makeInvisibleAll(new View[] { holder.rightPanel });
			CommonHelpers.showAll(new View[] { holder.leftPanel });
		} else {
			CommonHelpers.showAll(new View[] { holder.rightPanel });
			CommonHelpers.makeInvisibleAll(new View[] { holder.leftPanel });
		}
	}

	// In tray mode only the open row moves, and not in action mode; other rows are reset to 0.
	if (state.offset == 0) {
		setTranslations(activeViews, 0);
	} else {
		if (state.openPosition == -1) {
			setTranslations(activeViews, state.offset);
		}
		if (state.openPosition != -1) {
			if (position == state.openPosition) {
				if (isActionMode) {
					setTranslations(activeViews, 0);
				} else {
					setTranslations(activeViews, state.offset);
				}
			} else {
				setTranslations(activeViews, 0);
			}
		}
	}

	// Outside action mode the marks follow the subclass: the checkbox from isThirdSwipeable,
	// firstView from isFirstSwipeable, secondView from isSecondSwipeable.
	if (isActionMode == false) {
		CommonHelpers.setCheckedSafe(holder.checkBox, isThirdSwipeable(position));
		CommonHelpers.setSelectedCompat(holder.firstView, isFirstSwipeable(position));
		CommonHelpers.setSelectedCompat(holder.secondView, isSecondSwipeable(position));
	}
}

/**
 * Prepares a row view: creates its holder if absent, inserts the tray and strip panels at child
 * indexes 0 and 1 of layout aligned to anchorId's top and bottom, and looks up the mark views by
 * id.
 */
public void attachRow(View view, RelativeLayout layout, int anchorId,
		boolean isActionMode) {
	SwipeHolder holder = SwipeViews.getTagByKey(view, SwipeHolder.TAG);
	if (holder == null) {
		holder = new SwipeHolder();
		SwipeViews.setTagByKey(view, SwipeHolder.TAG, holder);
	}

	Context context = layout.getContext();
	int next = 0;
	// Inserted before the row's own children, so with the default drawing order the panels are
	// drawn beneath them.
	LayoutBuilder leftPanel = LayoutBuilder.addToGroupAt(layout, next++,
			new LinearLayout(context));
	leftPanel.setWidth(leftSwipeLimit);
	leftPanel.setHeight(-1);
	leftPanel.orientation(LinearLayout.HORIZONTAL);
	leftPanel.singleRule(RelativeLayout.ALIGN_PARENT_LEFT);
	leftPanel.gravity(Gravity.CENTER);
	leftPanel.addRule(RelativeLayout.ALIGN_TOP, anchorId);
	leftPanel.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);

	// Whichever side holds it, holder.leftPanel is the tray and holder.rightPanel the strip.
	if (state.reversed) {
		createActions(context, leftPanel);
		holder.rightPanel = leftPanel.getView();
	} else {
		initTray(context, leftPanel, holder);
		holder.leftPanel = leftPanel.getView();
	}

	LayoutBuilder rightPanel = LayoutBuilder.addToGroupAt(layout, next++,
			new LinearLayout(context));
	rightPanel.setWidth(rightSwipeLimit);
	rightPanel.setHeight(-2);
	rightPanel.orientation(LinearLayout.HORIZONTAL);
	rightPanel.gravity(Gravity.CENTER);
	rightPanel.singleRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	rightPanel.addRule(RelativeLayout.ALIGN_TOP, anchorId);
	rightPanel.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);

	if (state.reversed) {
		initTray(context, rightPanel, holder);
		holder.leftPanel = rightPanel.getView();
	} else {
		createActions(context, rightPanel);
		holder.rightPanel = rightPanel.getView();
	}

	// These ids are set on the views createActions just added to the strip panel.
	holder.checkBox = (CheckBox) CommonHelpers.findView(view, CommonsR.id.swipe_checkbox);
	holder.firstView = CommonHelpers.findView(view, CommonsR.id.swipe_first_action);
	holder.secondView = CommonHelpers.findView(view, CommonsR.id.swipe_second_action);
	holder.leftViews = CommonHelpers.findViewsByIds(view, rightRange);
	holder.rightViews = CommonHelpers.findViewsByIds(view, leftRange);

	if (isActionMode) {
		CommonHelpers.makeInvisibleAll(new View[] { holder.checkBox, holder.firstView, holder.secondView });
	}
}

/**
 * Adds the enabled actions to the strip; the text action sits at the outer edge on either side,
 * matching the slot ranges in ScrollListener.
 */
private View[] createActions(Context context, LayoutBuilder payLayout) {
	if (lightTheme) {
		payLayout.backgroundColor(0xFFF0F0F0);
	} else {
		payLayout.backgroundColor(0xFF202020);
	}

	List<View> views = CommonHelpers.newArrayList();
	if (state.reversed) {
		payLayout.paddingLeft(margin);
		if (hasTextAction) {
			LayoutBuilder create = payLayout;
			views.add(createTextAction(context, create));
		}
		if (hasLeftAction) {
			views.add(createFirstAction(context, payLayout));
		}

		if (hasRightAction) {
			views.add(createRightAction(context, payLayout));
		}
	} else {
		payLayout.paddingRight(margin);
		if (hasRightAction) {
			views.add(createRightAction(context, payLayout));
		}
		if (hasLeftAction) {
			views.add(createFirstAction(context, payLayout));
		}

		if (hasTextAction) {
			LayoutBuilder create = payLayout;
			views.add(createTextAction(context, create));
		}
	}

	return CommonHelpers.toArray(views, View.class);
}

/**
 * ImageView whose state drawable pairs firstIcon and secondIcon; its id lets attachRow find it as
 * holder.firstView.
 */
private View createFirstAction(Context context, LayoutBuilder parent) {
	Drawable drawable = ActionButtons.stateDrawable(context, firstIcon,
			secondIcon);

	LayoutBuilder layout = parent;
	LayoutBuilder subLayout = LayoutBuilder.addChild(layout, new ImageView(context))
			.setWidth(iconButtonWidth).setHeight(-1).focusable(false)
			.id(CommonsR.id.swipe_first_action);
	subLayout.imageDrawable(drawable).scaleType(ImageView.ScaleType.CENTER);

	return subLayout.getView();
}

/**
 * Same as createFirstAction but with the two circle shapes and the second action's id.
 */
private View createRightAction(Context context, LayoutBuilder parent) {
	Drawable drawable = ActionButtons.stateDrawable(context, rightShape,
			leftShape);

	LayoutBuilder layout = parent;
	LayoutBuilder subLayout = LayoutBuilder.addChild(layout, new ImageView(context))
			.setWidth(iconButtonWidth).setHeight(-1).focusable(false)
			.id(CommonsR.id.swipe_second_action);
	subLayout.imageDrawable(drawable).scaleType(ImageView.ScaleType.CENTER);

	return subLayout.getView();
}

/**
 * Wraps the subclass checkbox in a text-width cell; the checkbox id lets attachRow find it as
 * holder.checkBox.
 */
private View createTextAction(Context context, LayoutBuilder payLayout) {
	LayoutBuilder sub = LayoutBuilder.addChild(payLayout, new LinearLayout(context));
	sub.setWidth(textButtonWidth);
	sub.setHeight(-1);
	sub.gravity(Gravity.CENTER);

	CheckBox checkbox = createCheckBox(context);
	// A tap on the mark selects or unselects its row as the strip's slide does.
	checkbox.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onFirstChanged(listView.getPositionForView(v), ((CheckBox) v).isChecked());
			notifyChanged();
		}
	});

	LayoutBuilder checkBox = sub;
	checkBox = LayoutBuilder.addChild(checkBox, checkbox)
			.id(CommonsR.id.swipe_checkbox).wrapContent().focusable(false);

	return checkBox.getView();
}

protected abstract boolean isFirstSwipeable(int position);

protected abstract boolean isSecondSwipeable(int position);

protected abstract boolean isThirdSwipeable(int position);

protected abstract void onFirstChanged(int position, boolean mark);

protected abstract void onThirdChanged(int position, boolean mark);

/**
 * Changing side resets the state, swaps which side gets the strip width and which the tray width,
 * and sets the adapter again so the ListView rebuilds its rows with panels on the new sides.
 */
public void setReversed(boolean reversed) {
	if (state.reversed != reversed) {
		saveState();
		state.reversed = reversed;

		if (state.reversed) {
			leftSwipeLimit = swipeWidth;
			rightSwipeLimit = menuWidth;
		} else {
			leftSwipeLimit = menuWidth;
			rightSwipeLimit = swipeWidth;
		}
		listView.setAdapter(adapter);
	}
}

/**
 * Resets the state only while a tray is open; otherwise nothing changes.
 */
public void resetIfOpen() {
	if (state.openPosition != -1) {
		saveState();
		notifyChanged();
	}
}

/**
 * Closes the strip without touching openPosition or baseOffset.
 */
public void closeSwipe() {
	state.open = false;
	state.offset = 0;
	notifyChanged();
}

/**
 * Resets the state and opens the strip just far enough to show the text action: textButtonWidth
 * toward the strip side.
 */
public void openSwipe() {
	saveState();
	state.open = true;
	if (isReversed()) {
		state.offset = textButtonWidth;
	} else {
		state.offset = -textButtonWidth;
	}
	slideHandler.slideTo((int)state.offset);
	notifyChanged();
}

/**
 * Recomputes the tray width from the drawables now set and gives it to whichever side holds the
 * tray.
 */
protected void onActionSelected(int position) {
	onActionsShown(position);

	menuWidth = computeWidth();
	if (state.reversed) {
		rightSwipeLimit = menuWidth;
	} else {
		leftSwipeLimit = menuWidth;
	}
}

protected void setOpenPosition(int position) {
	state.openPosition = position;
}

/**
 * Rebuilds the tray's buttons from the static drawables and labels, each 64dp high. Clicks read
 * holder.position at click time, so a recycled row reports its current position.
 */
private void buildButtons(Context context, LayoutBuilder tray, final SwipeHolder holder) {
	clearLayout(tray);

	int height = DimensionUtils.dipToPx(64);
	final ActionButtons buttons = new ActionButtons();
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if( tag == leftTag ){
				onActionClicked(0, holder.position, v);
			} else if( tag == middleTag ){
				onActionClicked(1, holder.position, v);
			} else if( tag == rightTag ){
				onActionClicked(2, holder.position, v);
			} else {
				throw new UnexpectedException(tag);
			}
		}
	};
	
	if (firstDrawable != null) {
		buttons.addButton(tray, height, firstDrawable, firstLabel, -1, leftTag, onClick);
	}

	if (secondDrawable != null) {
		buttons.addButton(tray, height, secondDrawable, secondLabel, -1, middleTag, onClick);
	}

	if (thirdDrawable != null) {
		buttons.addButton(tray, height, thirdDrawable, thirdLabel, -1, rightTag, onClick);
	}

	// Equals computeWidth's result once onActionSelected has run.
	tray.setWidth(menuWidth);
}
}
