/*
 * Draws one laid-out page. Each CharPosition selects one character of the owning EPubReader's text
 * and the point to draw it at, using the Paint shared with the reader. Only the (Context, Paint)
 * constructor sets the reader and paint that draw needs, and that context must be an EPubReader.
 * Nothing is drawn until a page is set and the reader's text is non-null.
 */
package com.norbetra.epub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class EPubView extends View
{
	private ChapterList page;

	private int leftOffset = 0;
	private int textSize = 16;

	private int topOffset = 0;
	private int lineIndex = 0;
	private String text = "";
	private ArrayList<CharPosition> glyphs = new ArrayList<CharPosition>();

	private volatile boolean drawing = false;

	private EPubReader reader;

	private Paint paint;

	public EPubView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EPubView(Context context, Paint paint)
	{
		super(context);
		this.paint = paint;
		this.reader = (EPubReader) context;
	}

	public void setPage(ChapterList page)
	{
		this.page = page;

	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		// draw text
		if (page != null && reader.text != null)
		{
			ArrayList<CharPosition> chars = page.getChars();
			for (int i = 0; i < chars.size(); i++)
			{
				CharPosition pos = chars.get(i);
				// Bold is imitated with fake bold and a 1.2 horizontal stretch. Both are set for
				// every glyph, because the paint is shared with every other page view.
				if(pos.bold)
				{
					paint.setFakeBoldText(true);
					paint.setTextScaleX(1.2f);
				}else {
					paint.setFakeBoldText(false);
					paint.setTextScaleX(1.0f);
				}
				// The range [index, index + 1) draws exactly one character; with centre alignment,
				// x is the middle of its cell.
				canvas.drawText(reader.text, pos.index, pos.index + 1, pos.x, pos.y, paint);

			}
		}

	}

}
