package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs logcat as a child process and hands each output line to handleLine on a background thread.
 */
public abstract class LogcatReader implements LogReader {

	private Process process;

	private Process startProcess(String... params) throws IOException {
		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");

		for (String param : params)
			commandLine.add(param);

		String[] command = commandLine.toArray(new String[0]);
		return Runtime.getRuntime().exec(command);
	}

	private void readLines() {
		try {
			// -v time prefixes each line with its timestamp
			process = startProcess("-v", "time");
			InputStream inputStream = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			while (true) {
				String logLine = reader.readLine();

				// readLine returns null when logcat exits or stop() destroys the process, and that
				// ends the thread.
				if (logLine == null)
					return;
				else
					handleLine(logLine);
			}

		} catch (IOException e) {
			Track.it(e);
		}
	}

	@Override
	public void start() {
		// Returns at once. Lines arrive on the new thread, so handleLine must cope with being
		// called off the caller's thread.
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				readLines();
			}
		});
	}

	protected abstract void handleLine(String line);

	@Override
	public void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}

	@Override
	public void clear() {
		// -c allows you to clear the log
		try {
			// Starts a separate logcat -c process and does not wait for it to finish.
			startProcess("-c");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
