/*
 * Routes the fragment's camera request through a runtime CAMERA check, opening the camera at once
 * when it is already granted and otherwise after a granted result for request code 0.
 */
package com.tormelin.reader.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class ChoicePhotoDialogFragmentPermissionsDispatcher {

    private static final int REQUEST_CAMERA = 0;

    private static final String[] PERMISSION_CAMERA = new String[] {"android.permission.CAMERA"};

    private ChoicePhotoDialogFragmentPermissionsDispatcher() {
    }

    static void showCameraWithCheck(@NonNull ChoicePhotoDialogFragment target) {
        FragmentActivity requireActivity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSION_CAMERA)) {
            target.openCamera();
        } else {
            // Requested through the fragment, so the result comes back to its
            // onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    /**
     * Other request codes are ignored, and a denied result does nothing, so the camera stays
     * closed.
     */
    static void onCameraPermissionResult(@NonNull ChoicePhotoDialogFragment target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.openCamera();
            }
        }
    }
}
