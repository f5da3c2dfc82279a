/*
 * Holds the values of a plist array in a list that changes only through add.
 */
package com.velvatro.myapplication.utils.plist.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;array&gt;: values in document order.
 */
public class Array extends PListObject {

    private List<PListObject> items = new ArrayList<PListObject>();

    public void add(PListObject item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public PListObject get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return items.get(index);
    }
}
