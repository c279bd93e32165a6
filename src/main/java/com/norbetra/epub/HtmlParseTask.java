/*
 * Turns one EPUB content document into plain reader text on a background thread, then hands it to
 * the shared EPubReader and asks it to repaginate. parseHtml reads the file one character at a
 * time, either straight from disk or after decoding it by bookId. A small tag buffer collects
 * markup, tags become line breaks or a heading marker, and only characters inside body are kept.
 * Along the way CJK punctuation may be swapped depending on reader.layoutMode, and text may be
 * converted between Chinese scripts. handleResult runs on the UI thread, stores the text and
 * clears reader.loadTask.
 */
package com.norbetra.epub;

import android.os.AsyncTask;
import android.util.Log;

import com.galleren.AppConfig;
import com.norbetra.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HtmlParseTask extends AsyncTask<String, Void, String> {
	
	/**
	 * Shared reader state: parsing reads opf, bookId, layoutMode and language from it, and
	 * handleResult writes text and loadTask back to it.
	 */
	final EPubReader reader;
	
	public HtmlParseTask(EPubReader reader) {
		this.reader = reader;
	}

	@Override
	protected String doInBackground(String... params) {
		return parseHtml(params);
	}

	@Override
	protected void onPostExecute(String text) {
		// AsyncTask calls this on the UI thread only for a task that was not cancelled, so a
		// cancelled task never reaches handleResult through this path.
		handleResult(text);
	}
	
	protected String parseHtml(String... params ) {
		// params[0] must be the document path; an empty params array throws
		// ArrayIndexOutOfBoundsException here.
		String fileName = params[0];
		// Drops a fragment only when '#' follows the last '.'. For "ch1.xhtml#sec2" the '.' is at
		// 3 and the '#' at 9, giving "ch1.xhtml".
		int hashPos = fileName.indexOf("#", fileName.lastIndexOf("."));
		if(hashPos > -1) {
			fileName = fileName.substring(0, fileName.lastIndexOf("#"));
		}
		Logger.log("ReaderApp", "fileName=" + fileName);
		Logger.log("ReaderApp", "language=" + reader.opf.language);
		String html = "";
		try {
			long start = System.currentTimeMillis();
			InputStream in = null; 
			
			// Books whose id starts with "imp_" are read as plain files. Any other bookId must
			// parse as an int for DecodeFile; a non-numeric one throws NumberFormatException,
			// which the IOException handler below does not catch.
			if(reader.bookId.startsWith("imp_")) {
				in = new FileInputStream(fileName);
			}else{
				byte[] binary = AppConfig.security.DecodeFile(fileName, Integer.parseInt(reader.bookId));
				in = new ByteArrayInputStream(binary);
				Logger.log(EPubReader.TAG, "document size=" + in.available());
			}
			
			if(in != null) {
				// Reads one char per call into a one-element array, so a character outside the BMP
				// arrives as two surrogate chars, each going through the default branch on its
				// own.
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				char[] block = new char[1];
				StringBuilder htmlBuffer = new StringBuilder();
				// Non-empty only between a '<' and its matching '>'; while it holds anything,
				// ordinary characters go into it instead of into the output.
				StringBuilder tagBuffer = new StringBuilder();
				// true while inside <body>
				boolean bodyFound = false;
				// Checking isCancelled per character lets cancel() stop a long read early; the
				// partial text still goes through the steps after the loop.
				while ( (br.read(block) != -1) && !isCancelled()) {
					switch(block[0]) {
					case '<':
						tagBuffer.append(block);
						break;
					case '>':
						tagBuffer.append(block); 
						// The whole tag, attributes included, is lowercased and matched by prefix,
						// so test order matters. "<html" and "<head" must be tested before "<h",
						// or they would be taken as headings; "</html>" and "</head>" must
						// likewise come before "</h".
						String tagName = tagBuffer.toString().trim().toLowerCase();
						if(tagName.startsWith("<div") || tagName.startsWith("<span") || tagName.startsWith("<a ")) {
							//this not handle.
						}else if(tagName.startsWith("<html")) {
							bodyFound = false;
						}else if(tagName.startsWith("</html>")) {
							
						}else if(tagName.startsWith("<head") || tagName.startsWith("<title")) {
							
						}else if(tagName.startsWith("</title>")) {
							bodyFound = false;
						}else if(tagName.startsWith("</head>")) {
							
						}else if(tagName.startsWith("<body")) {
							bodyFound = true;
						}else if(tagName.startsWith("</body>")) {
							bodyFound = false;
						}else if(tagName.startsWith("<p")) {
							
						}else if(tagName.startsWith("</p>")) {
							// A closing paragraph becomes a blank line, because raw newlines in
							// the source are dropped below.
							htmlBuffer.append("\n");
							htmlBuffer.append("\n");
						}else if(tagName.startsWith("<h")) {
							Log.d("EPubReader", "tagName=" + tagName);
							// Heading starts are marked with a single '#' in the text, and heading
							// ends with one newline.
							htmlBuffer.append("#");
						}else if(tagName.startsWith("</h")) {
							Log.d("EPubReader", "tagName=" + tagName);
							htmlBuffer.append("\n");
						}else if(tagName.startsWith("<br")) {
							htmlBuffer.append("\n");
						}else if(tagName.startsWith("</")) {
							
						}
						// Clearing the buffer returns the parser to text mode; a stray '>' in text
						// arrives here as a one-char tag and is therefore dropped.
						tagBuffer.delete(0, tagBuffer.length());
						break;
					// Source line breaks are never copied, inside or outside tags; only br, p and
					// heading tags create line breaks.
					case '\r':
					case '\n':
						break;
					case '\uFF0C'://full width comma
						// Punctuation is kept only in body text; inside a tag it is skipped rather
						// than added to the tag buffer. With layoutMode 1 the character is swapped
						// for the listed glyph; otherwise it is kept as is.
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '’' : block[0]);
						}
						break;
					case '\uFF08'://full width left bracket
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︵' : block[0]);
						}
						break;
					case '\uFF09'://full width right bracket
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︶' : block[0]);
						}
						break;
					case '\u3001':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '、' : block[0]);
						}
						break;
					case '\u3002':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '°' : block[0]);
						}
						break;
					// The U+FE35 to U+FE44 cases run the other way: they are swapped for the
					// listed glyph only when layoutMode is 0.
					case '\uFE35':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '（' : block[0]);
						}
						break;
					case '\uFE36':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '）' : block[0]);
						}
						break;
					case '\uFE39':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '〔' : block[0]);
						}
						break;
					case '\uFE3A':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '〉' : block[0]);
						}
						break;
					case '\uFE3B':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '【' : block[0]);
						}
						break;
					case '\uFE3C':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '】' : block[0]);
						}
						break;
					case '\uFE3D':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '《' : block[0]);
						}
						break;
					case '\uFE3E':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '》' : block[0]);
						}
						break;
					case '\uFE3F':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '〈' : block[0]);
						}
						break;
					case '\uFE40':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '〉' : block[0]);
						}
						break;
					case '\uFE41':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '「' : block[0]);
						}
						break;
					case '\uFE42':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '」' : block[0]);
						}
						break;
					case '\uFE43':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '『' : block[0]);
						}
						break;
					case '\uFE44':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 0 )? '』' : block[0]);
						}
						break;
					case '\u2026':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '｜' : block[0]);
						}
						break;
					case '\u3008':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︿' : block[0]);
						}
						break;
					case '\u3009':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '﹀' : block[0]);
						}
						break;
					case '\u300a':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︽' : block[0]);
						}
						break;
					case '\u300b':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︾' : block[0]);
						}
						break;
					case '\u300c':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '﹁' : block[0]);
						}
						break;
					case '\u300d':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '﹂' : block[0]);
						}
						break;
					case '\u300e':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '﹃' : block[0]);
						}
						break;
					case '\u300f':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '﹄' : block[0]);
						}
						break;
					case '\u3010':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︻' : block[0]);
						}
						break;
					case '\u3011':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︼' : block[0]);
						}
						break;
					case '\u3014'://full width left bracket
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '︹' : block[0]);
						}
						break;
					case '\u3015':
						if(tagBuffer.length() == 0 && bodyFound) {
							htmlBuffer.append( (reader.layoutMode == 1 )? '〕' : block[0]);
						}
						break;
					// Every other character goes to the output when it is outside a tag and inside
					// body; otherwise it goes into the tag buffer, which is how tag names and
					// attributes are collected.
					default:
						if(tagBuffer.length() == 0 && bodyFound) {
							// Script conversion happens only when the book declares a non-empty
							// language that differs from reader.language. zh-TW text goes through
							// toSimplified, zh-CN through toTraditional, and any other declared
							// language is copied unchanged.
							if(reader.opf.language != null && !reader.opf.language.isEmpty() && !reader.language.equals(reader.opf.language) ) {
								if(reader.opf.language.equals("zh-TW")) {
									htmlBuffer.append(reader.toSimplified(block));
								}else if(reader.opf.language.equals("zh-CN")) {
									htmlBuffer.append(reader.toTraditional(block));
								}else{
									htmlBuffer.append(block);
								}
							}else{
								htmlBuffer.append(block);
							}
						}else{
							tagBuffer.append(block);
						}
					}
				}

				html = htmlBuffer.toString();
				// The header is added after the body has been gathered, so it is neither filtered
				// nor converted, but it does pass through the entity replacement below.
				if(reader.opf.shouldPrependHeader() && reader.opf.header != null) {
					html = reader.opf.header + html;
				}
				// Only these three entities are decoded, and "&amp;" goes last, so "&amp;nbsp;"
				// ends up as the literal "&nbsp;" rather than a space.
				html = html.replace("&#160;", " ").replace("&nbsp;", " ").replace("&amp;", "&");

				br.close();
				in.close();
				Log.d("EPubReader", "paser time = " + (System.currentTimeMillis() - start) + "ms");
				return html;
			}
			html = null;
		}catch(IOException e) {
			// On an IOException html keeps whatever it held. That is the empty string if the
			// failure came before the text was built, and handleResult still treats it as text and
			// repaginates.
			e.printStackTrace();
		}
		return html;
	}
	
	protected void handleResult(String text) {
		// The text is stored even when null, replacing any earlier text.
		reader.text = text;
		
		Log.d("EPubReader", "onPostExecute");
		// Repaginates only for a live task with a non-null result; an empty string still counts.
		if(!isCancelled() && text != null) {
			Log.d("EPubReader", "onPostExecute > refresh");
			reader.repaginate();
		}
		// Cleared on every path through this method, after the text is in place.
		reader.loadTask = null;
	}
}
