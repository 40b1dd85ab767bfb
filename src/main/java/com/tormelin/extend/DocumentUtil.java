/*
 * Parses an XML stream into a DOM Document with one lazily built DocumentBuilder shared by all
 * callers. Any failure, or a null stream, gives a null result instead of an exception.
 */
package com.tormelin.extend;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DocumentUtil
{
	
	private static DocumentBuilder documentBuilder;

	public static Document parseDocument(InputStream inputStream) {
		Document document = null;
		if (inputStream != null) {
			try {
				final DocumentBuilder builder = getDocumentBuilder();
				if (builder != null) {
					// A DocumentBuilder is not thread-safe, so the shared instance is locked for
					// each parse and concurrent callers wait in turn.
					synchronized (builder) {
						document = builder.parse(inputStream);
					}
				}
			} catch (Exception e) {
				// Any parse error is swallowed here, so the caller sees only a null Document.
				e.getMessage();
			}
		}
	
		return document;
	}

	private static synchronized DocumentBuilder getDocumentBuilder(){
		// If building fails, the field stays null and the next call tries again; until then,
		// parseDocument returns null.
		if(documentBuilder == null){
			try {
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Keep external entities from being resolved while parsing
				disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
				disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
				disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
				documentBuilder = factory.newDocumentBuilder();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return documentBuilder;
	}

	// Parsers that do not know a feature are left as they are
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
