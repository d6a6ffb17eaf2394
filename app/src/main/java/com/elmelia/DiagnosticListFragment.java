package com.elmelia;

import android.support.v4.app.ListFragment;

/**
 * The list fragment base that the library's list screens extend; all behaviour comes from
 * ListFragment.
 */
public class DiagnosticListFragment extends ListFragment {
}
