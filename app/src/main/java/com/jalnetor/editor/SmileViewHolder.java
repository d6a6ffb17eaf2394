/*
 * Holds the image and border views of one smile cell.
 */
package com.jalnetor.editor;

import android.view.View;
import android.widget.ImageView;

class SmileViewHolder {
	ImageView image;
	View border;
}
