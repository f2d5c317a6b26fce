/*
 * A lazily created, process-wide singleton that owns a DaoMaster.DevOpenHelper for "qbb_db". It
 * hands out readable or writable SQLiteDatabase objects from that helper.
 */
package com.lanvozo.qbb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one open helper of the app's database.
 */
public class DBManager {
    private final static String dbName = "qbb_db";
    /**
     * Set once by getInstance. The Context passed to any later call is ignored.
     */
    private static DBManager mInstance;
    private DaoMaster.DevOpenHelper openHelper;

    private DBManager(Context context) {
        // The application context is used, so the singleton does not keep an Activity alive.
        openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName);
    }

    public static DBManager getInstance(Context context) {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The helper opens the file on first use, and that is when onCreate or onUpgrade runs.
     */
    public SQLiteDatabase getReadableDatabase() {
        return openHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }
}
