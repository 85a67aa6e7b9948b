/*
 * Reads a text file from the app's assets and returns its lines joined with no separator. Any
 * error is printed and swallowed, so a missing asset yields whatever was read so far, possibly
 * nothing.
 */
package com.evrarel.apptimepro.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AssetTextReader {

    fun readAssetText(ctx: Context, filePath: String): String {
        val sb = StringBuilder()
        var reader: InputStreamReader? = null
        try {
            reader = InputStreamReader(ctx.resources.assets.open(filePath))
            val bufReader = BufferedReader(reader)
            // 读到文件末尾或第一个空行为止
            var line = bufReader.readLine()
            while (line != null && line.isNotEmpty()) {
                // Line breaks are dropped, so the lines "a" and "b" become "ab".
                sb.append(line)
                line = bufReader.readLine()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            try {
                // Closing the InputStreamReader also closes the asset stream beneath it, which the
                // BufferedReader only wraps.
                reader?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }

        return sb.toString()
    }
}
