package com.elmelia.activity;

import android.view.View;

/**
 * Holder for four view references.
 */
class ViewHolder {
    public View firstView;
    public View secondView;
    public View thirdView;
    public View fourthView;
}
