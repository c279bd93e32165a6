package com.galleren;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.artifex.mupdf.MuPDFCore;

// renders the visible part of the zoomed page sharply and shows it over the page in MuPDFReader.zoomView
class BitmapRenderTask extends AsyncTask<Void, Void, Bitmap> {
	final MuPDFReader reader;
	final MuPDFCore core;
	final int page;
	final int pageW;
	final int pageH;
	final int patchX;
	final int patchY;
	final int patchW;
	final int patchH;

	BitmapRenderTask(MuPDFReader reader, MuPDFCore core, int page, int pageW, int pageH, int patchX, int patchY,
			int patchW, int patchH) {
		this.reader = reader;
		this.core = core;
		this.page = page;
		this.pageW = pageW;
		this.pageH = pageH;
		this.patchX = patchX;
		this.patchY = patchY;
		this.patchW = patchW;
		this.patchH = patchH;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// An empty patch renders nothing, and onPostExecute ignores the null.
		if (patchW <= 0 || patchH <= 0)
			return null;
		// One page fills the width in portrait, and for a last page without a partner.
		if (MuPDFReader.orientation == Configuration.ORIENTATION_PORTRAIT || page + 1 >= core.countPages())
			return core.drawPage(page, pageW, pageH, patchX, patchY, patchW, patchH);
		// two pages a screen, laid out as PageRenderer does: the following page on the left for "R"
		int half = pageW / 2;
		int left = reader.direction.equals("R") ? page + 1 : page;
		int right = left == page ? page + 1 : page;
		Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (patchX < half)
			canvas.drawBitmap(core.drawPage(left, half, pageH, patchX, patchY, Math.min(patchW, half - patchX), patchH), 0, 0, null);
		int x = Math.max(patchX, half);
		if (patchX + patchW > x)
			canvas.drawBitmap(core.drawPage(right, half, pageH, x - half, patchY, patchX + patchW - x, patchH), x - patchX, 0, null);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The result is dropped when zooming ended before the render finished.
		if (bitmap == null || !reader.zooming)
			return;
		// the patch starts at the top left corner of the page view, unscaled
		reader.zoomView.setScaleType(ScaleType.MATRIX);
		// A null matrix is the identity, so the patch shows at its rendered size.
		reader.zoomView.setImageMatrix(null);
		reader.zoomView.setImageBitmap(bitmap);
		reader.zoomView.setVisibility(View.VISIBLE);
	}
}
