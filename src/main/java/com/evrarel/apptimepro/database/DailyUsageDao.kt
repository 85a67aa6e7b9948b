/*
 * Stores one row per package, year and month in the tb_usage table, with the per-day usage time
 * and use count held as JSON-encoded maps keyed by day. Reads go through readRow and writes
 * through toContentValues, so both must agree on the column names. Each public method uses the
 * inherited database handle and calls closeDatabase in its finally block. insertOrUpdateList
 * merges new day entries into an existing month row instead of replacing it, and runs all rows in
 * one transaction.
 */
package com.evrarel.apptimepro.database

import android.content.ContentValues
import android.database.Cursor
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.MonthlyUseTimeAndCountBean
import com.evrarel.apptimepro.util.LogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class DailyUsageDao(dbUtil: DbManager) : BaseDao<MonthlyUseTimeAndCountBean>(dbUtil) {

    private val gson = Gson()
    /**
     * Gson type for the day-to-value maps. Gson writes the Int keys as JSON strings, and this type
     * turns them back into Int keys on read. It is used for both the time map and the count map.
     */
    private val type: Type = object : TypeToken<HashMap<Int, Long>>() {

    }.type

    /**
     * Returns the first row that matches all three keys. It returns null when no row matches or
     * when the query throws, since the exception is only logged.
     */
    @Synchronized
    fun findByPackageYearMonth(
        packageName: String,
        year: Int,
        month: Int
    ): MonthlyUseTimeAndCountBean? {
        // 查询数据
        var cursor: Cursor? = null
        try {
            cursor = database!!.query(
                tableName,
                null,
                "year = ? and month = ? and packageName = ?",
                arrayOf(year.toString(), month.toString(), packageName),
                null,
                null,
                null
            )

            if (cursor!!.moveToFirst()) {
                return readRow(cursor)
            }
        } catch (e: Exception) {
            LogUtil.log(e)
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return null
    }

    /**
     * Merges each bean into its month row inside one transaction. Incoming day entries overwrite
     * the same days and leave other days as stored: existing {1:100, 2:200} plus incoming {2:250,
     * 3:50} gives {1:100, 2:250, 3:50}. If any step throws, the exception is logged,
     * setTransactionSuccessful is skipped, and endTransaction rolls back every row of the batch.
     */
    @Synchronized
    fun insertOrUpdateList(infos: List<MonthlyUseTimeAndCountBean>) {
        // Without a database handle the whole call does nothing.
        val db = database ?: return
        db.beginTransaction() // 手动设置开始事务
        try {

            infos.forEach {
                val existedInfo = findByPackageYearMonth(it.packageName, it.year, it.month)
                if (existedInfo == null) {
                    db.insert(
                        tableName,
                        null,
                        toContentValues(it)
                    )
                } else {
                    it.everydayUseTime.forEach { entry ->
                        existedInfo.everydayUseTime[entry.key] = entry.value
                    }
                    it.everydayUseCount.forEach { entry ->
                        existedInfo.everydayUseCount[entry.key] = entry.value
                    }
                    // The update targets the stored row's _id, so the merged bean keeps the
                    // existing row identity.
                    db.update(
                        tableName,
                        toContentValues(existedInfo),
                        "_id = ? ",
                        arrayOf(existedInfo.id.toString())
                    )
                }
            }

            db.setTransactionSuccessful() // 设置事务处理成功，不设置会自动回滚不提交
        } catch (e: Exception) {
            LogUtil.log("insertOrUpdateInfoList error === $e")
        } finally {
            db.endTransaction() // 处理完成
            closeDatabase()
        }

    }

    /**
     * Reads every row of the table. On a query or parse error, the rows read so far are returned.
     */
    fun getAll(): ArrayList<MonthlyUseTimeAndCountBean> {
        val infos = ArrayList<MonthlyUseTimeAndCountBean>()
        // 查询数据
        var cursor: Cursor? = null
        try {
            cursor = database!!.query(tableName, null, null, null, null, null, null)

            while (cursor!!.moveToNext()) {
                val info = readRow(cursor)
                infos.add(info)
            }
        } catch (e: Exception) {
            LogUtil.log(e)
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return infos
    }

    /**
     * Returns all month rows for one package across every year, or an empty list when none match.
     */
    @Synchronized
    fun findByPackage(packageName: String): ArrayList<MonthlyUseTimeAndCountBean> {
        val infos = ArrayList<MonthlyUseTimeAndCountBean>()
        // 查询数据
        var cursor: Cursor? = null
        try {
            cursor = database!!.query(
                tableName,
                null,
                "packageName = ?",
                arrayOf(packageName),
                null,
                null,
                null
            )

            while (cursor!!.moveToNext()) {
                val info = readRow(cursor)
                infos.add(info)
            }
        } catch (e: Exception) {
            LogUtil.log(e)
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return infos
    }

    /**
     * 方法描述：插入数据
     * 方法名：insertList
     */
    @Synchronized
    fun insertList(infos: List<MonthlyUseTimeAndCountBean>) {
        // Does not look up existing rows, unlike insertOrUpdateList. All inserts commit together
        // or roll back together.
        val db = database ?: return
        db.beginTransaction() // 手动设置开始事务
        try {
            infos.forEach {
                db.insert(
                    tableName,
                    null,
                    toContentValues(it)
                )
            }

            db.setTransactionSuccessful() // 设置事务处理成功，不设置会自动回滚不提交
        } catch (e: Exception) {
            LogUtil.log("insertInfoList error === $e")
        } finally {
            db.endTransaction() // 处理完成
            closeDatabase()
        }

    }

    /**
     * Builds the column values without _id, so inserts get an id from the database and updates
     * leave it unchanged.
     */
    private fun toContentValues(info: MonthlyUseTimeAndCountBean): ContentValues {
        val values = ContentValues()
        values.put("packageName", info.packageName)
        values.put("year", info.year)
        values.put("month", info.month)
        values.put("everydayUseTime", gson.toJson(info.everydayUseTime))
        values.put("everydayUseCount", gson.toJson(info.everydayUseCount))
        return values
    }

    /**
     * Reads the current cursor row. It relies on the query returning all columns, because
     * getColumnIndex returns -1 for a missing column.
     */
    private fun readRow(cursor: Cursor): MonthlyUseTimeAndCountBean {
        val id = cursor.getInt(cursor.getColumnIndex("_id"))
        val year = cursor.getInt(cursor.getColumnIndex("year"))
        val month = cursor.getInt(cursor.getColumnIndex("month"))
        val packageName = cursor.getString(cursor.getColumnIndex("packageName"))
        val everydayUseTimeString = cursor.getString(cursor.getColumnIndex("everydayUseTime"))
        val everydayUseCountString = cursor.getString(cursor.getColumnIndex("everydayUseCount"))
        val everydayUseTime: HashMap<Int, Long> = gson.fromJson(everydayUseTimeString, type)
        val everydayUseCount: HashMap<Int, Long> = gson.fromJson(everydayUseCountString, type)
        return MonthlyUseTimeAndCountBean(
            id, packageName, year, month, everydayUseTime, everydayUseCount
        )
    }

    private val tableName: String
        get() = "tb_usage"
}
