/*
 * Guesses the path of a removable SD card by listing the top-level directory that contains primary
 * external storage and returning the first other entry that looks like a card, or null when none
 * does.
 */
package com.lorrazo.cjthesmoothdjplayer.util;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ExternalStorageFinder {

    public static String findExternalSdCard() {
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Takes the first nonempty segment as root: "/storage/emulated/0" splits into "",
        // "storage", "emulated", "0" and gives "/storage"; a path of "/" leaves root as "/".
        String[] split = currentPath.split("\\/");
        String root = "/";
        for (String s : split) {
            if (s.trim().length() > 0) {
                root = "/" + s;
                break;
            }
        }

        File file = new File(root);

        // A root that is missing or cannot be listed gives no card.
        File[] files = file.listFiles();
        if (files != null) {
            for (File entry : files) {
                String entryPath = entry.getAbsolutePath();
                Log.d("ExternalStorageFinder", entryPath);
                // Only the exact primary path is skipped; its parent, e.g. /storage/emulated, is
                // still checked.
                if (!entryPath.equals(currentPath)) {
                    if (entryPath.toLowerCase().contains("sdcard")) {
                        return entryPath;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // This overload throws IllegalArgumentException for a path that is not
                            // a storage volume; the catch logs it and the loop moves on to the
                            // next entry.
                            if (Environment.isExternalStorageRemovable(entry))
                                return entryPath;
                        } catch (RuntimeException e) {
                            Log.e("ExternalStorageFinder", "RuntimeException: " + e);
                        }
                    }
                }
            }
        }

        return null;
    }
}
