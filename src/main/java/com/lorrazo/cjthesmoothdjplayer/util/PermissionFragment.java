/*
 * Asks for external storage read and write permission as soon as it is attached and relays the
 * answer to its host through PermissionCallback. One static instance is shared and retained across
 * configuration changes; onAttach stores the host as the callback and onDetach clears it. The
 * result handler reports granted only when every requested permission was granted.
 */
package com.lorrazo.cjthesmoothdjplayer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * This fragment requests the runtime permissions required to read and write to external storage.
 */

public class PermissionFragment extends Fragment {


    /**
     * Lazily created and kept in a static field, so later calls return the same fragment object
     * even after its host activity has been replaced.
     */
    public static PermissionFragment getInstance() {

        if (instance == null) {
            instance = new PermissionFragment();
        }
        return instance;
    }

    private static PermissionFragment instance;


    private static boolean permissionRequested;
        public PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this object through activity recreation instead of having the framework create
            // a new one.
            setRetainInstance(true);
        }


        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // The host must implement PermissionCallback; any other context throws here, before
            // any request is made.
            if (context instanceof PermissionCallback) {
                callback = (PermissionCallback) context;

            } else {
                throw new IllegalArgumentException(context + " must implement PermissionCallback");
            }

            // Each attach triggers a request, including reattachment to a new activity after a
            // configuration change.
            requestStoragePermission();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            callback = null;
        }

        public interface PermissionCallback {
             void onPermissionGranted();
             void onPermissionDenied();
        }

        /**
         * Requests the READ | WRITE External Storage permission.
         */
        public void requestStoragePermission() {

            // requestPermissions needs an attached host, so calls made while the fragment is
            // detached do nothing.
            if (isAdded()) {
                // If we request permission for the first time.
                if (!permissionRequested) {

                    //Only request permission if is android M-level or greater
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                STORAGE_PERMISSION_REQUEST);
                    }
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // Results for any other request code go to the default handling.
            if (requestCode == STORAGE_PERMISSION_REQUEST) {
                // Request for storage permission.
                if (PermissionUtils.allGranted(grantResults)) {

                    callback.onPermissionGranted();
                } else {
                    // Permission was denied or request was cancelled
                    Log.i("ExternalStoragePerm", "Storage permission was NOT granted.");
                    callback.onPermissionDenied();
                }

            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        private static final int STORAGE_PERMISSION_REQUEST = 10;

        abstract static class PermissionUtils {

            /**
             * An empty result array, which Android delivers when the request is interrupted,
             * counts as denied; otherwise a single non-granted entry is enough to deny.
             */
            static boolean allGranted(int[] grantResults) {
                if(grantResults.length <1) {
                    return false;
                } else{
                    for(int res : grantResults) {
                        if(res != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
    }
