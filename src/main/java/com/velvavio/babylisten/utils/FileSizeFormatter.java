/*
 * Formats byte counts as text and measures or empties cache directories. getFolderSize and
 * deleteContents both walk a directory tree recursively and treat a missing or unreadable
 * directory as empty instead of failing.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小的显示和缓存目录的统计、清理
 */
public class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /**
     * 字节数转为显示文本，如 1536 -> "1.50KB"
     */
    public static String formatSize(long size) {
        // Two fixed decimals, so 5242880 bytes becomes 5242880 / 1048576 = 5.00 followed by MB.
        DecimalFormat df = new DecimalFormat("0.00");
        // Values under 1024 are whole bytes and skip the decimal format, for example 512 gives
        // 512B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // Everything from 1024^3 upward is shown in GB; no larger unit is used.
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 目录（含子目录）中所有文件的字节数
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // A null or missing path counts as zero bytes, so callers can pass getExternalCacheDir()
        // even when it returns null.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // listFiles() returns null when the directory can't be read, and then it adds nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 清除 /data/data/包名/cache 下的内容
     */
    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除外部存储上的应用缓存目录的内容
     */
    public static void clearExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Empties dir but leaves dir itself in place; the result of each delete is ignored.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A directory is emptied first because File.delete() does not remove a directory
                // that still has entries.
                deleteContents(f);
            }
            f.delete();
        }
    }
}
