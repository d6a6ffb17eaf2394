/*
 * Plain holder of a TextView, text, and a View, border; nothing more.
 */
package com.jalnetor.editor;

import android.view.View;
import android.widget.TextView;

class FontSizeViewHolder {
	TextView text;
	View border;
}
