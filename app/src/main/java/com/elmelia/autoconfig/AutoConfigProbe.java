/*
 * Probes candidate hosts for a domain in parallel: probe asks candidateHosts for names and then
 * runs probeHost for each one on its own thread, blocking until all have finished. Subclasses
 * supply both hooks and record results in the three shared endpoint lists. store is the cancel
 * flag wrapped by state, which lets one successful probe stop the others at their next check.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.flags.CompositeBreakFlag;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;

import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AutoConfigProbe {

	protected boolean enabled = true;
	protected PrintStream log = System.out;
	protected CancelFlag store = new CancelFlag();
	protected CompositeBreakFlag state = new CompositeBreakFlag(store);

	/**
	 * Wrapped as synchronized lists because the probe threads add to them concurrently.
	 */
	public List<ServerEndpoint> sslEndpoints = Collections.synchronizedList(CommonHelpers.<ServerEndpoint>newArrayList());
	public List<ServerEndpoint> cramEndpoints = Collections.synchronizedList(CommonHelpers.<ServerEndpoint>newArrayList());
	public List<ServerEndpoint> plainEndpoints = Collections.synchronizedList(CommonHelpers.<ServerEndpoint>newArrayList());

	public void probe(String domain) {
		List<String> hosts = candidateHosts(domain);
		probeAll(hosts);
	}

	protected void probeAll(List<String> hosts) {
		// One count per host. countDown sits in finally so that a probe which throws still
		// releases the waiting caller.
		final CountDownLatch latch = new CountDownLatch(CommonHelpers.sizeOf(hosts));
		for (final String h : hosts) {
			ThreadUtils.startThread(new Runnable() {
				@Override
				public void run() {
					try {
						probeHost(h);
					} finally {
						latch.countDown();
					}
				}
			});
		}

		CommonHelpers.awaitLatch(latch);
	}

	protected List<String> candidateHosts(String domain) {
		return CommonHelpers.emptyList();
	}

	protected void probeHost(String host) {

	}

}
