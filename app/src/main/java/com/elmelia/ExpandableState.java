/*
 * Holds int View visibility values: main, bar, collapsed, expanded and extra. It switches them by
 * orientation and by an expanded flag, without touching any View itself. update() drives the
 * OrientationTracker subclass, which calls back handlePortrait or handleLandscape; these reapply
 * the values and then call onChanged. Subclasses hook in through onExpanded, onChanged and
 * onCollapsed, which have empty bodies here. The collapsed and expanded getters report GONE
 * whenever the main value is GONE.
 */
package com.elmelia;

import android.view.View;

import com.elmelia.holders.Holder;

public class ExpandableState {
	
	private OrientationTracker tracker;
	private int visibility;
	private int barVisibility;
	private int collapsedVisibility;
	private int expandedVisibility;
	private int extraVisibility;
	private boolean expanded;
	private boolean locked;

	/**
	 * Everything starts GONE, so isFullyExpanded and isFullyCollapsed stay false until the main
	 * value becomes VISIBLE.
	 */
	public ExpandableState() {
		visibility = View.GONE;
		barVisibility = View.GONE;
		collapsedVisibility = View.GONE;
		expandedVisibility = View.GONE;
		extraVisibility = View.GONE;
		tracker = new StateCallbacks(this);
	}

	/**
	 * Landscape shows main, extra and bar; portrait then shows main and hides extra and bar.
	 * Collapsed is set VISIBLE in every case, including when the tracker reports neither
	 * orientation.
	 */
	public void updateVisibility() {
		if(isCollapsedVisible()) {
			setVisibility(View.VISIBLE);
			setExtraVisibility(View.VISIBLE);
			setBarVisibility(View.VISIBLE);
		}
		
		if(wasPortrait()) {
			setVisibility(View.VISIBLE);
			setExtraVisibility(View.GONE);
			setBarVisibility(View.GONE);
		}
		
		setCollapsedVisibility(View.VISIBLE);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Hides the collapsed value and shows the expanded one, so isFullyExpanded turns true whenever
	 * main is not GONE.
	 */
	public void collapse() {
		setCollapsedVisibility(View.GONE);
		setExpandedVisibility(View.VISIBLE);
	}

	/**
	 * In portrait, shows main and hides the bar; in any orientation it then clears the expanded
	 * flag.
	 */
	public void expand() {
		isCollapsedVisible();
		if(wasPortrait()) {
			setVisibility(View.VISIBLE);
			setBarVisibility(View.GONE);
		}
		clearExpanded();
	}
	
	/**
	 * Sets the flag first. In portrait with the bar hidden it swaps to bar VISIBLE and main GONE,
	 * which also makes collapsed and expanded both read GONE.
	 */
	public void markExpanded() {
		expanded = true;
		isCollapsedVisible();
		if (wasPortrait()) {
			if (!isBarVisible()) {
				setVisibility(View.GONE);
				setBarVisibility(View.VISIBLE);
			}
		}
	}

	public boolean isCollapsedVisible() {
		return tracker.wasLandscape();
	}

	private boolean wasPortrait() {
		return tracker.wasPortrait();
	}

	public void update() {
		tracker.update();
	}

	protected void handlePortrait() {
		applyPortraitState();
		onChanged();
	}
	
	protected void handleLandscape() {
		applyLandscapeState();
		onChanged();
	}

	/**
	 * The two checks are exclusive: not expanded shows main without the bar, expanded hides main
	 * behind the bar.
	 */
	private void applyPortraitState() {
		if(!isExpanded()) {
			setVisibility(View.VISIBLE);
			setBarVisibility(View.GONE);
		}
		
		if(isExpanded()) {
			setVisibility(View.GONE);
			setBarVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Both branches set the same values, so landscape always ends with main and bar VISIBLE.
	 */
	private void applyLandscapeState() {
		if (!isBarVisible()) {
			setVisibility(View.VISIBLE);
			setBarVisibility(View.VISIBLE);
		}
		
		if (isBarVisible()) {
			setVisibility(View.VISIBLE);
			setBarVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every path in resolveState assigns result.value, so the unboxing here always sees a value.
	 */
	public boolean computeState() {
		Holder<Boolean> result = new Holder<Boolean>();
		resolveState(result);
		return result.value;
	}

	/**
	 * Returns true when the request was handled. While locked, only a fully expanded state gets
	 * past. Landscape: fully expanded flips back to collapsed, calls onExpanded and clears the
	 * flag. Portrait: fully expanded flips the same way but keeps the flag; otherwise a visible
	 * bar is hidden, main shown and onChanged called. Example: portrait, expanded value GONE, bar
	 * VISIBLE gives true with the bar now GONE.
	 */
	public void resolveState(Holder<Boolean> result) {
		if(locked) {
			if (!isFullyExpanded()) {
				result.value = false;
				return;
			}			
		}
		
		if(isCollapsedVisible()) {
			if (isFullyExpanded()) {
				setCollapsedVisibility(View.VISIBLE);
				setExpandedVisibility(View.GONE);
				onExpanded();
				clearExpanded();
				result.value = true;
				return;
			}
		} else if(wasPortrait()) {
			if (isFullyExpanded()) {
				setCollapsedVisibility(View.VISIBLE);
				setExpandedVisibility(View.GONE);
				onExpanded();
				result.value = true;
				return;
			}
			
			if (isBarVisible()) {
				clearExpanded();
				setVisibility(View.VISIBLE);
				setBarVisibility(View.GONE);
				onChanged();
				result.value = true;
				return;
			}
			
			if (!isBarVisible()) {
				result.value = false;
				return;
			}
		}
		
		result.value = false;
	}

	protected void onCollapsed() {
	}

	protected void clearExpanded() {
		expanded = false;
	}
	
	protected void onExpanded() {
	}
	
	protected void onChanged() {
	}

	/**
	 * Reads through getExpandedVisibility, so a GONE main value makes this false whatever the
	 * stored expanded value is.
	 */
	public boolean isFullyExpanded() {
		return getExpandedVisibility() == View.VISIBLE;
	}

	public boolean isFullyCollapsed() {
		return getCollapsedVisibility() == View.VISIBLE;
	}

	public boolean isBarVisible() {
		return barVisibility == View.VISIBLE;
	}

	public int getVisibility() {
		return visibility;
	}

	public int getBarVisibility() {
		return barVisibility;
	}

	public int getCollapsedVisibility() {
		return getVisibility() == View.GONE ? View.GONE : collapsedVisibility;
	}

	public int getExpandedVisibility() {
		return getVisibility() == View.GONE ? View.GONE : expandedVisibility;
	}

	/**
	 * Always GONE; no state affects it.
	 */
	public int getHiddenVisibility() {
		return View.GONE;
	}

	private void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	
	private void setBarVisibility(int barVisibility) {
		this.barVisibility = barVisibility;
	}
	
	private void setCollapsedVisibility(int collapsedVisibility) {
		this.collapsedVisibility = collapsedVisibility;
	}

	private void setExpandedVisibility(int expandedVisibility) {
		this.expandedVisibility = expandedVisibility;
	}

	private void setExtraVisibility(int extraVisibility) {
		this.extraVisibility = extraVisibility;
	}
	
	/**
	 * Only resolveState reads this flag.
	 */
	public void setLocked(boolean value) {
		locked = value;
	}
}
