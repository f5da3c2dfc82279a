package com.velvatro.myapplication.view.popwindow;

public interface PopListener {
	/**
	 * type is the clicked row's string.
	 */
	public void onClick(String type,int position);
}
