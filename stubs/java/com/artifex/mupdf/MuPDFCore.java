// Stand-in for MuPDF's com.artifex.mupdf.MuPDFCore (the old 1.x Android core): countPages, gotoPage, drawPage,
// pageWidth/pageHeight and onDestroy. Pages are 0-based. The work is handed on to Apache PDFBox.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public class MuPDFCore {
	// width and height of the current page, in points
	public float pageWidth;
	public float pageHeight;

	private final PDDocument document;
	private final PDFRenderer renderer;
	private final int numPages;

	public MuPDFCore(String filename) throws Exception {
		this(Loader.loadPDF(new File(filename)));
	}

	public MuPDFCore(byte[] buffer) throws Exception {
		this(Loader.loadPDF(buffer));
	}

	private MuPDFCore(PDDocument document) {
		this.document = document;
		renderer = new PDFRenderer(document);
		numPages = document.getNumberOfPages();
	}

	public int countPages() {
		return numPages;
	}

	// goes to the page (kept within the document) and takes its size
	public synchronized void gotoPage(int page) {
		PDPage pdPage = document.getPage(clamp(page));
		PDRectangle box = pdPage.getCropBox();
		boolean turned = pdPage.getRotation() % 180 != 0;
		pageWidth = turned ? box.getHeight() : box.getWidth();
		pageHeight = turned ? box.getWidth() : box.getHeight();
	}

	// renders the patch (patchX, patchY, patchW x patchH) of the page scaled to pageW x pageH
	public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		gotoPage(page);
		BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setBackground(Color.WHITE); // PDFBox clears the page with the background colour
		g.clearRect(0, 0, patchW, patchH);
		g.translate(-patchX, -patchY);
		try {
			renderer.renderPageToGraphics(clamp(page), g, pageW / pageWidth, pageH / pageHeight);
		} catch (IOException e) {
			// as MuPDF, a page that can't be drawn is left blank
		}
		g.dispose();
		int[] pixels = new int[patchW * patchH];
		image.getRGB(0, 0, patchW, patchH, pixels, 0, patchW);
		Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, patchW, 0, 0, patchW, patchH);
		return bitmap;
	}

	public synchronized void onDestroy() {
		try {
			document.close();
		} catch (IOException e) {
		}
	}

	private int clamp(int page) {
		return Math.max(0, Math.min(page, numPages - 1));
	}
}
