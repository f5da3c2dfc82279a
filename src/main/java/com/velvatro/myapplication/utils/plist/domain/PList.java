package com.velvatro.myapplication.utils.plist.domain;

/**
 * A parsed plist document: the one value inside &lt;plist&gt;.
 */
public class PList {

    /**
     * Null until setRootElement is called.
     */
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
