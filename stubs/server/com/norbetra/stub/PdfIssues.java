// Stands in for the PDF issues of the content server: the content folder dl.magz.example/zip/<id>.pdf/ made into a PDF
// with PDFBox, its page images one page each in name order; IssuePackages serves it at http://dl.magz.example/zip/<id>.pdf,
// encrypted for the id.
package com.norbetra.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public final class PdfIssues {

	private PdfIssues() {
	}

	/** A PDF of the page images in the folder, in name order, each on a page of its size (a pixel a point). */
	public static byte[] pdf(File folder) throws IOException {
		File[] images = folder.listFiles();
		Arrays.sort(images);
		try (PDDocument document = new PDDocument()) {
			for (File f : images) {
				PDImageXObject image = PDImageXObject.createFromFileByExtension(f, document);
				PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.drawImage(image, 0, 0);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}
}
