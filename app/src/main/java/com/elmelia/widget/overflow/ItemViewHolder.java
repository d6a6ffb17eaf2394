/*
 * Caches an overflow row's icon and title views for reuse.
 */
package com.elmelia.widget.overflow;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	public ImageView icon;
	public TextView title;
}
