package com.norbetra.magfree.play;

import com.norbetra.stub.ContentServer;
import com.norbetra.stub.IssuePackages;
import com.norbetra.stub.PdfIssues;
import com.norbetra.stub.StoryFeeds;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The content server for tests: started once, the JVM's HTTP proxy pointed at it, requests and handlers reset to the served packages and story lists. */
public final class TestServer {

	private TestServer() {
	}

	public static ContentServer start() {
		try {
			ContentServer server = ContentServer.startProxy();
			server.reset();
			IssuePackages.serve(server);
			PdfIssues.serve(server);
			StoryFeeds.register(server);
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
