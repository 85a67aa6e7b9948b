/*
 * Stores per-app limit and reminder settings as rows of tb_locked_app keyed by packageName,
 * calling the base DAO's openDatabase and closeDatabase around each query or write.
 * toContentValues and cursorToInfo are the two halves of the row mapping: each Boolean is written
 * as 1 or 0 and read back with == 1. Writes go through saveOrUpdate, which looks the row up first,
 * or through insertOrUpdateList, which does the same per item inside one transaction. Most methods
 * lock on this DAO instance, but getAllTipTurnOn and getAllList do not. Failures are logged and
 * swallowed, so callers see null, a possibly partial list or no change.
 */
package com.evrarel.apptimepro.database

import android.content.ContentValues
import android.database.Cursor
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.LockedAppBean
import com.evrarel.apptimepro.util.LogUtil

class LockedAppDao(dbUtil: DbManager) : BaseDao<LockedAppBean>(dbUtil) {

    /**
     * Column names here must match those read in cursorToInfo. A key left out here is not written,
     * so update would leave that column unchanged.
     */
    private fun toContentValues(info: LockedAppBean): ContentValues {
        val values = ContentValues()
        values.put("packageName", info.packageName)
        values.put("refreshDate", info.refreshDate)

        values.put("limitDuration", info.limitDuration)
        values.put("limitCount", info.limitCount)

        // Booleans are stored as integers, true as 1 and false as 0. The tipTurnOn = 1 filter in
        // getAllTipTurnOn relies on this.
        values.put("tipTurnOn", if (info.tipTurnOn) 1 else 0)
        values.put("tipType", info.tipType)
        values.put("tipWhenOpen", if (info.tipWhenOpen) 1 else 0)
        values.put("tipAfterTenMinutes", if (info.tipAfterTenMinutes) 1 else 0)

        values.put("tipAfterTenMinutesStamp", info.tipAfterTenMinutesStamp)
        values.put("tipHourly", if (info.tipHourly) 1 else 0)
        values.put("tipHourlyStamp", info.tipHourlyStamp)
        values.put("tipTenMoreTimes", if (info.tipTenMoreTimes) 1 else 0)
        return values
    }

    private fun getTableName(): String {
        return "tb_locked_app"
    }

    override fun insert(info: LockedAppBean) {
        synchronized(this) {
            val db = openDatabase()
            try {
                // A null database makes the !! throw a NullPointerException, which the catch logs,
                // so nothing is inserted and no error reaches the caller.
                db!!.insert(getTableName(), null, toContentValues(info))
            } catch (e: Exception) {
                LogUtil.e(e)
            } finally {
                closeDatabase()
            }
        }
    }

    @Synchronized
    override fun saveOrUpdate(info: LockedAppBean?) {
        if (info == null) return
        // The lookup matches on packageName only. If findInfo hits an exception it returns null,
        // and this then falls through to insert.
        val oldInfo = findInfo(info)
        if (oldInfo != null) {
            update(info)
        } else {
            insert(info)
        }
    }

