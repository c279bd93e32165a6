/*
 * Finds the OPF package file of an EPUB already unpacked under the app's storage root. The
 * constructor checks that the book directory exists, then reads META-INF/container.xml whole. It
 * then takes the full-path of the first rootfile element that has attributes, resolved against the
 * book directory. A missing directory leaves both fields null. A missing container file or a parse
 * error leaves opfPath null.
 */
package com.norbetra.epub;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.galleren.AppConfig;
import com.norbetra.util.Logger;

public class EPubContainer
{
	public String bookDir;
	public String opfPath;

	public EPubContainer(String bookId)
	{

		// bookId is a directory name under AppConfig.storageRoot, not a path inside the EPUB.
		File dir = new File(AppConfig.storageRoot, bookId);
		if (!dir.exists() || !dir.isDirectory())
			return;

		bookDir = dir.getAbsolutePath();
		parseContainer(readContainerXml());
	}

	public String getOpfPath()
	{
		return opfPath;
	}

	private String readContainerXml()
	{
		File containerXml = new File(bookDir + "/META-INF/container.xml");

		if (containerXml.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(containerXml);
				// available() is taken as the file size and the bytes are decoded with the
				// platform default charset.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				return new String(buffer);
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	// <container>
	// <rootfiles>
	// <rootfile full-path="test/ the .opf file" />
	// </rootfiles>
	// </container>

	private void parseContainer(String container)
	{
		try
		{
			Logger.debug("EPubContainer", "container xml=" + container);
			StringReader stringReader = new StringReader(container);
			InputSource inputSource = new InputSource(stringReader);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			// never load external entities
			documentBuilder.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// Any DOCTYPE or external reference resolves to empty input, so parsing
					// depends only on the container string.
					return new InputSource(new StringReader(""));
				}
			});
			org.w3c.dom.Document document = documentBuilder.parse(inputSource);
			NodeList nodeList = document.getElementsByTagName("rootfile");
			for (int i = 0; i < nodeList.getLength(); i++)
			{
				Node node = nodeList.item(i);
				// A rootfile with attributes but no full-path makes n null; the resulting
				// exception lands in the catch and opfPath stays unset.
				if (node.hasAttributes())
				{
					Node n = node.getAttributes().getNamedItem("full-path");
					String path = n.getNodeValue();
					// full-path is relative to the book root, e.g. "OEBPS/content.opf" becomes
					// bookDir + "/OEBPS/content.opf".
					opfPath = bookDir + "/" + path;
					break;
				}
			}
			stringReader.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
