/*
 * Loads an EPUB package (OPF) file into Dublin Core metadata fields, a manifest map from item id
 * to href, and the spine as an ordered array of idrefs. The spine doubles as a reading cursor:
 * spineIndex marks the current document, and the page getters move it and build file paths by
 * prefixing manifest hrefs with the OPF's directory. A missing file leaves the manifest and spine
 * empty, and the page getters then return null. saveLanguage writes the language field back into
 * the same file.
 */
package com.norbetra.epub;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.norbetra.util.Logger;

public class OpfParser {
	/**
	 * Position in spine of the current document; it is -1 until a spine with children has been
	 * read, and the methods below keep it within spine's bounds.
	 */
	private int spineIndex;
	/**
	 * Taken from the last dc:language element; LanguageChoiceListener may overwrite it before
	 * calling saveLanguage.
	 */
	public String language;
	/**
	 * Directory of the OPF file without a trailing slash; every returned path is baseDir + "/" +
	 * href.
	 */
	private String baseDir;
	private String opfPath;
	/**
	 * Maps item id to href relative to baseDir; a later duplicate id replaces the earlier one.
	 */
	public HashMap<String, String> manifest;
	/**
	 * Starts empty so that the length checks work even when no spine was parsed.
	 */
	public String spine[] = new String[0];
	public String date;
	public String description;
	public String title;
	public String subject;
	public String rights;
	public String creator;
	public String publisher;
	public String identifier;
	public String coverage;
	public String type;
	public String source;
	public String relation;
	// put before the first spine document: the title that EPubReader lays out as the title page
	public String header;

	public OpfParser(String opfFile) {
		spineIndex = -1;
		manifest = new HashMap<String, String>();

		opfPath = opfFile;
		File file;
		file = new File(opfFile);
		Log.d("EPubOPF", "opf file -> " + opfFile);
		Log.d("EPubOPF", "opf file -> " + file.getAbsolutePath());
		if (!file.exists()) {
			return;
		}

		// The path must contain a slash; for "/book/OEBPS/content.opf" baseDir becomes
		// "/book/OEBPS".
		baseDir = opfFile.substring(0, opfFile.lastIndexOf("/"));
		Log.d("EPubOPF", "epub file -> " + file.getPath());

		try {
			FileInputStream in = null;
			in = new FileInputStream(file);
			byte[] bs = new byte[in.available()];
			in.read(bs);
			in.close();
			String content = new String(bs);

			// Read errors are ignored, which leaves the empty defaults in place.
			parseOpf(content);
		} catch (Exception ex) {
		}
	}

