/*
 * Plain holder for the text field and clear button a binder works on.
 */
package com.elmelia;

import android.widget.ImageButton;
import android.widget.TextView;

public class AutoCompleteViews {

	public TextView textView;
	public ImageButton clearButton;

}
