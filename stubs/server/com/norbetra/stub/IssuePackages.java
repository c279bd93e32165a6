// Stands in for the issue packages of the content server: http://dl.magz.example/zip/<id>.zip (or .epub) answers the
// content folder of that name zipped, its pages (and EPUB text) encrypted for the id as the packing does; <id>.pdf answers
// the folder made into a PDF (PdfIssues), encrypted for the id. No folder, no answer (404).
package com.norbetra.stub;

import java.io.File;

public final class IssuePackages {

	private IssuePackages() {
	}

	/** Serves /zip/<id>.zip, .epub and .pdf on dl.magz.example from the folders of those names. */
	public static void serve(ContentServer server) {
		server.handle("dl.magz.example", "/zip/", request -> {
			File folder = server.file(request.host, request.path);
			String name = folder.getName();
			if (!folder.isDirectory() || !name.matches("\\d+\\.(zip|epub|pdf)"))
				return null;
			int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
			if (name.endsWith(".pdf"))
				return ContentServer.Response.ok(ContentServer.encrypt(PdfIssues.pdf(folder), id));
			return ContentServer.Response.ok(ContentServer.zip(folder, "", id, f -> isPage(f.getName())));
		});
	}

	private static boolean isPage(String name) {
		return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".xhtml");
	}
}
