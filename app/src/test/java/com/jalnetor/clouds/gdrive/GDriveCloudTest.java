package com.jalnetor.clouds.gdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.elmelia.AppTestRunner;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.model.GDriveFile;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.CloudItem;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** J28: a Google Drive account (loopback stand-in): save an attachment to a drive folder, list it, attach it back. */
@RunWith(AppTestRunner.class)
public class GDriveCloudTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private DriveStandIn drive;
	private GDriveCloud cloud;
	private String apiUrl, uploadUrl, tokenUrl;

	@Before
	public void setUp() throws Exception {
		drive = new DriveStandIn(tmp.newFolder("drive"), "token-1");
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

	private static Credentials account(String token) {
		Credentials c = new Credentials("ann@example.test", "hidden");
		c.token = token;
		return c;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void attachmentIsSavedToADriveFolderListedAndAttachedBack() throws Exception {
		new GDriveCloud().onLoggedIn(account("token-1")); // the end of a sign-in: the account is stored
		byte[] data = "quarterly report\n".getBytes(StandardCharsets.UTF_8);
		File attachment = tmp.newFile("attachment.bin");
		Files.write(attachment.toPath(), data);
		long[] sent = new long[1];
		Folder2 mail = cloud.createFolder(cloud.getRootFolder(), "Mail");

		String account = "?username=ann%40example.test&password=hidden";
		RemoteFileSaver.save(Uri.parse("cloud://gdrive/" + mail.id + account + "&name=Mail"), attachment, "report.txt",
				null, (ctx, done, total) -> sent[0] = done);

		assertEquals(data.length, sent[0]);
		assertArrayEquals(data, Files.readAllBytes(new File(drive.dir, "Mail/report.txt").toPath()));
		Folder2 root = cloud.getRootFolder();
		assertEquals(1, root.children.size());
		CloudItem listed = cloud.listFolder((Folder2) root.children.get(0)).children.get(0);
		assertEquals("report.txt", listed.getName());
		assertEquals(data.length, ((CloudFile) listed).size);
		Uri fileUri = Uri.parse("cloud://gdrive/" + listed.id + account + "&name=report.txt");
		assertArrayEquals(data, read(RemoteFileSaver.openInputStream(fileUri)));
		try {
			RemoteFileSaver.openInputStream(Uri.parse("cloud://gdrive/" + listed.id + "?username=bob%40example.test"));
			fail();
		} catch (NotAuthorizationException expected) { // a user who never signed in
		}
	}

	@Test
	public void requestsNeedASignedInAccountAndARefusedTokenIsRenewedOnce() throws Exception {
		cloud.setAccount(null);
		try {
			cloud.getRootFolder();
			fail();
		} catch (NotAuthorizationException expected) {
		}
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
		assertEquals("token-1", cloud.getAccount().token);
		assertEquals("token-1", cloud.getStorage().findCredentials("ann@example.test").token);
	}

	@Test
	public void aStaleDownloadLinkIsRefreshedAndADeletedFileIsGone() throws Exception {
		File f = new File(drive.dir, "a.txt");
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		GDriveFile file = (GDriveFile) cloud.getRootFolder().children.get(0);
		file.downloadUrl = drive.base + "download/stale";
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(cloud.openStream(file)));

		cloud.deleteFile(file);
		assertFalse(f.exists());
		try {
			cloud.deleteFile(file);
			fail();
		} catch (ServerException expected) {
		}
	}
}
