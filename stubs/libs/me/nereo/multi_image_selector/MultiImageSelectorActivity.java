/*
 * Stand-in for MultiImageSelectorActivity of the me.nereo.multi_image_selector library (not served by
 * any registry here): it opens the system image picker (ACTION_GET_CONTENT, image/*), copies the
 * chosen image into the app's cache dir and returns RESULT_OK with the copy's absolute path in
 * MultiImageSelector.EXTRA_RESULT. Cancel, or a failed copy, finishes with RESULT_CANCELED.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * onCreate opens the picker only on a fresh start, not after recreation. onActivityResult copies
 * the single chosen image through copyToCache and finishes with its path, or with RESULT_CANCELED
 * when nothing was picked or the copy threw.
 */
public class MultiImageSelectorActivity extends Activity {

    private static final String TAG = "MultiImageSelector";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                paths.add(copyToCache(data.getData()));
            } catch (IOException e) {
                Log.e(TAG, "copy of the picked image failed", e);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * 把选中的图片复制到缓存目录，返回文件的绝对路径
     */
    private String copyToCache(Uri uri) throws IOException {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
