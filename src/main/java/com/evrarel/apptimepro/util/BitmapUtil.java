/*
 * Writes a bitmap to a file as PNG and creates any missing parent directories first.
 */
package com.evrarel.apptimepro.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap操作工具类
 */
public class BitmapUtil {
    /**
     * 保存Bitmap位图对象存储到目标文件中
     * @param filePath 文件路径
     * @param bitmap 位图数据
     * @return 是否已保存成功
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap) {
        // A null bitmap returns false before any file or directory is touched.
        if (bitmap ==  null) return false;

        FileOutputStream fileOutputStream = null;
        boolean ret = false;

        try {
            File targetFile = new File(filePath);
            if (!targetFile.getParentFile().exists())
            {
                targetFile.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(targetFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            // Set only when no IOException occurred; a failure while closing in the finally block
            // is logged and leaves the result unchanged.
            ret = true;
        }catch (IOException e)
        {
            e.printStackTrace();
        }finally {
            if (fileOutputStream != null)
            {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
