/*
 * Holds the text of one plist string, set once in the constructor, as a PListObject that Dict maps
 * can store.
 */
package com.velvatro.myapplication.utils.plist.domain;

/**
 * &lt;string&gt;: its text.
 */
public class String extends PListObject {

    private java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }
}
