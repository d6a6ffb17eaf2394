// Stand-in for the error report server that the error screen's "Submit Report" posts to: an HTTP
// server on loopback that takes the url-encoded form (fields "version" and "report"), keeps each
// report it receives and answers 200; a request without a report gets 400. The app's
// errors.submit.PgpServiceApi is pointed at it through the "errors.server.url" setting.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportServerStandIn {
	private final HttpServer server;
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();

	public ReportServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String report = null;
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (field.startsWith("report=")) {
					report = URLDecoder.decode(field.substring("report=".length()), "UTF-8");
				}
			}
			exchange.sendResponseHeaders(report != null ? 200 : 400, -1);
			exchange.close();
			if (report != null) {
				reports.add(report);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/reports";
	}

	/** The next report received, waiting up to the given seconds; null when none came. */
	public String nextReport(int seconds) throws InterruptedException {
		return reports.poll(seconds, TimeUnit.SECONDS);
	}

	public void stop() {
		server.stop(0);
	}
}
