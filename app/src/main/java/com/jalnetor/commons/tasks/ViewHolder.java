package com.jalnetor.commons.tasks;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The views of TextInputDialog: the shown extension and the name being typed.
 */
class ViewHolder {
	TextView extText;
	EditText nameEdit;
}
