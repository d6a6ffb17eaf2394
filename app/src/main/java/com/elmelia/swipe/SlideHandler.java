package com.elmelia.swipe;

import android.view.MotionEvent;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.DimensionUtils;
import com.elmelia.swipe.obsolete.TouchHandler;

/**
 * Claims a gesture that starts over the row icons (the swipe width at the list's action edge) and
 * moves further up or down than sideways, and reports it as slides on the manager's bus. slideTo
 * moves the open row to an offset.
 */
public class SlideHandler implements TouchHandler {
	private static final int SLOP = DimensionUtils.dipToPx(8);

	private MyLinearLayout layout;
	private SwipeState state;
	private int swipeWidth;
	private EventBus dispatcher;
	private float startX;
	private float startY;
	private boolean inZone;
	private boolean sliding;

	public SlideHandler(MyLinearLayout layout, SwipeState state, int swipeWidth, EventBus dispatcher) {
		this.layout = layout;
		this.state = state;
		this.swipeWidth = swipeWidth;
		this.dispatcher = dispatcher;
	}

	@Override
	public Object handle(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = x;
			startY = y;
			sliding = false;
			float localX = event.getX();
			inZone = state.reversed ? localX <= swipeWidth : localX >= layout.getWidth() - swipeWidth;
			return null;
		case MotionEvent.ACTION_MOVE:
			if (!sliding) {
				float dy = Math.abs(y - startY);
				if (!inZone || dy <= SLOP || dy <= Math.abs(x - startX)) {
					return null;
				}
				sliding = true;
			}
			publisher().onScroll(new ScrollEvent((int) startX, startY, y, false));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!sliding) {
				return null;
			}
			sliding = false;
			publisher().onScroll(new ScrollEvent((int) startX, startY, y, true));
			return true;
		default:
			return sliding ? Boolean.TRUE : null;
		}
	}

	/**
	 * The rows read the offset from the state when the list redraws them.
	 */
	public void slideTo(int offset) {
		state.offset = offset;
		layout.invalidate();
	}

	private IScrollEvent2 publisher() {
		return dispatcher.getSyncPublisher(IScrollEvent2.class);
	}
}
