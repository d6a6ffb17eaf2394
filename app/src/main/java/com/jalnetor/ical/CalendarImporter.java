/*
 * Imports a calendar file, stream or path into one event. Each entry point shows a cancellable
 * progress dialog on the calling thread and hands the source to a worker thread. The worker loads
 * the device calendars and parses the source against them. Unless the dialog was dismissed in the
 * meantime, it then opens the parsed event. On Lollipop and later the event goes to the system
 * calendar insert screen; on older versions it goes to the app's own event view through the UI
 * host. Failures and an empty calendar list end in a toast, which can also finish the hosting
 * activity.
 */
package com.jalnetor.ical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.base.Account2;
import com.jalnetor.ical.base.ParseResult;
import com.jalnetor.ical.parser.EventWriter;
import com.jalnetor.ical.parser.ICalParser;
import com.jalnetor.ical.util.DataExchanger;
import com.jalnetor.ical.calendar.CalendarLoader;
import com.jalnetor.ical.spinners.AccountSpinner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.fortuna.ical4j.data.ParserException;

public class CalendarImporter {

    /**
     * Static, so one value is shared by every importer; it is passed as an extra to the event view
     * opened on older versions.
     */
    public static boolean useLargeScreen;
    /**
     * When true, an error toast also finishes the host activity, and the older-version event view
     * opens with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private boolean finishWhenDone = false;
    private final Context context;
    private final UiHost uiRunner;
    /**
     * Written by the dialog's dismiss listener on the UI thread and read by the worker thread,
     * hence volatile.
     */
    private volatile boolean cancelled;

    public CalendarImporter(Context context, UiHost uiRunner) {

        this.context = context;
        this.uiRunner = uiRunner;
    }

    private ProgressDialog showProgressDialog() {

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(StringResolver.getString(AppConstants.IMPORTING_MESSAGE));
        dialog.setCancelable(true);

        // Any dismissal sets the flag, including the worker's own dismiss calls. The worker reads
        // the flag only before it dismisses, so its own dismissal never cancels the run.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                cancelled = true;
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Chooses the parser call by the runtime type of source. A String is treated as a file path, a
     * File is parsed by its absolute path, and an InputStream is read directly. Any other type
     * throws with the source's text.
     */
    private ParseResult parseCalendar(List<Account2> accounts, Object source)
            throws IOException, ParserException {

        ICalParser parser = new ICalParser(accounts);

        if (source instanceof String) {
            return parser.parseFile((String) source);
        } else if (source instanceof InputStream) {
            return parser.parse((InputStream) source);
        } else if (source instanceof File) {
            return parser.parseFile(((File) source).getAbsolutePath());
        } else {
            throw new RuntimeException(source.toString());
        }
    }

    private void showError(final int messageId) {
        uiRunner.ui(new Runnable() {
            public void run() {
                Toasts.show(StringResolver.getString(messageId));

                if (finishWhenDone) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    private void openEvent(final ParseResult result) {
        // On Lollipop and later this branch runs on the worker thread and starts the system insert
        // screen itself, prefilled from the event. If the context is an activity, it is finished
        // right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
            // the calendar of the invited account, as the parse found it, else the default one
            // (as the event form picks it from its calendar list)
            int account = result.defaultAccount != -1 ? result.defaultAccount : AccountSpinner.findDefaultPosition(result.accounts);
            // The chosen calendar's id goes into the event before buildValues turns the event into
            // intent extras. For example, with defaultAccount -1 and no saved default match, the
            // first account whose name ends in gmail.com supplies the id.
            result.event.calendarId = result.accounts.get(account).calendarId;
            CommonHelpers.putAll(intent, EventWriter.buildValues(result.event));
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }

        } else {
            uiRunner.ui(new Runnable() {
                public void run() {

                    Intent intent = new Intent(context, EventViewActivity.class);
                    // The parse result travels through DataExchanger keyed on the intent rather
                    // than as an intent extra.
                    DataExchanger.getInstance().store(intent, result);
                    intent.putExtra("com.elmelia.extra.EXTRA_IS_LARGE_SCREEN", useLargeScreen);

                    if (finishWhenDone) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    private void startImport(final Object source) {
        // Reset so a cancel from an earlier import on this instance does not stop the new run.
        this.cancelled = false;

        final ProgressDialog progressDialog = showProgressDialog();

        ThreadUtils.startThread(this.getClass(), new Runnable() {
            // Dismissal errors are logged and swallowed, so they cannot replace the result path or
            // the error toast.
            private void dismissDialog(ProgressDialog d) {
                if (d != null) {
                    try {
                        d.dismiss();
                    } catch (Exception e) {
                        Track.it(e);
                    }
                }
            }

            public void run() {
                try {
                    List<Account2> accounts = CalendarLoader.loadCalendars();

                    // An empty calendar list stops before parsing, since openEvent needs an
                    // account to take a calendar id from.
                    if (accounts.isEmpty()) {
                        dismissDialog(progressDialog);
                        showError(AppConstants.NO_CALENDARS_MESSAGE);
                        return;
                    }

                    // Checked both before and after parsing. On cancel the worker returns
                    // silently, with the dialog already gone and no toast shown.
                    if (cancelled) {
                        return;
                    }

                    ParseResult result = parseCalendar(accounts, source);

                    if (cancelled) {
                        return;
                    }

                    dismissDialog(progressDialog);

                    openEvent(result);

                } catch (Exception e) {
                    Track.it(e);

                    dismissDialog(progressDialog);
                    showError(AppConstants.IMPORT_ERROR);
                }
            }
        });
    }

    /**
     * The progress dialog is built and shown on the thread that calls this, before the worker
     * starts.
     */
    public void importFile(File file) {
        startImport(file);
    }

    public void importStream(InputStream inputStream) {
        startImport(inputStream);
    }

    public void importPath(String path) {
        startImport(path);
    }

    /**
     * Read only when an error is shown or the older-version view opens, so set it before starting
     * an import.
     */
    public void setFinishWhenDone(boolean finishWhenDone) {
        this.finishWhenDone = finishWhenDone;
    }
}