	private void readMetadata(Node metadata) {
		Node node;

		if (metadata.hasChildNodes()) {
			NodeList children = metadata.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				node = children.item(i);
				// The builder is not namespace-aware, so names are matched with their "dc:"
				// prefix; a repeated element overwrites the earlier value, so the last dc:language
				// wins.
				String nodeName = node.getNodeName();
				if (nodeName.equals("dc:identifier")) {
					identifier = node.getTextContent();
				} else if (nodeName.equals("dc:title")) {
					title = node.getTextContent();
					// The title also becomes the header that is shown before the first spine
					// document.
					header = title;
				} else if (nodeName.equals("dc:subject")) {
					subject = node.getTextContent();
				} else if (nodeName.equals("dc:rights")) {
					rights = node.getTextContent();
				} else if (nodeName.equals("dc:creator")) {
					creator = node.getTextContent();
				} else if (nodeName.equals("dc:publisher")) {
					publisher = node.getTextContent();
				} else if (nodeName.equals("dc:description")) {
					description = node.getTextContent();
				} else if (nodeName.equals("dc:date")) {
					date = node.getTextContent();
				} else if (nodeName.equals("dc:type")) {
					type = node.getTextContent();
				} else if (nodeName.equals("dc:source")) {
					source = node.getTextContent();
				} else if (nodeName.equals("dc:relation")) {
					relation = node.getTextContent();
				} else if (nodeName.equals("dc:coverage")) {
					coverage = node.getTextContent();
				} else if (nodeName.equals("dc:language")) {
					language = node.getTextContent();
				} else if (nodeName.equals("meta")) {
					Node nameAttr = node.getAttributes().getNamedItem("name");
					String content = nameAttr != null ? nameAttr.getNodeValue()
							: "";
					if (content.equals("cover"))
						;
					else if (content.equals("Sigil version"))
						;
				}
			}
		}
	}

	private void readManifest(Node manifestNode) {
		if (manifestNode.hasChildNodes()) {
			NodeList items = manifestNode.getChildNodes();
			for (int i = 0; i < items.getLength(); i++) {
				Node node = items.item(i);
				// Names beginning with "#" belong to text or comment nodes, such as the whitespace
				// between items.
				if (!node.getNodeName().startsWith("#")) {
					NamedNodeMap attributes = node.getAttributes();
					// Each item must carry both id and href; if one is missing, getNamedItem
					// returns null and the call throws, and parseOpf catches this, ending the
					// parse with the items read so far.
					String id = attributes.getNamedItem("id").getNodeValue();
					String href = attributes.getNamedItem("href").getNodeValue();
					manifest.put(id, href);
				}
			}
		}
	}

	private void readSpine(Node spineNode) {
		// Reset first, so that an empty spine element leaves the cursor at -1.
		spineIndex = -1;

		ArrayList<String> tmpSpineArray = new ArrayList<String>();
		Node node;

		if (spineNode.hasChildNodes()) {
			NodeList items = spineNode.getChildNodes();
			for (int i = 0; i < items.getLength(); i++) {
				node = items.item(i);
				if (!node.getNodeName().startsWith("#")) {
					NamedNodeMap attribs = node.getAttributes();
					Logger.log(
							"MagV",
							"opf idref="
									+ attribs.getNamedItem("idref")
											.getNodeValue());
					// Idrefs are kept in file order, and that order is the reading order that
					// getNextPage and getPreviousPage follow.
					tmpSpineArray.add(attribs.getNamedItem("idref")
							.getNodeValue());
				}
			}
			spine = tmpSpineArray.toArray(new String[] {});
			// Only a spine with children moves the cursor to its first document.
			spineIndex = 0;
		}
	}

	private void parseOpf(String content) {
		try {
			// Skip the XML declaration before parsing
			int pos = content.indexOf("?>") + 2;
			content = content.substring(pos > 1 ? pos : 0);

			StringReader reader = new StringReader(content);
			InputSource source = new InputSource(reader);

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// parse throws on malformed XML; the catch prints the trace and leaves the defaults.
			Document document = builder.parse(source);

			// Only the first element of each name is read, in the order metadata, manifest, spine;
			// names match literally, so a prefixed form such as opf:metadata is not found.
			NodeList nodeMetadata = document.getElementsByTagName("metadata");
			Node n;
			if (nodeMetadata.getLength() > 0) {
				n = nodeMetadata.item(0);
				readMetadata(n);
			}

			NodeList nodeManifest = document.getElementsByTagName("manifest");
			if (nodeManifest.getLength() > 0) {
				n = nodeManifest.item(0);
				readManifest(n);
			}

			NodeList nodeSpine = document.getElementsByTagName("spine");
			if (nodeSpine.getLength() > 0) {
				n = nodeSpine.item(0);
				readSpine(n);
			}

			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getNcxPath() {
		// Looks up the manifest item whose id is literally "ncx"; if there is none, get returns
		// null and the path ends in "/null".
		return baseDir + "/" + manifest.get("ncx");
	}

	/**
	 * Resets the cursor to 0 and returns that document's path, or null for an empty spine.
	 */
	public String getFirstPage() {
		String currentPage = null;
		if (spine.length > 0) {
			spineIndex = 0;
			currentPage = baseDir + "/" + manifest.get(spine[spineIndex]);
		}
		return currentPage;
	}

	/**
	 * Steps back one document; at index 0 it returns null and leaves the cursor unchanged.
	 */
	public String getPreviousPage() {
		String previousPage = null;
		if (spine.length > 0) {
			if (spineIndex > 0) {
				spineIndex--;
				previousPage = baseDir + "/"
						+ manifest.get(spine[spineIndex]);
			}
		}
		return previousPage;
	}

	/**
	 * Steps forward one document; with 3 spine items and the cursor at 2, it returns null and the
	 * cursor stays at 2.
	 */
	public String getNextPage() {
		String nextPage = null;
		if (spine.length > 0) {
			if (spineIndex < spine.length - 1) {
				spineIndex++;
				nextPage = baseDir + "/" + manifest.get(spine[spineIndex]);
			}
		}
		return nextPage;
	}

	public String getCurrentPage() {
		if (spine.length == 0)
			return null;
		return baseDir + "/" + manifest.get(spine[spineIndex]);
	}

	/**
	 * Maps a table-of-contents entry to a file path and moves the cursor to its spine position.
	 * When id is a manifest key, the cursor goes to the first spine entry with that id and the
	 * manifest href is returned; if that id is not in the spine, the cursor stays where it was.
	 */
	public String resolveNavPoint(String id, String src, int index) {
		Logger.log("EPUBReader", "NavPoint id=" + id + ", src=" + src);
		if (manifest.containsKey(id)) {
			for (int i = 0; i < spine.length; i++) {
				Logger.log("EPUBReader", "spineItems=" + spine[i]);
				if (spine[i].equals(id)) {
					spineIndex = i;
					break;
				}
			}
			return baseDir + "/" + manifest.get(id);
		} else {
			// With an unknown id and an empty src the result is null, so the caller loads nothing.
			if (!src.equals("")) {
				// the spine position of the document src points at
				String href = src.indexOf("#") > -1 ? src.substring(0, src.indexOf("#")) : src;
				// For "text/ch2.xhtml#s1" the fragment is dropped, giving "text/ch2.xhtml", which
				// is compared with each spine item's href; because the loop has no break, the last
				// match wins.
				for (int i = 0; i < spine.length; i++)
					if (href.equals(manifest.get(spine[i])))
						spineIndex = i;
				// The returned path keeps the fragment.
				return baseDir + "/" + src;
			}
			return null;
		}
	}

	/**
	 * Unlike getNextPage, this only tests the cursor and never moves it.
	 */
	public boolean hasNextPage() {
		return (spineIndex < spine.length - 1);
	}

	/**
	 * The header goes before a document only when the cursor is at the first spine entry.
	 */
	public boolean shouldPrependHeader() {
		return isFirstPage();
	}

	public boolean isFirstPage() {
		return (spineIndex == 0);
	}

	public String getCurrentId() {
		if (spine.length == 0)
			return null;
		return spine[spineIndex];
	}

	/**
	 * Adds the current language to the OPF file: a new dc:language element is inserted before
	 * every "</metadata>", and the file is written back in the platform default charset. Earlier
	 * dc:language elements stay, but readMetadata keeps the last one, so the next load reads the
	 * saved value. Errors are ignored.
	 */
	public void saveLanguage() {
		File file = new File(opfPath);
		if (file.exists()) {
			try {
				FileInputStream in = null;
				in = new FileInputStream(file);
				byte[] bs = new byte[in.available()];
				in.read(bs);
				in.close();

				String content = new String(bs);
				content = content.replace(
						"</metadata>",
						"<dc:language>" + language + "</dc:language></metadata>");
				FileOutputStream out = new FileOutputStream(file);
				out.write(content.getBytes());
				out.close();
			} catch (Exception ex) {
			}
		}
	}
}
