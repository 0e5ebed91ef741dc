/*
 * Connects WelcomeActivity's permission callbacks to the Android runtime permission request.
 * initWithCheck either runs init directly or requests the four permissions under REQUEST_INIT. The
 * activity forwards the result here, and it is mapped to init, onPermissionDenied or
 * onPermissionNeverAskAgain.
 */
package com.jalvono.androiddgs.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
    private static final int REQUEST_INIT = 0;

    private static final String[] PERMISSION_INIT = new String[] {"android.permission.READ_PHONE_STATE", 
    "android.permission.WRITE_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", 
    "android.permission.ACCESS_FINE_LOCATION"};

    private WelcomeActivityPermissionsDispatcher() {
    }

    static void initWithCheck(WelcomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
            target.init();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
        }
    }

    static void onRequestPermissionsResult(WelcomeActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INIT:
            // Apps that target below API 23 get permissions at install time. For them the live
            // grant state is checked instead of trusting grantResults.
            if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
                target.onPermissionDenied();
                return;
            }
            // init runs only when the grant results report every requested permission as granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.init();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INIT)) {
                target.onPermissionNeverAskAgain();
            } else {
                target.onPermissionDenied();
            }
            break;
            default:
            break;
        }
    }
}
