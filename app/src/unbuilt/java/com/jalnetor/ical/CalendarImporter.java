/*
 * Starts an import from a path, a File or an InputStream as a background task, with a cancelable
 * progress dialog shown meanwhile. ImportWorker loads the calendars, calls parse, then calls
 * showMessage or showResult, which post runnables through the activity callback. The volatile
 * cancelled flag is read by the worker thread, and startImport resets it for every import.
 */
package com.jalnetor.ical;

import android.app.ProgressDialog;
import android.content.Context;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.filebrowser.utils.RuleDays;
import com.jalnetor.ical.calendar.CalendarReader;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.CalendarInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.fortuna.ical4j.data.ParserException;

public class CalendarImporter {
	final Context context;
	boolean quiet = false;
	/**
	 * Volatile, so a write on one thread is seen by the worker on its next check.
	 */
	volatile boolean cancelled;
	private final ActivityCallback activityCallback;
	public static boolean running;

	public CalendarImporter(Context context, ActivityCallback activityRunner) {
		this.context = context;
		activityCallback = activityRunner;
	}

	public void importFrom(InputStream in) {
		startImport(in);
	}

	public void importFrom(String file) {
		startImport(file);
	}

	public void importFrom(File file) {
		startImport(file);
	}

	public void setQuiet(boolean flag) {
		quiet = flag;
	}

	private void startImport(Object from) {
		// Reset before the worker starts, so an earlier cancel does not stop this import.
		cancelled = false;
		// The dialog is shown before the task starts, so the worker always has a dialog to
		// dismiss.
		ProgressDialog dialog = createProgressDialog();
		TaskRunner.start(getClass(), new ImportWorker(this, dialog, from));
	}

	private ProgressDialog createProgressDialog() {
		ProgressDialog _return = new ProgressDialog(context);
		_return.setIndeterminate(true);
		_return.setMessage(RuleDays.getString(Prefs.IMPORT_PROGRESS));
		// Cancelable, so the back key can dismiss it. The dismiss listener runs both then and when
		// the worker dismisses the dialog.
		_return.setCancelable(true);
		_return.setOnDismissListener(new DismissListener(this));
		_return.show();
		return _return;
	}

	/**
	 * Picks the reader call by the runtime type of from. A String is read as a path, a File by its
	 * absolute path, and an InputStream directly. Any other type throws with its text, and
	 * ImportWorker reports that as a failed import.
	 */
	final CalendarEvent parse(List<CalendarInfo> calendars, Object from) throws IOException, ParserException {
		CalendarEvent _return;
		CalendarReader calendarReader = new CalendarReader(calendars);
		if (from instanceof String)
			_return = calendarReader.parseFile((String) from);
		else if (from instanceof InputStream)
			_return = calendarReader.parse((InputStream) from);
		else if (from instanceof File)
			_return = calendarReader.parseFile(((File) from).getAbsolutePath());
		else
			throw new RuntimeException(from.toString());
		return _return;
	}

	/**
	 * Posting moves the UI work off the worker thread. The runnable carries this importer and the
	 * message id.
	 */
	void showMessage(int resId) {
		activityCallback.post(new ShowMessageRunnable(this, resId));
	}

	void showResult(CalendarEvent event) {
		activityCallback.post(new ShowResultRunnable(this, event));
	}
}
