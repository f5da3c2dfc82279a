/*
 * Stand-in for MultiImageSelector of the me.nereo.multi_image_selector library (not served by any
 * registry here): a builder that starts MultiImageSelectorActivity for a result. The result holds the
 * chosen images' file paths in the "select_result" string list.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {

    /** Result extra: ArrayList<String> of absolute file paths. */
    public static final String EXTRA_RESULT = "select_result";

    private boolean mShowCamera = true;
    private boolean mSingle = false;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /**
     * Recorded only: the stand-in has no camera page of its own; the system picker may offer one.
     */
    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * 单选模式：只返回一张图片
     */
    public MultiImageSelector single() {
        mSingle = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SINGLE, mSingle);
        activity.startActivityForResult(intent, requestCode);
    }
}
