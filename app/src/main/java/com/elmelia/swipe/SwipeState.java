package com.elmelia.swipe;

/**
 * The swipe state of a list: which row is open and by how much, and the slot and value a vertical
 * slide over the row icons applies. -1 means no row.
 */
public class SwipeState {
	public boolean reversed;
	public float offset;
	public float baseOffset;
	public boolean open;
	public int openPosition = -1;
	public int touchedPosition = -1;
	public int activeSlot;
	public boolean activeChecked;
}
