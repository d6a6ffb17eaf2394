/*
 * Streams the device log: start spawns a thread that runs logcat and passes each output line to
 * the subclass's handleLine until the output ends. stop sets a flag and destroys the process.
 * Because that flag is checked under the lock before the process is stored, a stop that arrives
 * while logcat is still starting is not missed.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class LogcatReader implements LogReader {

	private Process process;

	private boolean stopped;

	private Process startProcess(String... params) throws IOException {
		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");

		for (String param : params)
			commandLine.add(param);

		String[] command = commandLine.toArray(new String[0]);
		// Passing an argument array runs logcat directly, with no shell parsing of the arguments.
		return Runtime.getRuntime().exec(command);
	}

	private void readLines() {
		Process logcat = null;
		try {
			// -v time prefixes each line with its timestamp
			logcat = startProcess("-v", "time");
			synchronized (this) {
				if (stopped) {
					logcat.destroy();
					return;
				}
				process = logcat;
			}
			InputStream inputStream = logcat.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			while (true) {
				// readLine returns null at end of output, for example after stop destroys the
				// process; an IOException is logged through Track instead.
				String logLine = reader.readLine();

				if (logLine == null)
					return;
				else
					handleLine(logLine);
			}

		} catch (IOException e) {
			Track.it(e);
		} finally {
			if (logcat != null)
				closeStreams(logcat);
		}
	}

	private static void closeStreams(Process p) {
		// Each close is tried on its own, so one failure doesn't skip the rest.
		try { p.getOutputStream().close(); } catch (IOException e) { }
		try { p.getInputStream().close(); } catch (IOException e) { }
		try { p.getErrorStream().close(); } catch (IOException e) { }
	}

	@Override
	public void start() {
		synchronized (this) {
			stopped = false;
		}
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				readLines();
			}
		});
	}

	protected abstract void handleLine(String line);

	@Override
	public synchronized void stop() {
		stopped = true;
		if (process != null) {
			process.destroy();
			process = null;
		}
	}

	@Override
	public void clear() {
		// -c allows you to clear the log
		try {
			// Starts a separate logcat -c process and waits for it to finish.
			Process clearProcess = startProcess("-c");
			try {
				clearProcess.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so code higher up can still see the interruption.
				Thread.currentThread().interrupt();
			} finally {
				closeStreams(clearProcess);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
