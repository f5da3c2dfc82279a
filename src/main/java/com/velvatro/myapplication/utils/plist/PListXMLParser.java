package com.velvatro.myapplication.utils.plist;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a plist stream with SAX into the PListXMLHandler set on it; the tree is then read back
 * through getHandler().getPlist().
 */
public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * @throws IllegalStateException when no handler is set, or the content is not a plist this
     *                               reader supports
     */
    public void parse(InputStream is) throws IllegalStateException, IOException {
        if (handler == null) {
            throw new IllegalStateException("no PListXMLHandler set");
        }
        try {
            // Each call uses a new parser. startDocument resets the handler, so the handler can be
            // reused.
            SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
        } catch (SAXException e) {
            // Covers the handler's own rejections too; the cause is kept.
            throw new IllegalStateException("bad plist: " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } finally {
            // The stream is closed whether parsing succeeds or fails, so callers must not reuse
            // it.
            is.close();
        }
    }
}
