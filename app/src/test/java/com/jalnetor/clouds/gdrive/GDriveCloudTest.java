/*
 * Points the Google Drive client's endpoint URLs, which are mutable static fields of
 * GDriveConstants, at a local DriveStandIn server for each test, then drives a GDriveCloud against
 * it. tearDown puts the saved URLs back, so test classes that run later see the real endpoints.
 * The first test covers the three sign-in cases. The second reads a file placed in the server's
 * folder through a stale link, then deletes it twice.
 */
package com.jalnetor.clouds.gdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elmelia.AppTestRunner;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.model.GDriveFile;
import com.jalnetor.clouds.model.Credentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** The 002 Drive cloud (loopback stand-in): a signed-in account, a refused token renewed once, a stale download link, a deleted file. */
@RunWith(AppTestRunner.class)
public class GDriveCloudTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private DriveStandIn drive;
	private GDriveCloud cloud;
	private String apiUrl, uploadUrl, tokenUrl;

	@Before
	public void setUp() throws Exception {
		// The DriveStandIn works from a fresh temporary folder and is given "token-1", which is
		// the token asserted on the account after a renewal.
		drive = new DriveStandIn(tmp.newFolder("drive"), "token-1");
		// The real endpoints are saved before being replaced, because the fields are static and
		// shared by every test in the JVM.
		apiUrl = GDriveConstants.apiUrl;
		uploadUrl = GDriveConstants.uploadUrl;
		tokenUrl = GDriveConstants.tokenUrl;
		GDriveConstants.apiUrl = drive.base + "drive/v2/";
		GDriveConstants.uploadUrl = drive.base + "upload/drive/v2/";
		GDriveConstants.tokenUrl = drive.base + "o/oauth2/token";
		cloud = new GDriveCloud();
		cloud.setAccount(account("token-1"));
	}

	@After
	public void tearDown() {
		drive.stop();
		GDriveConstants.apiUrl = apiUrl;
		GDriveConstants.uploadUrl = uploadUrl;
		GDriveConstants.tokenUrl = tokenUrl;
	}

	/**
	 * Builds credentials for one fixed address with the given access token. The refresh token
	 * stays unset unless a test sets it.
	 */
	private static Credentials account(String token) {
		Credentials c = new Credentials("ann@example.test", "hidden");
		c.token = token;
		return c;
	}

	/**
	 * Drains the stream fully and closes it, so a download's bytes can be compared as a whole
	 * array.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void requestsNeedASignedInAccountAndARefusedTokenIsRenewedOnce() throws Exception {
		// With no account at all, the request must raise NotAuthorizationException.
		cloud.setAccount(null);
		try {
			cloud.getRootFolder();
			fail();
		} catch (NotAuthorizationException expected) {
		}
		// With an unknown token and no refresh token to renew it, the refusal must surface as
		// AuthorizationFailedException.
		cloud.setAccount(account("expired"));
		try {
			cloud.getRootFolder();
			fail();
		} catch (AuthorizationFailedException expected) {
		}
		Credentials refreshable = account("expired"); // refused once, then renewed with the refresh token
		refreshable.refreshToken = "refresh-token-1";
		cloud.setAccount(refreshable);
		cloud.getRootFolder();
		// After the renewal, the new token appears both on the in-memory account and in the
		// storage entry looked up by address.
		assertEquals("token-1", cloud.getAccount().token);
		assertEquals("token-1", cloud.getStorage().findCredentials("ann@example.test").token);
	}

	@Test
	public void aStaleDownloadLinkIsRefreshedAndADeletedFileIsGone() throws Exception {
		File f = new File(drive.dir, "a.txt");
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		GDriveFile file = (GDriveFile) cloud.getRootFolder().children.get(0);
		// Overwriting downloadUrl with a stale link means the bytes can only come back if the
		// client obtains a fresh link.
		file.downloadUrl = drive.base + "download/stale";
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(cloud.openStream(file)));

		cloud.deleteFile(file);
		assertFalse(f.exists());
		try {
			// Deleting the same file a second time must fail with ServerException, because the
			// file is already gone from the folder.
			cloud.deleteFile(file);
			fail();
		} catch (ServerException expected) {
		}
	}
}
