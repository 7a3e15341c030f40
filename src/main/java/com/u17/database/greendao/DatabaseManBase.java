/*
 * Base for database managers that share one lazily built SQLiteOpenHelper and close it after an
 * idle period. Subclasses supply the helper through createDbOpenHelper, obtain a database through
 * getReadableDatabase or getWritableDatabase, and call closeDatabaseLater when they are done. A
 * main-thread Handler closes the helper six seconds after the latest such call, unless another
 * database access cancels the pending close first.
 */
package com.u17.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.u17.database.IDatabaseMan;
import com.u17.utils.LogUtils;

public abstract class DatabaseManBase implements IDatabaseMan {
    private static final String TAG = "DatabaseManBase";
    private SQLiteOpenHelper mHelper;
    protected final Context mAppContext;

    /**
     * Runs on the main thread, and any message it receives closes the helper. Only the close
     * message is ever sent to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doCloseDatabase();
        }
    };

    protected DatabaseManBase(Context context) {
        mAppContext = context.getApplicationContext();
    }

    protected SQLiteDatabase getWritableDatabase() {
        try {
            // Cancels a pending close so the connection is not shut while the caller is using it.
            // Returns null if opening fails.
            mHandler.removeMessages(WHAT_CLOSE_DB_LATER);
            return getDbOpenHelper().getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected SQLiteDatabase getReadableDatabase() {
        try {
            mHandler.removeMessages(WHAT_CLOSE_DB_LATER);
            return getDbOpenHelper().getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private SQLiteOpenHelper getDbOpenHelper() {
        // Built once on first use. If creation throws, the field stays null and the next call
        // tries again.
        if (mHelper == null) {
            try {
                mHelper = createDbOpenHelper(mAppContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mHelper;
    }

    protected abstract SQLiteOpenHelper createDbOpenHelper(Context context);

    private static final int WHAT_CLOSE_DB_LATER = 121312532;
    private static final int CLOSE_DB_LATER_MS = 6000;

    protected void closeDatabaseLater() {
        // Removing the pending message first keeps a single timer, so a burst of calls closes the
        // database six seconds after the last one.
        mHandler.removeMessages(WHAT_CLOSE_DB_LATER);
        mHandler.sendEmptyMessageDelayed(WHAT_CLOSE_DB_LATER, CLOSE_DB_LATER_MS);
    }

    private void doCloseDatabase() {
        if (mHelper != null) {
            try {
                mHelper.close();
            } catch (Exception e) {
                if (LogUtils.isDebug) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the helper at once and drops any pending delayed close, so no close runs later.
     */
    @Override
    public void closeDatabaseForExitApp() {
        mHandler.removeMessages(WHAT_CLOSE_DB_LATER);
        doCloseDatabase();
    }
}
