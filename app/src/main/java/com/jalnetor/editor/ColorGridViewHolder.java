/*
 * Plain holder of two package-visible view references, color and border, with no behaviour.
 */
package com.jalnetor.editor;

import android.view.View;

class ColorGridViewHolder {
	View color;
	View border;
}
