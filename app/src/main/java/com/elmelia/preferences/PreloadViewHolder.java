/*
 * Groups one status text, one progress bar and three buttons as public fields, with no logic.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class PreloadViewHolder {
    public TextView statusText;
    public ProgressBar progressBar;

    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;
}
