/*
 * Builds the version 1 database. On first creation it runs each table statement, making a usage
 * table with per-package year, month, time and count columns and a locked-app table with limit and
 * reminder settings. An upgrade changes nothing.
 */
package com.evrarel.apptimepro.database2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TimeLockDbHelper(context: Context, dataBaseDir: String): SQLiteOpenHelper(context, dataBaseDir, null, 1) {

    override fun onCreate(db: SQLiteDatabase?) {
        // With IF NOT EXISTS, a statement does not fail when its table is already present.
        for (sql in CREATE_SQLS) {
            db?.execSQL(sql)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    companion object {
        private val CREATE_SQLS = arrayOf(
                "CREATE TABLE IF NOT EXISTS tb_usage(_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, year INTEGER, month INTEGER, everydayUseTime INTEGER ,everydayUseCount INTEGER )",
                "CREATE TABLE IF NOT EXISTS tb_locked_app(_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, refreshDate TEXT, tipType INTEGER ,tipTurnOn INTEGER ,limitDuration INTEGER ,limitCount INTEGER ,tipWhenOpen INTEGER ,tipAfterTenMinutes INTEGER ,tipAfterTenMinutesStamp INTEGER ,tipHourly INTEGER ,tipHourlyStamp INTEGER ,tipTenMoreTimes INTEGER )"
        )
    }
}
