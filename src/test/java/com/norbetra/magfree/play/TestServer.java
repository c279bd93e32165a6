package com.norbetra.magfree.play;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbetra.stub.ContentServer;
import com.norbetra.stub.IssuePackages;
import com.norbetra.stub.StoryFeeds;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The content server for tests: started once, the JVM's HTTP proxy pointed at it, requests and handlers reset to the served packages and story lists. */
public final class TestServer {

	private TestServer() {
	}

	public static ContentServer start() {
		try {
			ContentServer server = ContentServer.startProxy();
			// startProxy returns the same shared server every time, so reset drops requests and
			// handlers left by earlier tests before this test's are registered.
			server.reset();
			IssuePackages.serve(server);
			StoryFeeds.register(server);
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the main looper (its clock too) until the condition holds; false after timeoutMs of real time. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			// Advances the paused main looper's clock so delayed posts run; the short sleep gives
			// real time to the server and other background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
