package com.velvatro.myapplication.utils.plist;

import com.velvatro.myapplication.utils.plist.domain.Array;
import com.velvatro.myapplication.utils.plist.domain.Dict;
import com.velvatro.myapplication.utils.plist.domain.PList;
import com.velvatro.myapplication.utils.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * SAX handler that builds a PList tree from &lt;plist&gt;, &lt;array&gt;, &lt;dict&gt;, &lt;key&gt;
 * and &lt;string&gt;. Any other element is rejected.
 */
public class PListXMLHandler extends DefaultHandler {

    /**
     * null until <plist> starts, and it stays null if the document has no <plist>.
     */
    private PList plist;
    /** Open arrays and dicts, innermost first. */
    private Deque<PListObject> stack = new ArrayDeque<PListObject>();
    /** For each open container, the key its parent dict was waiting on when it started. */
    private Deque<String> keyStack = new ArrayDeque<String>();
    /** The key read last in the innermost dict, waiting for its value. */
    private String pendingKey;
    private StringBuilder text = new StringBuilder();

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startDocument() throws SAXException {
        // Reset here so the same handler can parse several documents in turn.
        plist = null;
        stack.clear();
        keyStack.clear();
        pendingKey = null;
    }

    /**
     * Leaves the plist DTD unread, so parsing never reaches for the network.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = elementName(localName, qName);
        // text is cleared at every start tag, so a <string> holds only its own characters.
        text.setLength(0);
        if (name.equals("plist")) {
            plist = new PList();
        } else if (name.equals("dict") || name.equals("array")) {
            // Save the key this container will be stored under; "" stands for none when the parent
            // is an array or the root.
            keyStack.push(pendingKey == null ? "" : pendingKey);
            pendingKey = null;
            stack.push(name.equals("dict") ? new Dict() : new Array());
        } else if (!name.equals("key") && !name.equals("string")) {
            // Other plist types, such as <integer> or <true/>, fail the whole parse.
            throw new SAXException("unsupported plist element <" + name + ">");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node into several calls, so the pieces are appended.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        if (name.equals("key")) {
            // A second <key> before any value replaces the first one.
            pendingKey = text.toString();
        } else if (name.equals("string")) {
            attach(new com.velvatro.myapplication.utils.plist.domain.String(text.toString()));
        } else if (name.equals("dict") || name.equals("array")) {
            PListObject done = stack.pop();
            // Restore the key the parent dict was waiting on, so attach() files the finished
            // container under it.
            pendingKey = keyStack.pop();
            attach(done);
        }
    }

    /**
     * Puts a finished value into the innermost open container, or makes it the root.
     */
    private void attach(PListObject value) throws SAXException {
        if (stack.isEmpty()) {
            if (plist == null) {
                throw new SAXException("value outside <plist>");
            }
            plist.setRootElement(value);
        } else if (stack.peek() instanceof Array) {
            ((Array) stack.peek()).add(value);
        } else {
            if (pendingKey == null) {
                throw new SAXException("dict value without a <key>");
            }
            ((Dict) stack.peek()).put(pendingKey, value);
            // Cleared, so each value in this dict needs its own <key>.
            pendingKey = null;
        }
    }

    private static String elementName(String localName, String qName) {
        // Without namespace awareness, localName can be empty, so qName is used instead.
        return localName == null || localName.length() == 0 ? qName : localName;
    }
}
