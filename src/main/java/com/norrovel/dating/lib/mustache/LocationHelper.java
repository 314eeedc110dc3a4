/*
 * Provides the location database as a read-only SQLite file in the app's data directory, copying
 * it from a raw resource when the file is missing. getReadableDatabase builds the file path and
 * hands it to openDatabase, which does the one-time copy under a process-wide flag and then opens
 * the file. Any failure is logged to Flurry and yields null, which the LocationDao queries test
 * for.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.norrovel.dating.lib.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {
    private Context mContext;
    /**
     * Static, so the existence check and copy run once per process across all helper instances.
     */
    private static boolean isInitDB = false;
    public static final String DB_FILE_NAME = "msgeonames.sqlite";

    public LocationHelper(Context context) {
        mContext = context;

    }

    /**
     * Returns the app's data directory, or an empty string when package info can't be found, which
     * makes the final path "/" followed by the file name.
     */
    private String getDBPath() {
        String path = "";
        try {
            path = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }


    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;

        InputStream stream = null;
        FileOutputStream outputStream = null;
        try {
            // copy the bundled database on first use if it doesn't exist yet
            if (!isInitDB) {
                // The flag and the file are tested again under the class lock, so concurrent first
                // calls copy only once.
                synchronized (LocationHelper.class) {
                    boolean dbexist = new File(dbfile).exists();
                    if (!isInitDB && !dbexist) {
                        stream = mContext.getResources().openRawResource(R.raw.msgeonames);
                        // Writing to a .tmp file and renaming only after the sync means the final
                        // name never holds a half-written copy, which the exists check would
                        // otherwise accept.
                        File tmpfile = new File(dbfile + ".tmp");
                        outputStream = new FileOutputStream(tmpfile);

                        // Copies in chunks of 1 MiB (1024 × 1024 bytes).
                        byte[] buffer = new byte[1048576];
                        int count = 0;

                        while ((count = stream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, count);
                        }
                        outputStream.getFD().sync();
                        outputStream.close();
                        if (!tmpfile.renameTo(new File(dbfile))) {
                            throw new IOException("rename of " + tmpfile + " failed");
                        }
                    }
                    // Reached only when no exception was thrown, so a failed copy leaves the flag
                    // false and the next call tries again.
                    isInitDB = true;
                }

            }


            // Opened read-only on every call; the caller owns the returned database and must close
            // it.
            database = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            // Every exception, whether from the copy or the open, ends here, and the method then
            // returns null.
            FlurryAgent.logEvent("location db copy:\n" + e.toString());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return database;
    }


    public SQLiteDatabase getReadableDatabase() {

        String dbfile = getDBPath() + "/" + DB_FILE_NAME;

        return openDatabase(dbfile);
    }

}
