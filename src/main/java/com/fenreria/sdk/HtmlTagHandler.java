/*
 * Lets a caller take over chosen HTML elements while Html.fromHtml renders the rest. On the first
 * tag the framework does not recognise, handleTag puts this object in place of the parser's
 * content handler, so later SAX events pass through it and on to the original handler. Each start
 * tag is offered to the interceptor first; whether it took the tag is pushed on tagStack and
 * popped at the matching end tag to decide whether that end is forwarded.
 */
package com.fenreria.sdk;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler, ContentHandler {
    public interface ElementInterceptor {
        boolean handleElement(boolean start, String tag, Editable output, Attributes attributes);

    }

    private final ArrayDeque<Boolean> tagStack = new ArrayDeque<Boolean>();

    private ContentHandler delegate;
    private Editable editable;

    private final ElementInterceptor interceptor;

    public HtmlTagHandler(ElementInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Builds a new handler per call, since the swap in handleTag happens only once per instance.
     */
    public static Spanned fromHtml(String source, ElementInterceptor interceptor) {

        HtmlTagHandler tagHandler = new HtmlTagHandler(interceptor);
        return Html.fromHtml(source, null, tagHandler);
    }

    /**
     * Matches on local name and returns the first matching value, or null; name must not be null.
     */
    public static String getAttributeValue(Attributes attributes, String name) {

        // gets the attributes count
        int size = attributes.getLength();
        for (int i = 0; i < size; ++i) {
            String n = attributes.getLocalName(i);
            if (name.equals(n)) {
                return attributes.getValue(i);
            }
        }

        return null;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        this.delegate.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    /**
     * The interceptor hears every end tag, with null attributes, including ones whose start it did
     * not see or did not take.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (!tagStack.removeLast()) {
            delegate.endElement(uri, localName, qName);
        }
        interceptor.handleElement(false, localName, this.editable, null);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    /**
     * The first call arrives while the original handler is processing that start tag, so false is
     * pushed to let its end tag be forwarded normally; later calls do nothing.
     */
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (delegate == null) {
            this.editable = output;
            this.delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            tagStack.addLast(false);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }

    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        boolean handled = interceptor.handleElement(true, localName, this.editable, attributes);
        tagStack.addLast(handled);

        // A taken element's start and end never reach the original handler, though text inside it
        // still does through characters.
        if (!handled) {
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }

}
