package com.elmelia.swipe;

import android.view.MotionEvent;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.DimensionUtils;
import com.elmelia.swipe.obsolete.TouchHandler;

/**
 * Claims a gesture once it moves further sideways than the touch slop and more sideways than up or
 * down, then reports it as drag start, moves and drag end on the manager's bus.
 */
public class TonDragHandler implements TouchHandler {
	private static final int SLOP = DimensionUtils.dipToPx(8);

	private EventBus dispatcher;
	private float startX;
	private float startY;
	private boolean dragging;

	public TonDragHandler(EventBus dispatcher) {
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
			dragging = false;
			return null;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				float dx = Math.abs(x - startX);
				if (dx <= SLOP || dx <= Math.abs(y - startY)) {
					return null;
				}
				dragging = true;
				publisher().onDragStart(new DragEvent(startX, startY, x));
			}
			publisher().onMove(new DragEvent(startX, startY, x));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return null;
			}
			dragging = false;
			publisher().onDragEnd(new DragEvent(startX, startY, x));
			return true;
		default:
			return dragging ? Boolean.TRUE : null;
		}
	}

	private IDragEvent2 publisher() {
		return dispatcher.getSyncPublisher(IDragEvent2.class);
	}
}
