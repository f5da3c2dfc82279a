/*
 * Stand-in for MultiImageSelector of the me.nereo.multi_image_selector library (not served by any
 * registry here): a builder that starts MultiImageSelectorActivity for a result. The result holds the
 * chosen image's file path in the "select_result" string list. The stand-in always picks one image
 * through the system picker, which offers the camera where the device has one.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {

    /** Result extra: ArrayList<String> of absolute file paths. */
    public static final String EXTRA_RESULT = "select_result";

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /**
     * The flag is ignored in this stub, unlike the library, where it toggles the camera entry.
     */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
