/*
 * Reports a long-pressed list row by its position.
 */
package com.velvatro.myapplication.listener;

public interface OnItemLongClick {
    void onClick(int position);
}
