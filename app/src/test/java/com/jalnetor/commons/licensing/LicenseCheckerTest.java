/*
 * Points LicenseChecker at a local LicenseServerStandIn through the "license.server.url" system
 * property and checks two outcomes. With no license.key in the app's files folder the status is
 * ExpiredOrMissed. With a key the server refuses, the status is Invalid. setUp also initialises
 * ServiceLocator and sets the app context before each check.
 */
package com.jalnetor.commons.licensing;

import static org.junit.Assert.assertEquals;

import com.elmelia.AppTestRunner;
import com.elmelia.standins.LicenseServerStandIn;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The licence rules: no key is ExpiredOrMissed; a key the server refuses is Invalid. */
@RunWith(AppTestRunner.class)
public class LicenseCheckerTest {
	private LicenseServerStandIn server;

	@Before
	public void setUp() throws Exception {
		server = new LicenseServerStandIn();
		// The property is set before any checker is created. tearDown clears it, so other tests
		// see no override.
		System.setProperty("license.server.url", server.url());
		ServiceLocator.init();
		CommonHelpers.setAppContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		System.clearProperty("license.server.url");
		server.stop();
	}

	@Test
	public void withoutKeyTheLicenceIsMissed() {
		assertEquals(LicenseStatus.ExpiredOrMissed, new LicenseChecker().getStatus());
	}

	@Test
	public void aKeyTheServerRefusesIsInvalid() throws Exception {
		// The key goes into the app's files folder as license.key. The server refuses "ABCD-1234",
		// which makes the status Invalid.
		File key = new File(RuntimeEnvironment.getApplication().getFilesDir(), "license.key");
		Files.write(key.toPath(), "ABCD-1234".getBytes("UTF-8"));
		assertEquals(LicenseStatus.Invalid, new LicenseChecker().getStatus());
	}
}
