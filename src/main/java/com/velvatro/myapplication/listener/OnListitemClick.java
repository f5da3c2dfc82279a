package com.velvatro.myapplication.listener;

public interface OnListitemClick {
    /**
     * Receives the address id of the clicked list row.
     */
    void onClick(int addressId);
}
