package com.norbetra.magfree.play;

import com.norbetra.stub.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The content server for tests: started once, the JVM's HTTP proxy pointed at it, requests and handlers reset. */
public final class TestServer {

	private TestServer() {
	}

	public static ContentServer start() {
		try {
			ContentServer server = ContentServer.startProxy();
			server.reset();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
