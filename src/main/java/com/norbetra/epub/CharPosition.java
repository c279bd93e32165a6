/*
 * One laid-out glyph: draw point, index into the reader text, bold flag.
 */
package com.norbetra.epub;

public class CharPosition
{

	public float x = 0;
	public float y = 0;
	public int index = 0;
	public boolean bold = false;

	public CharPosition()
	{

	}

}
