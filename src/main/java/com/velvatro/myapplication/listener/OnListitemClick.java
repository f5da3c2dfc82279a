package com.velvatro.myapplication.listener;

public interface OnListitemClick {
    /**
     * Receives the position of the clicked list row.
     */
    void onClick(int position);
}
