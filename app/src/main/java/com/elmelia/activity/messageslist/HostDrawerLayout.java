package com.elmelia.activity.messageslist;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The messages screen's drawer layout. While back is ignored, the back key passes through to the
 * activity, which decides itself when the drawer closes.
 */
public class HostDrawerLayout extends DrawerLayout {
	private boolean ignoreBackKey;

	public HostDrawerLayout(Context context) {
		super(context);
	}

	public HostDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HostDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIgnoreBackKey(boolean ignoreBackKey) {
		this.ignoreBackKey = ignoreBackKey;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (ignoreBackKey && keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (ignoreBackKey && keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
