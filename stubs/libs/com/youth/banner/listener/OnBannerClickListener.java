/*
 * Stand-in for OnBannerClickListener of the com.youth.banner library (not served by any registry
 * here): Banner reports a tapped page, counting from 1.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
