/*
 * Routes the camera and storage-read permission request for MainActivity. showToastWithCheck calls
 * showToast when both permissions are held, hands showWhy a request object when a rationale is
 * due, and otherwise asks the system under request code 0. MainActivity must forward its
 * permission results to onRequestPermissionsResult, which maps the answer to showToast, denied or
 * notAsk.
 */
package com.velvatro.myapplication.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

  private static final String[] PERMISSION_SHOWTOAST = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

  /**
   * Only results carrying this code are handled; any other code falls through to default and is
   * ignored.
   */
  private static final int REQUEST_SHOWTOAST = 0;

  private MainActivityPermissionsDispatcher() {
  }

  static void showToastWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWTOAST)) {
      target.showToast();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWTOAST)) {
        target.showWhy(new ShowToastPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWTOAST, REQUEST_SHOWTOAST);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWTOAST:
        // Below target SDK 23, the grant array is not consulted; permissions that are actually
        // missing count as a denial.
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWTOAST))) {
          target.denied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showToast();
        } else {
          // A denial with no rationale due is treated as the user having chosen never to be asked
          // again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWTOAST)) {
            target.notAsk();
          } else {
            target.denied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ShowToastPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending request from holding the activity; once it is collected,
     * proceed and cancel do nothing.
     */
    private final WeakReference<MainActivity> weakTarget;

    private ShowToastPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWTOAST, REQUEST_SHOWTOAST);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
