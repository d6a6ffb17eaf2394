/*
 * Checkable view that shows a contact avatar as its background. It uses the supplied avatar image
 * if there is one, otherwise a cached letter drawable, and a shared default drawable while
 * checked. setAvatar takes the letter from the email, rebuilds only when the image, letter or
 * color has changed, and then refreshes the background. setChecked, toggle and clicks switch
 * between the checked and display drawables. The shared placeholder shows until the first
 * setAvatar.
 */
package com.elmelia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.helpers.AppHelper;

public class AvatarView
		extends View
		implements Checkable {

	private String letter;
	private int avatarColor;

	private View.OnClickListener clickListener;

	private boolean checked;

	/**
	 * Stays null until the first setAvatar, which makes that call build a letter drawable.
	 */
	private Drawable letterDrawable;
	private Drawable checkedDrawable;
	/**
	 * Shown while unchecked: first the placeholder, then avatarDrawable or letterDrawable.
	 */
	private Drawable displayDrawable;
	private Drawable avatarDrawable;

	private AvatarDrawableCache drawableCache;

	public AvatarView(Context context) {
		super(context);
		initDrawables();
	}

	@SuppressLint("NewApi")
	public AvatarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initDrawables();
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	private void initDrawables() {
		drawableCache = AvatarDrawableCache.getInstance();

		displayDrawable = AvatarDebugCounters.getPlaceholderDrawable();
		checkedDrawable = AvatarDebugCounters.getDefaultDrawable();

		this.updateBackground();
	}

	private void applyBackground(Drawable newDrawable) {
		// Does nothing when this drawable is already the background.
		if (getBackground() != newDrawable) {
			Utils.setBackgroundCompat(this, newDrawable);
		}
	}

	private void updateBackground() {
		TimingCounters.updateBackgroundTimer.start();
		try {
			Track.me("Avatar", "*** AvatarView.update()");
			if (checked) {
				applyBackground(checkedDrawable);
			} else {
				applyBackground(displayDrawable);
			}
		} finally {
			TimingCounters.updateBackgroundTimer.stop();
		}
	}

	private void refreshDisplay() {
		TimingCounters.refreshDisplayTimer.start();
		try {
			updateBackground();
		} finally {
			TimingCounters.refreshDisplayTimer.stop();
		}
	}

	public ShapeDrawable createLetterDrawable(String letter, int avatarColor) {
		return drawableCache.getDrawable(letter, avatarColor);
	}

	public void setAvatar(String email, int avatarColor, Drawable avatarDrawable) {
		TimingCounters.setAvatarTimer.start();
	    try {
	        String letter = AppHelper.getFirstLetter(email);

            boolean changed = false;

    		// Compared by reference, so a new drawable object with the same contents still counts
    		// as a change.
    		if (this.avatarDrawable != avatarDrawable) {
    			this.avatarDrawable = avatarDrawable;
    			changed = true;

                Track.me("Avatar", "AvatarView > avatarDrawable changed");
    		}

    		// The null check makes the first call build a drawable even when letter and color
    		// equal the field defaults, null and 0.
    		if (Utils.notEquals((Object) this.letter, (Object) letter) || this.avatarColor != avatarColor || letterDrawable == null) {
    			this.letter = letter;
    			this.avatarColor = avatarColor;
    			letterDrawable = createLetterDrawable(letter, avatarColor);

	    		changed = true;

                Track.me("Avatar", "AvatarView > color or letter changed");
    		}

    		if (changed) {
    			// An image wins over the letter drawable; passing null as avatarDrawable shows the
    			// letter.
    			if (this.avatarDrawable != null) {
    				this.displayDrawable = this.avatarDrawable;
    			} else {
    				this.displayDrawable = letterDrawable;
    			}

    			// While checked, the checked drawable stays on screen, and the new displayDrawable
    			// appears only once the view is unchecked.
    			this.refreshDisplay();
    		}
	    } finally {
	        TimingCounters.setAvatarTimer.stop();
	    }
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		this.updateBackground();
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		this.clickListener = l;
		if (l == null) {
			super.setOnClickListener(null);
			return;
		}
		// Wraps the listener so a click toggles the checked state first; the caller's listener
		// therefore already sees the new state.
		super.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
				clickListener.onClick(v);
			}
		});
	}

	@Override
	public void toggle() {
		checked = !checked;
		updateBackground();
	}
}
