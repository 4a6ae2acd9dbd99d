/*
 * Tests the launcher's update check against a stub server that the app is pointed at for each
 * test. A test may first release version 2 into the server's appversions table, optionally with
 * the package file, and then logs in and launches IndexActivity, whose first loads run the check.
 * It then either accepts the prompt and checks the install intent and the downloaded file, checks
 * the failure toast, or confirms that no prompt appears. release has to run before the launch so
 * the new version is already in the table when the check asks for it.
 */
package com.dallavan.community.pub.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;

import stubserver.StubServer;

/** The launcher's update check: a newer version on the server is offered, downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * A new server for each test, stopped in tearDown, so a row or file added by one test never
	 * reaches the next.
	 */
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Releases version 2 on the server; its file is stored only when apk is not null. */
	private void release(byte[] apk) {
		// The row says version 2 is available. appurl is the relative path the download fetches,
		// and its last segment, community_2.apk, is the name the install test expects for both the
		// intent's data and the stored file.
		JSONObject v = new JSONObject();
		v.put("type", 1);
		v.put("appversion", 2);
		v.put("des", "2.0：新增消息推送");
		v.put("appurl", "image/apk/community_2.apk");
		server.table("appversions").add(v);
		// When apk is null the row still exists but the file does not, so the prompt is shown and
		// the download then fails.
		if (apk != null) {
			server.files.put("community_2.apk", apk);
		}
	}

	/** Waits for the update prompt and presses its OK button. */
	private static void acceptPrompt() {
		// The prompt appears only after the check's background request answers, so a single idle
		// would not be enough.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(TestSupport.findText(prompt.getWindow().getDecorView(), "2.0：新增消息推送"));
		// findText returns null when the button text is not shown, so a missing 更新 button fails
		// here with an exception.
		TestSupport.findText(prompt.getWindow().getDecorView(), "更新").performClick();
		assertFalse(prompt.isShowing());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Arbitrary bytes are enough, since the test only compares the stored file with them byte
		// for byte.
		byte[] apk = "version 2 package".getBytes(StandardCharsets.UTF_8);
		release(apk);
		IndexActivity index = TestSupport.launchLoggedIn();
		acceptPrompt();
		// The download runs in the background. peek leaves the intent queued so that
		// getNextStartedActivity can still read it.
		TestSupport.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		Intent install = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("community_2.apk", install.getData().getLastPathSegment());
		File file = new File(index.application.getStoreDir(), "community_2.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void theSameVersionOffersNothing() {
		IndexActivity index = TestSupport.launchLoggedIn();
		// The Messages tab loads after the check, on the same serial task queue.
		index.findViewById(R.id.tabMessage).performClick();
		TestSupport.waitFor(() -> TestSupport.findText(index.getWindow().getDecorView(), "加载中...") == null);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFailedDownloadSaysSoAndInstallsNothing() {
		release(null);
		IndexActivity index = TestSupport.launchLoggedIn();
		acceptPrompt();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A null next intent means no installer was started after the failure.
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
