/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getTotalCacheSize adds up file lengths through getFolderSize and
 * formats the sum with getFormatSize. clearAllCache deletes both trees through deleteDir and
 * returns true only when every deletion succeeded.
 */
package com.rallalio.prenataleducation.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {
    //获得缓存
    public static String getTotalCacheSize(Context context) {
        // If an exception is thrown, it is logged and the total summed up to that point is still
        // formatted.
        long cacheSize = 0;
        try {
            File cacheDir = context.getCacheDir();
            cacheSize += getFolderSize(cacheDir);

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFolderSize(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormatSize(cacheSize);
    }
    //清除缓存
    public static boolean clearAllCache(Context context) {
        boolean isOk = deleteDir(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // deleteDir runs before the &&, so the external cache is cleared even when clearing
            // the internal one failed.
            isOk = deleteDir(context.getExternalCacheDir()) && isOk;
        }
        return isOk;
    }

    /**
     * Deletes depth-first, removing children before their directory, since a directory must be
     * empty to be deleted. The first failing child stops the walk and returns false, leaving the
     * later entries in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A missing directory (no external cache) has nothing to delete.
        return dir == null || dir.delete();
    }

    // 获取文件大小
    public static long getFolderSize(File file) throws Exception {
        // Recurses into subdirectories and adds up file lengths. An exception is logged, and the
        // size counted up to that point is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 格式化单位
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the shortest decimal form of the
            // double rather than its exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
