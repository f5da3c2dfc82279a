/*
 * Signals a submit tap; no data comes with it.
 */
package com.velvatro.myapplication.listener;

public interface OnSubmitClick {
    void onClick();
}
