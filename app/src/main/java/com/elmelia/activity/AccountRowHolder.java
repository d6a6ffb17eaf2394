/*
 * Holds the row, colour mark, overflow and name views of one account row.
 */
package com.elmelia.activity;

import android.view.View;

class AccountRowHolder {
    public View itemView;
    public View colorMarkView;
    public View overflowView;
    public View nameView;
}
