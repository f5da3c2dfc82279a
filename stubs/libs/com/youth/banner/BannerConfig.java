/*
 * Stand-in for BannerConfig of the com.youth.banner library (not served by any registry here): the
 * indicator gravity constant that the callers pass to Banner.setIndicatorGravity.
 */
package com.youth.banner;

public class BannerConfig {

    /** 指示器居中 */
    public static final int CENTER = 6;
}
