/*
 * Stand-in for the OnItemClickListener of the com.bigkoo.alertview library (not served by any
 * registry here): AlertView reports the chosen entry, numbered from 0, or -1 for cancel.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * @param o        the AlertView that was shown
     * @param position destructive entries then others from 0; -1 for cancel
     */
    void onItemClick(Object o, int position);
}
