/*
 * Tests CrashReporter and BugReportActivity against a local content server. setUp starts the
 * server and saves the default uncaught-exception handler, and tearDown puts that handler back.
 * crash throws on a fresh thread under a security manager that records the exit status instead of
 * exiting. The first two tests check the status of 10 and whether a bug report is started, with
 * and without network. The last two drive the report dialog: the positive button posts the trace
 * and package name to LOG_URL, and the negative button closes the report with nothing sent.
 */
package com.galleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norbetra.magfree.play.TestServer;
import com.norbetra.stub.ContentServer;

import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * The address the report is posted to. The server records requests under it.
	 */
	private static final String LOG_URL = "http://log.server.example/Android/SystemLog.aspx";

	private ContentServer server;
	private Thread.UncaughtExceptionHandler previousHandler;

	@Before
	public void setUp() {
		server = TestServer.start();
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() {
		// the reporter must not outlive the test: it ends the JVM on any uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}

	/**
	 * Throws the exception on a thread of its own, as an app crashes, and returns the status CrashReporter then exits
	 * with. The JVM is kept from exiting by a security manager that turns System.exit into an exception (which the
	 * JVM ignores when an uncaught-exception handler throws it).
	 */
	private static int crash(RuntimeException ex) throws InterruptedException {
		// An array so the anonymous class can write it. It stays -1 if exit is never attempted.
		int[] status = { -1 };
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Both checkPermission overrides allow everything, so only exit is intercepted and the
			// old manager can be put back.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing here stops the exit after the code has been recorded.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			Thread thread = new Thread(() -> {
				throw ex;
			});
			thread.start();
			// join waits for the handler, which runs on the dying thread, so status is set before
			// it is read.
			thread.join();
		} finally {
			// Restored in a finally block, so later tests run without the intercepting manager
			// even if join is interrupted.
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	@Test
	public void anUncaughtExceptionStartsTheBugReportWithTheTrace() throws Exception {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		CrashReporter.getInstance().install(first);
		// install makes the singleton the default handler for uncaught exceptions.
		assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		assertEquals(10, crash(new IllegalStateException("no pages")));
		Intent report = shadowOf(first).getNextStartedActivity();
		assertEquals(BugReportActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getStringExtra("stacktrace").contains("java.lang.IllegalStateException: no pages"));
		// The trace includes the test class, because the exception comes from the lambda inside
		// crash.
		assertTrue(report.getStringExtra("stacktrace").contains("CrashReportTest"));
	}

	@Test
	public void withoutNetworkTheAppJustExits() throws Exception {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info means no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		CrashReporter.getInstance().install(first);

		assertEquals(10, crash(new IllegalStateException("no pages")));
		// Without network, no report is opened, yet the status is still 10.
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	private static BugReportActivity openReport(String trace) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugReportActivity.class);
		intent.putExtra("subject", "Bug Report for [com.norbetra.magfree.play]");
		intent.putExtra("stacktrace", trace);
		return Robolectric.buildActivity(BugReportActivity.class, intent).setup().get();
	}

	@Test
	public void reportSendsTheTraceToTheLogServer() throws Exception {
		String trace = "java.lang.IllegalStateException: no pages\n\tat com.galleren.MuPDFReader.onCreate(MuPDFReader.java:1)\n";
		BugReportActivity activity = openReport(trace);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the crash message from the app's strings.
		assertEquals(activity.getString(StringIds.msg_application_crash), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Polls for up to 10 s, because the request arrives at the server some time after the
		// click.
		if (!TestServer.waitFor(() -> !server.requests(LOG_URL).isEmpty(), 10000))
			fail("no crash log sent");
		ContentServer.Request request = server.requests(LOG_URL).get(0);
		// The whole trace is sent as the message parameter, together with the package name.
		assertEquals(trace, request.param("message"));
		assertEquals(activity.getPackageName(), request.param("packagename"));
	}

	@Test
	public void cancelClosesWithoutSending() throws Exception {
		BugReportActivity activity = openReport("java.lang.IllegalStateException: no pages\n");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Leaves 500 ms for any request to arrive before checking that none was sent.
		Thread.sleep(500);
		List<ContentServer.Request> sent = server.requests(LOG_URL);
		assertTrue(sent.isEmpty());
	}
}
