package com.velvatro.myapplication.utils.plist.domain;

/**
 * Base of every value read from a plist: Array, Dict or String.
 */
public abstract class PListObject {
}
