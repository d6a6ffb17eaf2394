/*
 * Per-hit date and flag values that searchFolder fills from stored rows.
 */
package com.elmelia.search;

import java.util.Date;

public class HitDetails {
    public Date date;

    public boolean unread;
    public boolean starred;
    public boolean answered;
}
