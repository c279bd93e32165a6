/*
 * Robolectric tests of the launch screen GLLoading, run against the stub content server that
 * TestServer.start() brings up. A normal launch fetches the remote config once, copies its URLs
 * and menu into AppConfig statics and starts MainActivity. A stored reading period is uploaded and
 * then cleared. A higher NowVersion holds the launch on a question dialog. A config that lacks a
 * required key, or a device with no active network, shows a message and finishes without starting
 * anything. The launch result arrives after setup() returns, so each test polls with waitFor
 * instead of checking right away.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norbetra.magfree.play.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galleren.AppConfig;
import com.norbetra.stub.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchTest {
	/**
	 * JUnit builds a new instance for each test, so this captures whatever handler was in place
	 * before that test's GLLoading replaced it.
	 */
	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** GLLoading installs CrashReporter for the whole JVM: later tests get the handler they had. */
	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}

	/**
	 * Polls for up to 10 seconds until a dialog has been shown, then returns the most recent one.
	 */
	private static AlertDialog waitForDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void launchReachesMainActivityWithConfigValues() {
		ContentServer server = TestServer.start();
		// setup() drives the activity through create, start and resume. The next activity is
		// started later, which is why the start below is polled for.
		GLLoading loading = Robolectric.buildActivity(GLLoading.class).setup().get();

		assertTrue(waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null, 10000));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		// Exactly one config request is expected, so a second fetch during launch would fail here.
		assertEquals(1, server.requests("http://blob.config.example/appconfig/freeViewerAndroid.txt").size());
		assertEquals("http://xml.magz.example/discover/main.json", AppConfig.discoverMainUrl);
		assertEquals("http://dl.magz.example/update/MagVFree.apk", AppConfig.updateUrl);
		assertEquals("http://xml.magz.example/story/channel.aspx", AppConfig.channelUrl);
		assertEquals("http://log.magz.example/Android/ViewerCount.aspx", AppConfig.viewerCountUrl);
		assertEquals("http://xml.magz.example/xml/tw.xml", AppConfig.twXmlUrl);
		// Index 1 of the menu built from the served config is expected to be the Taiwan entry, so
		// this depends on the entry order in the config file.
		MenuData taiwan = AppConfig.menuList.get(1);
		assertEquals("Magazines", taiwan.header);
		assertEquals("Taiwan", taiwan.label);
		assertEquals("TW", taiwan.code);
		assertEquals("http://img.magz.example/icon/tw.png", taiwan.iconUrl);
	}

	@Test
	public void readingTimeIsUploadedOnLaunch() {
		ContentServer server = TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// A stored PERIOD of 125000 is uploaded as "125", which is the value divided by 1000.
		// After the upload the launch resets the preference to 0.
		app.getSharedPreferences("MagVPrefs", 0).edit().putLong("PERIOD", 125000).commit();
		Robolectric.buildActivity(GLLoading.class).setup();

		// The wait is on the reset to 0, and the PeriodLog request is then expected to be already
		// recorded with its period parameter.
		assertTrue(waitFor(() -> app.getSharedPreferences("MagVPrefs", 0).getLong("PERIOD", -1) == 0, 10000));
		ContentServer.Request log = server.requests("http://log.magz.example/Android/PeriodLog.aspx").get(0);
		assertEquals("125", log.param("period"));
	}

	@Test
	public void newerVersionAsksAndCancelGoesOnToMain() throws Exception {
		ContentServer server = TestServer.start();
		// Serves a copy of the stock config with NowVersion raised from "1" to "2". That is enough
		// for the launch to offer a newer version.
		String config = new String(Files.readAllBytes(server.file("blob.config.example", "/appconfig/freeViewerAndroid.txt").toPath()),
				StandardCharsets.UTF_8).replace("\"NowVersion\": \"1\"", "\"NowVersion\": \"2\"");
		// The handler covers the config path and overrides the stock file for this test only.
		server.handle("blob.config.example", "/appconfig/", request -> ContentServer.Response.ok(config));
		GLLoading loading = Robolectric.buildActivity(GLLoading.class).setup().get();

		AlertDialog dialog = waitForDialog();
		assertEquals(text(R.string.msg_has_new_version), message(dialog));
		// While the question is open, nothing has been started yet.
		assertNull(shadowOf(loading).peekNextStartedActivity());
		// Declining with the negative button lets the launch carry on to MainActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null, 5000));
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void configWithoutARequiredKeySaysSoAndCloses() throws Exception {
		ContentServer server = TestServer.start();
		String config = new String(Files.readAllBytes(server.file("blob.config.example", "/appconfig/freeViewerAndroid.txt").toPath()),
				StandardCharsets.UTF_8).replace("\"ChannelV2\"", "\"ChannelV2Old\"");
		server.handle("blob.config.example", "/appconfig/", request -> ContentServer.Response.ok(config));
		GLLoading loading = Robolectric.buildActivity(GLLoading.class).setup().get();

		AlertDialog dialog = waitForDialog();
		assertEquals(text(R.string.msg_network_access_fail), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so the effect of the click has landed before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(loading).peekNextStartedActivity());
	}

	@Test
	public void noNetworkSaysSoAndCloses() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network info, the connectivity check alone decides the outcome, and this
		// test starts no server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GLLoading loading = Robolectric.buildActivity(GLLoading.class).setup().get();

		AlertDialog dialog = waitForDialog();
		assertEquals(text(R.string.msg_network_connect_fail), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Advances two seconds of main-looper time so that delayed work queued by the button can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(loading).peekNextStartedActivity());
	}
}
