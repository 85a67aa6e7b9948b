/*
 * Base class for DAOs that share the DbManager connection. Opening and closing go through the
 * manager under this instance's lock, and the data methods are do-nothing defaults that subclasses
 * override.
 */
package com.evrarel.apptimepro.database

import com.evrarel.apptimepro.database2.DbManager

abstract class BaseDao<T>(private val dbUtil: DbManager) {


    protected fun closeDatabase() {
        synchronized(this) {
            dbUtil.close()
        }
    }

    protected val database get() = synchronized(this) {
        dbUtil.open()
    }

    protected fun openDatabase() = database

    open fun insert(info: T) {}

    open fun saveOrUpdate(info: T?) {}

    open fun findInfo(info: T): T? = null

    open fun update(info: T) {}

}
