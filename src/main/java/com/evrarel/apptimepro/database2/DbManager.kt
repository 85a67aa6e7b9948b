/*
 * Holds one shared writable database and the two DAOs, counting open and close calls. The
 * connection is opened on the first open and closed when the count falls back to zero.
 */
package com.evrarel.apptimepro.database2

import android.database.sqlite.SQLiteDatabase
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.database.DailyUsageDao
import com.evrarel.apptimepro.database.LockedAppDao
import java.util.concurrent.atomic.AtomicInteger

object DbManager {

    private var database: SQLiteDatabase? = null
    private val openCount = AtomicInteger()
    private val helper = TimeLockDbHelper(TLApp.app, "timeLock.db")
    val usageDao = DailyUsageDao(DbManager)
    val lockDao = LockedAppDao(DbManager)

    @Synchronized
    fun open(): SQLiteDatabase? {
        // For example, open, open, close leaves the count at 1, and the database stays open.
        if (openCount.incrementAndGet() == 1) {
            database = helper.writableDatabase
        }
        return database
    }

    @Synchronized
    fun close() {
        if (openCount.decrementAndGet() == 0) {
            database?.close()
        }
    }
}
