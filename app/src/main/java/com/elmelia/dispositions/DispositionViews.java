package com.elmelia.dispositions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one inflated dispositions bar; all null until the bar is attached.
 */
public class DispositionViews {
	public View bar;
	public TextView text;
	public LinearLayout items;
}