    override fun findInfo(info: LockedAppBean): LockedAppBean? {
        synchronized(this) {
            val db = openDatabase()
            var cursor: Cursor? = null
            try {
                cursor = db!!.query(getTableName(), null, "packageName = ?", arrayOf(info.packageName), null, null, null)
                // Only the first matching row is returned, so any further rows with the same
                // packageName are ignored.
                if (cursor!!.moveToFirst()) {
                    return cursorToInfo(cursor)
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            } finally {
                // This finally block also runs after the early return inside the try, so the
                // cursor and the database are released on every path.
                cursor?.close()
                closeDatabase()
            }

            return null
        }

    }

    override fun update(info: LockedAppBean) {
        synchronized(this) {
            val db = openDatabase()
            try {
                // Every mapped column is overwritten in rows matching packageName. If no row
                // matches, the table is left unchanged without an error.
                db!!.update(getTableName(), toContentValues(info), "packageName = ? ",
                    arrayOf(info.packageName))
            } catch (e: Exception) {
                LogUtil.e(e)
            } finally {
                closeDatabase()
            }
        }
    }

    @Synchronized
    fun insertOrUpdateList(infos: List<LockedAppBean>) {
        val db = openDatabase()
        if (db != null) {
            // The batch commits as a whole. If any item throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the batch back.
            db.beginTransaction()
            try {
                for (info in infos) {
                    // An empty packageName makes findByPackageName return null, so such an item is
                    // always inserted.
                    if (findByPackageName(info.packageName) == null) {
                        db.insert(getTableName(), null, toContentValues(info))
                    } else {
                        db.update(getTableName(), toContentValues(info), "packageName = ?", arrayOf(info.packageName))
                    }
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.e("insertOrUpdateInfoList error === $e")
            } finally {
                db.endTransaction()
                closeDatabase()
            }
        }
    }

    fun getAllTipTurnOn(): ArrayList<LockedAppBean> {
        val db = openDatabase()
        val infoList = ArrayList<LockedAppBean>()
        var cursor: Cursor? = null
        try {
            // This selects only rows saved from beans whose tipTurnOn was true.
            cursor = db!!.query(getTableName(), null, "tipTurnOn = 1", null, null, null, null)
            // If reading a row throws, the rows already added are still returned.
            while (cursor!!.moveToNext()) {
                infoList.add(cursorToInfo(cursor))
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return infoList
    }

    fun getAllList(): ArrayList<LockedAppBean> {
        val db = openDatabase()
        val infoList = ArrayList<LockedAppBean>()
        var cursor: Cursor? = null
        try {
            cursor = db!!.query(getTableName(), null, null, null, null, null, null)
            while (cursor!!.moveToNext()) {
                infoList.add(cursorToInfo(cursor))
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return infoList
    }

    fun findByPackageName(packageName: String?): LockedAppBean? {
        synchronized(this) {
            // An empty package name never matches a row
            if (packageName != null && packageName.length <= 0) {
                return null
            }

            // A null packageName is not rejected by the check above and is passed on as the
            // selection argument.
            val db = openDatabase()
            var cursor: Cursor? = null
            try {
                cursor = db!!.query(getTableName(), null, "packageName = ?", arrayOf(packageName), null, null, null)
                if (cursor!!.moveToFirst()) {
                    return cursorToInfo(cursor)
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            } finally {
                cursor?.close()
                closeDatabase()
            }

            return null
        }
    }

    /**
     * getColumnIndex returns -1 for a column absent from the result, and reading at -1 fails, so
     * every name here must exist in tb_locked_app.
     */
    private fun cursorToInfo(cursor: Cursor): LockedAppBean {
        val packageName = cursor.getString(cursor.getColumnIndex("packageName"))
        val refreshDate = cursor.getString(cursor.getColumnIndex("refreshDate"))

        val limitDuration = cursor.getInt(cursor.getColumnIndex("limitDuration"))
        val limitCount = cursor.getInt(cursor.getColumnIndex("limitCount"))

        val tipTurnOn = cursor.getInt(cursor.getColumnIndex("tipTurnOn"))
        val tipType = cursor.getInt(cursor.getColumnIndex("tipType"))
        val tipWhenOpen = cursor.getInt(cursor.getColumnIndex("tipWhenOpen"))
        val tipAfterTenMinutes = cursor.getInt(cursor.getColumnIndex("tipAfterTenMinutes"))

        val tipAfterTenMinutesStamp = cursor.getLong(cursor.getColumnIndex("tipAfterTenMinutesStamp"))
        val tipHourly = cursor.getInt(cursor.getColumnIndex("tipHourly"))
        val tipHourlyStamp = cursor.getLong(cursor.getColumnIndex("tipHourlyStamp"))
        val tipTenMoreTimes = cursor.getInt(cursor.getColumnIndex("tipTenMoreTimes"))
        // Arguments are matched by position, with tipType before tipTurnOn. Any stored flag value
        // other than 1 becomes false.
        return LockedAppBean(packageName,
                refreshDate,
                limitDuration,
                limitCount,
                tipType,
                tipTurnOn == 1,
                tipWhenOpen == 1,
                tipAfterTenMinutes == 1,
                tipAfterTenMinutesStamp,
                tipHourly == 1,
                tipHourlyStamp,
                tipTenMoreTimes == 1)
    }
}
