/*
 * Copies the app's music database file to the root of external storage, replacing any earlier
 * copy, and logs rather than throws on any error.
 */
package com.lorrazo.cjthesmoothdjplayer.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseBackup {

    public static void backupDatabase(String packageName) {
        try {


            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // Nothing is copied when external storage cannot be written or the database file does
            // not exist yet.
            if (sd.canWrite()) {
                // The file name must match DATABASE_NAME in the database helper.
                String currentDBPath = "/data/" + packageName + "/databases/MusicPlayer.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, "backupname.db");
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    // false opens the target for overwriting, so each backup replaces the previous
                    // one.
                    FileChannel dst = new FileOutputStream(backupDB, false).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                }
            }
        } catch (Exception e) {

            Log.e(DatabaseBackup.class.getName(), "backupDatabase: " + e);
        }

    }
}
