// Stands in for the PDF issues of the content server: http://dl.magz.example/zip/<id>.pdf answers a small PDF made
// here with PDFBox, encrypted for the id as the packing does (ContentServer.encrypt).
package com.norbetra.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class PdfIssues {

	public static final int PAGES = 3;

	private PdfIssues() {
	}

	/** Serves /zip/<id>.pdf on dl.magz.example (unless a content file answers it). */
	public static void serve(ContentServer server) {
		server.handle("dl.magz.example", "/zip/", request -> {
			String name = request.path.substring("/zip/".length());
			if (!name.matches("\\d+\\.pdf") || server.file(request.host, request.path).exists())
				return null;
			int id = Integer.parseInt(name.substring(0, name.length() - 4));
			return ContentServer.Response.ok(ContentServer.encrypt(pdf(PAGES), id));
		});
	}

	/**
	 * A PDF of the given number of 300 x 400 pt pages: page n (1-based) has a black block whose height grows with n
	 * in its middle and its number in large type at the top.
	 */
	public static byte[] pdf(int pages) throws IOException {
		try (PDDocument document = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
			for (int n = 1; n <= pages; n++) {
				PDPage page = new PDPage(new PDRectangle(300, 400));
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.addRect(50, 100, 200, 50 + 50 * n);
					content.fill();
					content.beginText();
					content.setFont(font, 48);
					content.newLineAtOffset(130, 330);
					content.showText(String.valueOf(n));
					content.endText();
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}
}
