/*
 * Plain holder of one package-visible TextView reference, text, with no behaviour.
 */
package com.jalnetor.editor;

import android.widget.TextView;

class ColorViewHolder {
	TextView text;
}
