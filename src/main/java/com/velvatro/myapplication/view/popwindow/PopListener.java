package com.velvatro.myapplication.view.popwindow;

public interface PopListener {
	/**
	 * item is the clicked row's string.
	 */
	public void onClick(String item,int position);
}
