/*
 * Reads XML files, paths or streams into W3C DOM documents, walks them by slash-separated tag
 * paths, and writes them back out with Android's XmlSerializer. Reading returns null on any
 * failure after logging it. Path lookups step through direct children one tag name at a time.
 * writeNode recurses over the tree and is shared by the string output and the file output.
 */
package com.tormelin.bookread.lib.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public class DomUtils {
	/**
	 * Writes a node recursively: text and CDATA nodes as text, comments as comments, every other node as a tag with its attributes
	 * and children. Exceptions are logged and swallowed, which can leave partial output.
	 */
	private static void writeNode(Node node, XmlSerializer out) {
		try {
			// CDATA content goes through text(), so the serializer escapes it rather than keeping
			// a CDATA section.
			if(node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				out.text(node.getNodeValue());
			}
			else if(node.getNodeType() == Node.COMMENT_NODE)
			{
				out.comment(node.getNodeValue());
			}
			else
			{
				out.startTag("", node.getNodeName());
				String txt = node.getNodeValue();
				if( txt != null)
					out.text(txt);
				// write attributes
				NamedNodeMap attributes = node.getAttributes();
				int len = attributes.getLength();
				for(int i = 0; i < len; i++)
				{
					Node it = attributes.item(i);
					out.attribute("", it.getNodeName(), it.getNodeValue());
				}
				// inner child node..
				NodeList children = node.getChildNodes();
				len = children.getLength();
				for(int i = 0; i < len; i++)
				{
					Node it = children.item(i);
					writeNode(it, out);
				}
				out.endTag("", node.getNodeName());
			}
		}
		catch(Exception e)
		{
			Log.error(e);
		}
	}
	/**
	 * Writes from the root element after a UTF-8, standalone=true declaration. Errors inside
	 * writeNode are logged there, while failures in serializer setup or finish are rethrown
	 * unchecked.
	 */
	public static String documentToString(Document doc) {
		XmlSerializer ser = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		String ret = "";
		try {
			ser.setOutput(sw);
			ser.startDocument("UTF-8", true);
			Element rootElement = doc.getDocumentElement();
			writeNode(rootElement, ser);
			ser.endDocument();
			ret = sw.toString();
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return ret;
	}
	/**
	 * Returns null for a null or missing file, or when parsing fails. The stream is closed in
	 * finally even when parseStream returned null.
	 */
	public static Document parseFile(File file) {
		if(file!=null&&file.exists()){
			try {
				InputStream stream = new BufferedInputStream(new FileInputStream(file));
				try {
					return parseStream(stream);
				} finally {
					try {
						stream.close();
					} catch (Exception e) {
						Log.warn(e);
					}
				}
			}
			catch (Exception e) {
				Log.error(e);
			}
		}
		return null;
	}
	/**
	 * Builds a default factory on each call and does not close the stream; the caller owns it.
	 */
	public static Document parseStream(InputStream stream) {
		if(stream!=null){
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				return builder.parse(stream);
			}
			catch (Exception e) {
				Log.error(e);
			}
		}
		return null;
	}
	/**
	 * A null or empty path gives null without touching the file system.
	 */
	public static Document parsePath(String path) {
		return !TextUtils.isEmpty(path) ? parseFile(new File(path)) : null;
	}
	/**选择路径上的节点，如果有多个，选第一个
	 * @param parent 父节点
	 * @param path needed element, example : a/b/c, a/b1/c1...
	 * @return 找到的节点，找不到时返回null
	 */
	public static Element selectElement(Element parent, final String path)
	{
		if (parent == null)
		{
			return null;
		}

		// Each segment names a direct child tag: "a/b" takes the first <a> child of parent, then
		// the first <b> under it. A path made only of slashes splits into no segments and falls
		// through to the final null.
		String[] pathnodes = path.split("/");
		for (int i = 0; i < pathnodes.length; i++)
		{
			String node = pathnodes[i];
			boolean found = false;
			NodeList nl = parent.getChildNodes();
			int len = nl.getLength();
			for (int j = 0; j < len; j++)
			{
				Node it = nl.item(j);
				if (it instanceof Element)
				{
					Element e = (Element)it;
					if (e.getTagName().equals(node))
					{
						if (i == pathnodes.length - 1)
						{
							// found
							return e;
						}
						else
						{
							parent = e;
							found = true;
							break;
						}
					}
				}
			}
			// Only the first match of each intermediate segment is followed, with no backtracking,
			// so a match under a later sibling with the same name is not found.
			if(!found)
			{
				return null;
			}
		}

		return null;
	}
	/**
	 * Joins the values of Text children, which include CDATA sections, and trims the result. It
	 * returns "" when there are none and null for a null element.
	 */
	public static String getElementText(Element el)
	{
		if(el == null)
			return null;
		StringBuffer ret = new StringBuffer();
		NodeList nl = el.getChildNodes();
		int len = nl.getLength();
		for(int i = 0; i < len; i++)
		{
			Node it = nl.item(i);
			if(it instanceof Text)
			{
				Text t = (Text)it;
				String val = t.getNodeValue();
				ret.append(val);
			}
			else
			{
				// Other children, such as nested elements, add nothing; only their class name is
				// logged.
				Log.warn(it.getClass().getName());
			}
		}
		return ret.toString().trim();
	}

	/**
	 * Null when the path matches no element.
	 */
	public static String selectText(Element parent, String path)
	{
		Element el = selectElement(parent, path);
		return getElementText(el);
	}

	/**选择节点，如果有多个，选所有
	 * @param parent 父节点
	 * @param path needed element, example : a/b/c, a/b1/c1...
	 * @return 找到的所有节点
	 */
	public static List<Element> selectElements(Element parent, String path)
	{
		List<Element> ret = new ArrayList<Element>();
		if (parent == null)
		{
			return ret;
		}

		// Intermediate segments follow the first matching child, as in selectElement. Only the
		// last segment collects every matching child of the parent reached.
		String[] pathnodes = path.split("/");
		for (int i = 0; i < pathnodes.length; i++)
		{
			String node = pathnodes[i];
			boolean found = false;
			NodeList nl = parent.getChildNodes();
			int len = nl.getLength();
			for (int j = 0; j < len; j++)
			{
				Node it = nl.item(j);
				if (it instanceof Element)
				{
					Element e = (Element)it;
					if (e.getTagName().equals(node))
					{
						if (i == pathnodes.length - 1)
						{
							// found
							ret.add(e);
						}
						else
						{
							parent = e;
							found = true;
							break;
						}
					}
				}
			}

			// On the last segment found is never set, so this return is also the normal exit once
			// the matches are collected.
			if(!found)
			{
				return ret;
			}
		}

		return ret;
	}

	/**
	 * Decodes &quot; &amp; &apos; &lt; and &gt; in place. The search resumes after the replaced
	 * character, so "&amp;lt;" becomes "&lt;" and not "<".
	 */
	public static void unescapeXml(StringBuffer sb)
	{
		// Starting at -1 makes the first search begin at offset 0.
		int index = -1;
		do
		{
			index = sb.indexOf("&", index + 1);
			int refIndex = sb.indexOf(";", index);
			// An ampersand with no semicolon within six characters after it is skipped; for
			// "&quot;" the distance is 5. continue jumps to the while test, which ends the loop
			// once index is -1.
			if(index == -1 || refIndex == -1 || refIndex - index > 6) continue;
			char ch = sb.charAt(index + 1);
			switch(ch)
			{
			case 'q': // &quot;
				if(sb.charAt(index + 2) == 'u' && sb.charAt(index + 3) == 'o' && sb.charAt(index + 4) == 't') {
					sb.replace(index, refIndex + 1, "\"");
				}
				break;
			case 'a': // &amp; /  &apos;
				if(sb.charAt(index + 2) == 'm' && sb.charAt(index + 3) == 'p' && sb.charAt(index + 4) == ';') {
					sb.replace(index, refIndex + 1, "&");
				} else if(sb.charAt(index + 2) == 'p' && sb.charAt(index + 3) == 'o' && sb.charAt(index + 4) == 's') {
					sb.replace(index, refIndex + 1, "'");
				}
				break;
			case 'l': // &lt;
				if(sb.charAt(index + 2) == 't' && sb.charAt(index + 3) == ';') {
					sb.replace(index, refIndex + 1, "<");
				}
				break;
			case 'g': // &gt;
				if(sb.charAt(index + 2) == 't' && sb.charAt(index + 3) == ';') {
					sb.replace(index, refIndex + 1, ">");
				}
				break;
			}
		} while(index != -1);
	}

	/**
	 * 将一个xml树写入一个文件。
	 * @param destFile 目标文件。
	 */
	public static void writeToFile(Document doc, File destFile) {
		// Errors opening the file are logged. writeDocument closes the writer when it finishes.
		try {
			writeDocument(doc, new BufferedWriter(new FileWriter(destFile)));
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * 将xml树以UTF-8写入writer，结束后关闭writer。
	 */
	private static void writeDocument(Document doc, Writer writer) {
		BufferedWriter bufferedWriter = null;
		try {
			XmlSerializer ser = Xml.newSerializer();
			bufferedWriter = new BufferedWriter(writer);
			ser.setOutput(bufferedWriter);
			ser.startDocument("UTF-8", true);
			Element rootElement = doc.getDocumentElement();
			writeNode(rootElement, ser);
			ser.endDocument();
			// Flushed before the finally block closes the writer, so buffered output reaches the
			// file.
			bufferedWriter.flush();
		} catch(Exception e) {
			Log.error(e);
		} finally {
			// 包装writer未创建成功时，关闭传入的writer
			Writer closing = bufferedWriter != null ? bufferedWriter : writer;
			if (closing != null) {
				try {
					closing.close();
				} catch (Exception e) {
					Log.warn(e);
				}
			}
		}
	}

	/**
	 * Same as writeToFile, but takes the destination as a path string.
	 */
	public static void writeToPath(Document doc, String path)
	{
		try
		{
			DomUtils.writeDocument(doc, new BufferedWriter(new FileWriter(path)));
		} catch (Exception e) {
			Log.error(e);
		}
	}
}
